/*
 * Drives the menu's Chat page through a Session on a separate client process. It fills fields,
 * toggles options and sends server messages, then checks the screen text and the config files
 * written once the session closes. chatPage always puts a line bringing Alex online ahead of any
 * lines the caller gives, and opens the menu on Chat with them. The chat helper hops to the chat
 * screen for a shot and back, so a test can keep working on the page afterwards.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Chat page of the menu changes what the windows show for messages from the server. */
class ChatPageTest {
    /** The Chat page, with Alex online so his messages have a known sender. */
    private static Session chatPage(Game game, String... first) throws Exception {
        // One extra slot holds the player line at index 0, and the caller's lines are copied from
        // index 1. So first = {"system alpha one"} gives {"player Alex", "system alpha one"}.
        String[] lines = new String[first.length + 1];
        lines[0] = "player Alex";
        System.arraycopy(first, 0, lines, 1, first.length);
        return Session.menu(game, "Chat", lines);
    }

    @Test
    void timeCounterAndNameFormats() throws Exception {
        Game game = new Game();
        // The session is closed by try-with-resources before the last assertion, so calrilix.json
        // is read only after the client has finished with it.
        try (Session s = chatPage(game)) {
            s.fill("Time format (HH:mm:ss)", "'at'");
            s.fill("Counter text ($ = number)", " x$");
            s.click("Custom player names");
            s.fill("Name format ($ = name)", "$:");
            s.click("Overview");
            // Combining is on before the two identical says, so the second copy folds into the
            // first. The counter text " x$" then shows with 2 in place of $, as " x2".
            s.click("Combine repeated messages");
            s.send("say Alex hi", "say Alex hi");
            assertTrue(s.screen().contains(" [at] "));
            // The screen text is passed as the failure message so a mismatch shows what was
            // actually drawn.
            assertTrue(s.screen().contains("#F2F3F5 Alex:") && s.screen().contains("#9EA1AA  x2"), s.screen());
        }
        // Setting nameDecor to "$:" above must land in calrilix.json with exactly that value.
        assertTrue(game.file("config/calrilix.json").contains("\"nameDecor\": \"$:\""));
    }

    /** The chat screen's texts, then the Chat page again. */
    private static String chat(Session s) throws Exception {
        // Key 256 leaves the menu and "chat" opens the chat screen, whose shot text is returned.
        // Then key 256 and key 344 come back to the menu, and the click on Chat returns the caller
        // to this page.
        String screen = s.send("key 256", "chat", "shot .chat.png");
        s.send("key 256", "key 344");
        s.click("Chat");
        return screen;
    }

    @Test
    void ignoredWordsHideOrShowAPlaceholder() throws Exception {
        try (Session s = chatPage(new Game())) {
            s.send("say Alex buy spam", "say Alex hello");
            s.fill("Name or word", "spam");
            s.click("Ignore word");
            // Ignoring "spam" drops the whole message "buy spam", not just the word, while "hello"
            // from the same sender stays.
            String hidden = chat(s);
            assertTrue(hidden.contains("<Alex> hello") && !hidden.contains("buy spam"), hidden);
            s.click("Show placeholder instead");
            // With the placeholder option on, the hidden message is replaced by a line naming its
            // sender instead of vanishing.
            assertTrue(chat(s).contains("[Message hidden: Alex]"));
            // The remove button sits at the right end of the entry's card.
            s.send("click 407 " + (s.find("spam")[1] + 3));
            // Once the entry is removed, the earlier message comes back in full.
            assertTrue(chat(s).contains("<Alex> buy spam"));
        }
    }

    @Test
    void mentionsHighlightAndSoundUntilDoNotDisturb() throws Exception {
        Game game = new Game();
        try (Session s = chatPage(game)) {
            String loud = s.send("say Alex hi Steve");
            // The reply to the say command includes the sound output, so "pitch 1.7" shows the
            // mention of Steve played a sound, and the line is drawn in its own color.
            assertTrue(loud.contains("pitch 1.7") && s.screen().contains("#FFC857 <Alex> hi Steve"), loud);
            s.click("Do not disturb");
            // After Do not disturb the same kind of mention prints no sound line at all.
            assertFalse(s.send("say Alex hey Steve").contains("sound"));
            assertTrue(s.screen().contains("#FFFFFF <Alex> hey Steve"));
        }
        // The do-not-disturb flag is kept in calrilix-extras.json, not in calrilix.json.
        assertTrue(game.file("config/calrilix-extras.json").contains("\"dnd\": true"));
    }

    @Test
    void searchNarrowsTheWindowAndABrokenPatternIsShown() throws Exception {
        try (Session s = chatPage(new Game())) {
            s.send("system alpha one", "system beta two");
            // A plain search for "alp" keeps "alpha one" and hides "beta two" in the chat window.
            s.fill("Search for", "alp");
            s.send("key 256", "chat");
            assertTrue(s.screen().contains("alpha one") && !s.screen().contains("beta two"));
            s.send("key 256", "key 344");
            s.click("Chat");
            s.click("Regular expression");
            s.fill("Search for", "a[");
            // With regular expressions on, "a[" does not compile and the page shows the error text
            // instead of filtering.
            assertTrue(s.screen().contains("This regular expression is not valid."));
            // Clear drops the broken pattern, so the chat shows every message again.
            s.click("Clear");
            s.send("key 256", "chat");
            assertTrue(s.screen().contains("beta two"));
        }
    }

    @Test
    void clearingTheCacheEmptiesTheWindows() throws Exception {
        try (Session s = chatPage(new Game(), "system alpha one")) {
            // The count is 1 because the one system message was sent before the page was opened.
            s.find("Messages in memory: 1");
            s.click("Clear chat cache");
            assertTrue(s.screen().contains("Chat cache cleared"));
            assertFalse(s.screen().contains("alpha one"));
            // After clearing, both the windows and the memory count are empty.
            s.find("Messages in memory: 0");
        }
    }
}
