package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void modStartsWithItsMixinsApplied() throws Exception {
        Game game = new Game();
        String out = game.run("join play.example.net", "say Alex hello", "chat", "shot a.png",
                "key 256", "shot hud.png", "key 344", "shot menu.png", "quit");
        // The chat mixin hands the message to the windows, the chat screen mixin draws them.
        assertTrue(Game.shot(out, "a.png").contains("<Alex> hello"), out);
        assertTrue(Game.shot(out, "a.png").contains("+ Window"), out);
        // With the chat closed the HUD shows the window's recent lines instead of the vanilla chat.
        assertTrue(Game.shot(out, "hud.png").contains("<Alex> hello"), out);
        assertFalse(out.contains("[CHAT]"), out);
        assertTrue(Game.shot(out, "menu.png").contains("CHAT CLIENT"), out);
        assertTrue(Files.exists(game.dir.resolve("a.png")));
        assertTrue(Files.exists(game.dir.resolve("config/calrilix.json")));
        assertTrue(game.file("config/calrilix-history.json").contains("hello"));
    }
}
