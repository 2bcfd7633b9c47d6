/*
 * Drives the client in its own process through Session, which joins a server, opens the menu and
 * goes to a page, then finds labels by scrolling, clicks them, fills fields and presses footer
 * buttons. Assertions read screen texts, each line a position, a colour and the text. The profile
 * tests reuse one Game across sessions, so a second start sees what the first saved.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Windows and Profiles pages of the menu and the editors they open. */
class WindowsProfilesPageTest {
    @Test
    void aWindowAddedHereShowsWithItsOwnLookUntilDeleted() throws Exception {
        try (Session s = Session.menu(new Game(), "Windows")) {
            s.click("+  Add window");
            s.click("Window 2");
            s.click("Own text color");
            // The colour field sits 45 px under its toggle's label.
            s.fill("Own text color", 45, "FF0000");
            s.press("Save");
            s.send("system hello", "key 256", "chat");
            assertTrue(s.screen().contains("#FF0000 hello"), s.screen());
            s.send("key 256", "key 344");
            s.click("Windows");
            s.click("Window 2");
            // After the window is deleted, hello is drawn only in white.
            s.press("Delete window");
            s.send("key 256", "chat");
            assertFalse(s.screen().contains("#FF0000 hello"));
            assertTrue(s.screen().contains("#FFFFFF hello"));
        }
    }

    @Test
    void aTabAddedHereWithARuleCatchesAMessage() throws Exception {
        try (Session s = Session.menu(new Game(), "Windows")) {
            s.click("+  Add tab");
            s.click("Only messages I choose");
            s.click("+  Add rule");
            // The rule's word field is typed into 45 px under the Contains one of label, at x 200.
            s.send("click 200 " + (s.find("Contains one of")[1] + 45), "type trade");
            s.press("Done");
            s.press("Save");
            // The new tab shows in the list with four leading spaces.
            assertTrue(s.has("    New tab"));
            s.send("key 256", "system trade wood", "system hello", "chat");
            String screen = s.screen();
            assertTrue(screen.contains("Main (1)") && screen.contains("trade wood") && !screen.contains("hello"), screen);
        }
    }

    @Test
    void chatProfilesSwitchWithTheirTabsAndFollowTheServer() throws Exception {
        Game game = new Game();
        try (Session s = Session.menu(game, "Profiles")) {
            s.click("+  New profile");
            s.fill("Name", "Work");
            s.press("Save");
            s.click("Windows");
            s.click("+  Add tab");
            s.press("Save");
            s.click("Profiles");
            // Work, just created, is the active profile, so the server binding and the rename to
            // Job apply to it.
            s.click("Edit active profile");
            s.send("click 200 " + (s.find("Servers")[1] + 45), "type play.example.net");
            s.click("+  Add server");
            s.fill("Name", "Job");
            s.press("Save");
            s.click("Default");
            s.click("Windows");
            // Back on Default, the tab added under Work is gone.
            assertFalse(s.has("    New tab"));
        }
        // On the next start, joining the bound server switches to its profile and its tabs.
        try (Session s = Session.menu(game, "Profiles")) {
            // find throws when Job is not listed, so this line is an assertion too.
            s.find("Job");
            s.click("Windows");
            assertTrue(s.has("    New tab"));
        }
    }

    @Test
    void shareCodesImportAndForeignCodesAndTheLastProfileAreRefused() throws Exception {
        Game game = new Game();
        try (Session s = Session.menu(game, "Profiles")) {
            s.click("Edit active profile");
            s.click("Copy share code");
            assertTrue(s.screen().contains("Share code copied"));
            s.press("Delete profile");
            // The only profile cannot be deleted.
            assertTrue(s.screen().contains("You need at least one profile."));
            s.send("key 256");
            s.click("Import from clipboard");
            assertTrue(s.screen().contains("Imported: Default 2"));
            s.find("Default 2");
            // An older code, with the prefix of earlier versions, is imported too.
            s.send("clipboard " + shareCode(true).replace("NOBODY1:", "CALRILIX1:"));
            s.click("Import from clipboard");
            assertTrue(s.screen().contains("Imported: Default 3"));
            s.send("clipboard hello");
            s.click("Import from clipboard");
            assertTrue(s.screen().contains("Clipboard has no profile code"));
            s.send("clipboard " + shareCode(false));
            s.click("Import from clipboard");
            assertTrue(s.screen().contains("Clipboard has no code for this profile type"));
        }
        // The imported profile's file is named from its lower-cased name and records its kind as
        // chats.
        assertTrue(game.file("config/calrilix/profiles/default 2.json").contains("\"kind\": \"chats\""));
    }

    /**
     * Builds a store in this JVM after Fresh.reset and returns its Default profile's code; the
     * Session's client runs in another process and is not touched.
     */
    private static String shareCode(boolean chats) throws Exception {
        Fresh.reset();
        ProfileStore store = chats ? new ProfileStore(true, "profiles", "profiles.json")
                : new ProfileStore(false, "colors", "colors.json");
        store.init();
        return store.exportCode("Default");
    }
}
