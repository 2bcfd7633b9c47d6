/*
 * Runs whole client sessions from scripted console lines with Game.run, then reads back each named
 * shot's printed text with Game.shot. The tests cover tab switching, scrolling, window moves and
 * resizes, the search bar and the history of sent messages. Shots are checked by substring, often
 * with a position or color prefix, and each assertion passes the full output as its failure
 * message.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The chat screen as the player uses it, in the stand-in client. */
class ChatScreenTest {
    /**
     * One window holding one tab, Trade, that does not show everything and only takes messages
     * containing "trade". It is written to calrilix-tabs.json before start so the client loads it.
     */
    private static final String TRADE_TAB =
            "{\"windows\":[{\"tabs\":[{\"name\":\"Trade\",\"showsAll\":false,\"rules\":[{\"words\":[\"trade\"]}]}]}]}";

    @Test
    void tabsSwitchByClickAndByScrollingTheBar() throws Exception {
        Game game = new Game();
        Files.createDirectories(game.dir.resolve("config"));
        Files.writeString(game.dir.resolve("config/calrilix-tabs.json"), TRADE_TAB);
        // "scroll 100 87 -1" over the tab bar moves to the Trade tab, and "click 20 87" goes back
        // to the first tab, as shots b and c show.
        String out = game.run("join play.example.net", "system one trade", "system two", "chat", "shot a.png",
                "scroll 100 87 -1", "shot b.png", "click 20 87", "shot c.png");
        // While the first tab is in view, Trade shows (1) for its one matching message.
        assertTrue(Game.shot(out, "a.png").contains("Trade (1)"), out);
        assertTrue(Game.shot(out, "a.png").contains("#FFFFFF two"), out);
        assertTrue(Game.shot(out, "b.png").contains("#FFFFFF one trade"), out);
        // The Trade tab holds only "one trade", so "two" is absent.
        assertFalse(Game.shot(out, "b.png").contains("two"), out);
        assertTrue(Game.shot(out, "c.png").contains("#FFFFFF two"), out);
    }

    @Test
    void messagesScrollAndJumpOrSearchBackToTheNewest() throws Exception {
        String[] lines = new String[30];
        lines[0] = "join play.example.net";
        for (int i = 1; i <= 20; i++) lines[i] = "system line " + i;
        lines[21] = "chat";
        lines[22] = "scroll 100 150 1";
        lines[23] = "shot up.png";
        lines[24] = "click 313 207";
        lines[25] = "shot down.png";
        // A new search shows the newest matches, not the old scroll offset.
        lines[26] = "scroll 100 150 2";
        // This spot focuses the search bar, the same one the search test types into.
        lines[27] = "click 60 248";
        lines[28] = "type line 1";
        lines[29] = "shot search.png";
        String out = new Game().run(lines);
        assertFalse(Game.shot(out, "up.png").contains("line 20"), out);
        assertTrue(Game.shot(out, "up.png").contains("line 17"), out);
        assertTrue(Game.shot(out, "down.png").contains("line 20"), out);
        assertTrue(Game.shot(out, "search.png").contains("line 19"), out);
    }

    @Test
    void windowsMoveResizeAddAndClose() throws Exception {
        Game game = new Game();
        String out = game.run("join play.example.net", "chat", "drag 200 87 250 57", "drag 365 193 415 213",
                "click 20 10", "shot two.png", "click 462 30", "shot one.png", "quit");
        // The drags move the window and change its size, and the click at 20 10 adds a second
        // window titled Chat, which the click at 462 30 closes again.
        assertTrue(Game.shot(out, "two.png").contains("61,54 #FFFFFF Main"), out);
        assertTrue(Game.shot(out, "two.png").contains("Chat"), out);
        assertFalse(Game.shot(out, "one.png").contains("Chat"), out);
        String tabs = game.file("config/calrilix-tabs.json");
        // The moved position and new size are saved to calrilix-tabs.json.
        assertTrue(tabs.contains("\"x\": 52") && tabs.contains("\"w\": 370") && tabs.contains("\"h\": 170"), tabs);
    }

    @Test
    void theSearchBarFiltersAndColorsAndEnterInItSendsNothing() throws Exception {
        // "type secret" goes into the chat input before the search bar is focused. After the
        // click, "hel" and then "zz" go into the search field, making "helzz".
        String out = new Game().run("join play.example.net", "system hello there", "system other", "chat",
                "type secret", "click 60 248", "type hel", "shot hit.png", "type zz", "shot miss.png",
                "key 257", "chat", "shot after.png");
        String hit = Game.shot(out, "hit.png");
        // A matching query is drawn in one color and filters out "other"; a query with no match,
        // "helzz", gets another color.
        assertTrue(hit.contains("#66E07A hel") && hit.contains("hello there") && !hit.contains("other"), out);
        assertTrue(Game.shot(out, "miss.png").contains("#FFD155 helzz"), out);
        // Key 257 while the search bar has focus must not send the chat input. So no "secret>"
        // echo appears, and the reopened chat does not hold it either.
        assertFalse(out.contains("secret>") || Game.shot(out, "after.png").contains("secret"), out);
    }

    @Test
    void upAndDownWalkTheSentMessages() throws Exception {
        // Each key 257 sends the typed line and closes chat, so "chat" reopens it before the next
        // step.
        String out = new Game().run("join play.example.net", "chat", "type one", "key 257", "chat", "type two",
                "key 257", "chat", "key 265", "shot a.png", "key 265", "shot b.png", "key 264", "shot c.png");
        assertTrue(out.contains("<Steve> one") || Game.shot(out, "a.png").contains("<Steve> two"), out);
        // Key 265 recalls the newest sent line, "two", and pressing it again goes back to "one".
        // Key 264 then moves forward to "two" again.
        assertTrue(Game.shot(out, "a.png").contains("4,260 #E0E0E0 two"), out);
        assertTrue(Game.shot(out, "b.png").contains("4,260 #E0E0E0 one"), out);
        assertTrue(Game.shot(out, "c.png").contains("4,260 #E0E0E0 two"), out);
    }
}
