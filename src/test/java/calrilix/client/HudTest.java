/*
 * Writes a history file with one entry twenty seconds old and one current, loads it, and adds a
 * second window. It then renders the HUD into an off-screen 480 by 270 frame and checks which
 * lines are drawn, first normally and then with the player list key held.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

class HudTest {
    @Test
    void showsTheLastTenSecondsOfEachWindowsActiveTab() throws IOException {
        Fresh.reset();
        Fresh.join();
        long now = System.currentTimeMillis();
        // Times are in milliseconds, so now - 20000 is twenty seconds old, past the ten-second
        // span the HUD shows.
        Files.writeString(Fresh.config().resolve("calrilix-history.json"),
                "[{\"time\":" + (now - 20000) + ",\"runs\":[{\"t\":\"old line\"}]},"
                        + "{\"time\":" + now + ",\"runs\":[{\"t\":\"new line\"}]}]");
        ChatTabs.loadHistory();
        ChatTabs.addWindow();
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(480, 270);
        ChatUi.renderHud(frame);
        String texts = String.join("\n", frame.texts());
        // Splitting on "new line" with limit -1 gives one more part than there are matches, so two
        // matches mean both windows drew it.
        assertEquals(2, texts.split("new line", -1).length - 1, texts);
        assertEquals(-1, texts.indexOf("old line"), texts);

        // Holding the player list key hides it.
        Minecraft.getInstance().getWindow().setKey(258, true);
        GuiGraphicsExtractor held = new GuiGraphicsExtractor(480, 270);
        ChatUi.renderHud(held);
        // The key is released right after rendering, so later rendering in this JVM does not see
        // it held.
        Minecraft.getInstance().getWindow().setKey(258, false);
        assertEquals(0, held.texts().size());
    }
}
