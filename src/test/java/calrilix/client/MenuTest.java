/*
 * Checks how the settings menu opens, by its key and by the /calrilix command, and how changes on
 * its pages are saved. Most tests drive the menu through a Session and read calrilix.json with
 * CalriLixConfigFile after the session closes. Others run a scripted client and compare shot text
 * or pixels from the saved shot image.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The settings menu: how it opens, and its Overview, Colors, Themes, Effects and Controls pages. */
class MenuTest {
    @Test
    void theMenuKeyAndTheCommandOpenIt() throws Exception {
        // The command is typed into chat and sent with key 257. The shot taken after the tick
        // shows the menu open.
        String out = new Game().run("join play.example.net", "key 344", "shot key.png", "key 256", "shot closed.png",
                "chat", "type /calrilix", "key 257", "tick", "shot command.png");
        assertTrue(Game.shot(out, "key.png").contains("CHAT CLIENT"), out);
        assertFalse(Game.shot(out, "closed.png").contains("CHAT CLIENT"), out);
        assertTrue(Game.shot(out, "command.png").contains("CHAT CLIENT"), out);
        assertTrue(Game.shot(out, "command.png").contains("Nobody: opening menu"), out);
    }

    @Test
    void overviewColorsEffectsAndControlsChangeAndKeepTheirSettings() throws Exception {
        Game game = new Game();
        try (Session s = Session.menu(game, "Timestamps")) {
            s.click("Compact messages");
            s.click("Colors");
            // While the field holds only "12345" the saved accent is unchanged at 0xFFC5C8D0. The
            // sixth digit typed next completes 123456, saved as 0xFF123456.
            s.fill("Accent", "12345");
            assertEquals(0xFFC5C8D0, CalriLixConfigFile.of(game).get("accentColor").getAsInt());
            s.send("type 6");
            s.click("Effects");
            s.click("Open animation");
            s.click("Controls");
            s.click("Русский");
            // Picking Russian switches the menu's title text at once. English is then picked again
            // so the saved language is "en".
            assertTrue(s.screen().contains("ЧАТ-КЛИЕНТ"));
            s.click("English");
        }
        var saved = CalriLixConfigFile.of(game);
        assertFalse(saved.get("timestamps").getAsBoolean());
        assertTrue(saved.get("compactMessages").getAsBoolean());
        assertEquals(0xFF123456, saved.get("accentColor").getAsInt());
        // Editing the accent moves the theme to Custom.
        assertEquals("Custom", saved.get("theme").getAsString());
        assertFalse(saved.get("animations").getAsBoolean());
        assertEquals("en", saved.get("language").getAsString());
        // After a new start the chat shows no timestamps.
        String out = game.run("join play.example.net", "say Alex hi", "shot hud.png");
        assertTrue(Game.shot(out, "hud.png").contains("#FFFFFF <Alex> hi"), out);
        // With timestamps off, the HUD line after a new start has no bracketed stamp.
        assertFalse(Game.shot(out, "hud.png").contains("["), out);
    }

    @Test
    void aThemePickRecolorsTheMenu() throws Exception {
        Game game = new Game();
        try (Session s = Session.menu(game, "Themes")) {
            s.click("Rose");
            assertTrue(s.screen().contains("#FBEFF4 CHAT CLIENT"));
        }
        assertEquals("Rose", CalriLixConfigFile.of(game).get("theme").getAsString());
    }

    @Test
    void aReboundKeyOpensTheMenuAndTheOldOneNoLonger() throws Exception {
        Game game = new Game();
        try (Session s = Session.menu(game, "Controls")) {
            s.click("Open menu key");
            // Clicking the key setting waits for the next key press.
            assertTrue(s.screen().contains("Press a key..."));
            s.send("key 75");
            // Key 75 is then shown as the bound key.
            assertTrue(s.screen().contains(" K"));
            s.send("key 256");
            s.send("key 344");
            // After closing, the old key 344 no longer opens the menu.
            assertFalse(s.screen().contains("CHAT CLIENT"));
            s.send("key 75");
            assertTrue(s.screen().contains("CHAT CLIENT"));
        }
    }

    @Test
    void aClearPanelShowsTheGameInsideItsBorder() throws Exception {
        Game game = new Game();
        Files.createDirectories(game.dir.resolve("config"));
        Files.writeString(game.dir.resolve("config/calrilix.json"),
                "{\"panelTransparency\":0,\"dimStrength\":0,\"animations\":false}");
        game.run("join play.example.net", "key 344", "shot clear.png");
        // The shot is twice the GUI size: the border is at x 29 and the stand-in game is green.
        BufferedImage shot = ImageIO.read(game.dir.resolve("clear.png").toFile());
        // Pixel x 59 falls on the doubled border position, x 61 just inside it, and 300,250 well
        // inside. The mask drops the alpha byte before comparing.
        assertEquals(0x35373D, shot.getRGB(59, 270) & 0xFFFFFF);
        assertEquals(0x3A5A40, shot.getRGB(61, 270) & 0xFFFFFF);
        assertEquals(0x3A5A40, shot.getRGB(300, 250) & 0xFFFFFF);
    }
}
