/*
 * Runs the client from a script of console steps and checks what it prints: clipboard lines,
 * overlay messages and the texts of each named shot, which Game.shot picks out of the output. Each
 * test appends its own steps to the shared set-up, so Alex's message is near y 210 and the link
 * near y 221.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The right-click menu on a message, and what a click on a message's text does. */
class MessageMenuTest {
    /**
     * Joins a server, adds player Alex, has Alex say hi there, adds a link line whose text Click
     * here carries /calrilix, then runs the chat step.
     */
    private static final String[] CHAT = {"join play.example.net", "player Alex", "say Alex hi there",
            "link Click here /calrilix", "chat"};

    /**
     * Builds a new array with the set-up first; five set-up steps plus three extra give eight, and
     * CHAT is left unchanged.
     */
    private static String[] with(String... more) {
        String[] all = new String[CHAT.length + more.length];
        System.arraycopy(CHAT, 0, all, 0, CHAT.length);
        System.arraycopy(more, 0, all, CHAT.length, more.length);
        return all;
    }

    /**
     * Each round reopens the menu; clicks at y 205, 219, 233, 247 and 261 land 7 px into rows one
     * to five, from 198 + 7 to 198 + 4 × 14 + 7.
     */
    @Test
    void copyCopyWithColorsReplyPinAndIgnore() throws Exception {
        // The menu opens at the message and is kept on screen: its rows are 14 px from y 198.
        String out = new Game().run(with("click 100 210 right", "click 110 205", "clipboard",
                "click 100 210 right", "click 110 219", "clipboard",
                "click 100 210 right", "click 110 233", "shot reply.png",
                "click 100 210 right", "click 110 247", "shot pin.png",
                "click 315 99", "shot unpin.png",
                "click 100 210 right", "click 110 261", "shot ignored.png"));
        assertTrue(out.contains("clipboard <Alex> hi there\n"), out);
        assertTrue(out.contains("clipboard &r<&rAlex&r> &rhi there\n"), out);
        assertTrue(Game.shot(out, "reply.png").contains("4,260 #E0E0E0 /msg Alex"), out);
        assertTrue(Game.shot(out, "pin.png").contains("8,96 #FFFFFF <Alex> hi there"), out);
        assertFalse(Game.shot(out, "unpin.png").contains("8,96 "), out);
        assertTrue(out.contains("overlay Player ignored"), out);
        assertFalse(Game.shot(out, "ignored.png").contains("hi there"), out);
    }

    @Test
    void withTheMenuOffARightClickCopiesAtOnce() throws Exception {
        Game game = new Game();
        Files.createDirectories(game.dir.resolve("config"));
        // The config is written before run, so the client starts with its context menu turned off.
        Files.writeString(game.dir.resolve("config/calrilix.json"), "{\"patches\":{\"contextMenu\":false}}");
        String out = game.run(with("click 100 210 right", "clipboard", "shot a.png"));
        assertTrue(out.contains("overlay Message copied") && out.contains("clipboard <Alex> hi there\n"), out);
        assertFalse(Game.shot(out, "a.png").contains("Copy text"), out);
    }

    @Test
    void linksRunTheirCommandAndHoversShowTheirTextAndTheSendTime() throws Exception {
        String out = new Game().run(with("scroll 70 221 0", "shot hover.png", "scroll 20 221 0", "shot time.png",
                "click 70 221", "tick", "shot clicked.png"));
        assertTrue(Game.shot(out, "hover.png").contains("tooltip:\n  ") && Game.shot(out, "hover.png").contains("/calrilix"), out);
        String year = String.valueOf(java.time.Year.now().getValue());
        assertTrue(Game.shot(out, "time.png").contains(year), out);
        assertTrue(Game.shot(out, "clicked.png").contains("CHAT CLIENT"), out);
    }
}
