/*
 * Checks that chat history is written to calrilix-history.json and read back. This is tested
 * across full client runs through Game, and directly through ChatTabs in this JVM. It also checks
 * that turning saving off stops both the writing and the reading.
 */
package calrilix.client;

import static calrilix.client.RoutingTest.main;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HistoryTest {
    private final Path file = Fresh.config().resolve("calrilix-history.json");

    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
    }

    @Test
    void savedOnLeavingAndAtStopThenRestoredAtStart() throws Exception {
        Game game = new Game();
        // The first run saves on "leave". The second ends with quit alone, covering the save at
        // stop, and the third run shows both lines.
        game.run("join play.example.net", "say Alex first", "leave", "quit");
        assertTrue(game.file("config/calrilix-history.json").contains("first"));
        game.run("join play.example.net", "say Alex second", "quit");
        String out = game.run("chat", "shot h.png");
        assertTrue(Game.shot(out, "h.png").contains("<Alex> first"), out);
        assertTrue(Game.shot(out, "h.png").contains("<Alex> second"), out);
    }

    @Test
    void colorsBoldAndItalicSurviveTheFile() {
        ChatTabs.handle(Component.literal("Alert").withStyle(ChatFormatting.RED, ChatFormatting.BOLD)
                .append(Component.literal(" now").withStyle(ChatFormatting.ITALIC, ChatFormatting.GREEN)));
        ChatTabs.saveHistory();
        // clearAll between save and load means the line can only come back from the file.
        ChatTabs.clearAll();
        ChatTabs.loadHistory();
        // " now" keeps the parent's bold and adds italic with its own color, so its codes read
        // &a&l&o.
        assertEquals("&r&c&lAlert&r&a&l&o now", Fmt.toCodes(main().lines.get(0).original));
    }

    @Test
    void nothingIsSavedOrRestoredWhenSavingIsOff() throws IOException {
        ChatTabs.handle(Component.literal("kept"));
        ChatTabs.saveHistory();
        // Saving is switched off after the file was written, so the file exists but loading must
        // ignore it.
        ChatExtras.data().saveHistory = false;
        ChatTabs.clearAll();
        ChatTabs.loadHistory();
        assertEquals(0, main().lines.size());
        // Deleting the file first shows that the next save does not create it again.
        Files.delete(file);
        ChatTabs.saveHistory();
        assertFalse(Files.exists(file));
    }
}
