/*
 * Drives the tab and rule editors through scripted client runs, clicking at fixed screen
 * positions. It checks the shot texts for the validation messages, and for which tabs survive
 * cancel, escape, close, save and delete.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The tab and rule editors, opened from a window's tab bar on the chat screen. */
class EditorTest {
    @Test
    void aFilterTabNeedsARuleAndARuleNeedsAWord() throws Exception {
        // "type  X" sends " X" with a leading space, which extends the default name to "New tab
        // X".
        String out = new Game().run("join play.example.net", "chat", "click 50 87", "click 200 112", "type  X",
                "scroll 200 150 -2", "click 200 175", "click 400 235", "shot norule.png",
                "scroll 200 150 -3", "click 80 185", "click 400 235", "shot noword.png",
                "click 200 125", "type trade", "click 400 235", "click 400 235",
                "system trade wood", "system hello", "shot saved.png");
        // Saving a filter tab with no rules is refused with this message.
        assertTrue(Game.shot(out, "norule.png").contains("Add a rule so the tab knows which messages to show."), out);
        // A rule with no words is refused too, and the rule editor stays open.
        assertTrue(Game.shot(out, "noword.png").contains("Add at least one word to look for."), out);
        assertTrue(Game.shot(out, "noword.png").contains("New rule"), out);
        String saved = Game.shot(out, "saved.png");
        assertTrue(saved.contains("Main (1)") && saved.contains("#FFFFFF New tab X"), out);
        // The new tab only lists messages containing "trade", so "hello" is absent.
        assertTrue(saved.contains("trade wood") && !saved.contains("hello"), out);
    }

    @Test
    void cancelEscapeAndCloseDropANewTabAndDeleteRemovesOne() throws Exception {
        // Cancel at 330 235, key 256 and the click at 413 39 each leave the editor without
        // creating the tab. Only 400 235 saves it, and 90 235, after reopening the tab from 100
        // 87, deletes it.
        String out = new Game().run("join play.example.net", "chat", "click 50 87", "click 330 235", "shot cancel.png",
                "click 50 87", "key 256", "click 50 87", "click 413 39", "shot closed.png",
                "click 50 87", "click 400 235", "shot saved.png", "click 100 87", "click 90 235", "shot deleted.png");
        assertFalse(Game.shot(out, "cancel.png").contains("New tab"), out);
        assertFalse(Game.shot(out, "closed.png").contains("New tab"), out);
        assertTrue(Game.shot(out, "saved.png").contains("New tab"), out);
        assertFalse(Game.shot(out, "deleted.png").contains("New tab"), out);
    }
}
