/*
 * Drives a chat-profile store in this JVM; its switches change the shared config singleton and the
 * ChatTabs windows that the tests read back. The tests cover naming, switching, server bindings
 * and share codes.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfileStoreTest {
    private final CalriLixConfig config = CalriLixConfig.getInstance();
    private ProfileStore chats;

    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
        chats = new ProfileStore(true, "profiles", "profiles.json");
        chats.init();
    }

    @Test
    void createRenameAndDeleteButNeverTheLast() {
        // Default is the only profile, so it cannot be deleted.
        assertFalse(chats.delete("Default"));
        // The name loses its leading dots and trailing bangs, and the new profile becomes active.
        assertEquals("My Chat", chats.create("..My Chat!!"));
        assertNull(chats.create("my chat"));
        assertEquals("My Chat", chats.active());
        // Names clash ignoring case, except that a profile may be renamed to its own name in
        // another case.
        assertFalse(chats.rename("My Chat", "default"));
        assertTrue(chats.rename("My Chat", "my chat"));
        assertEquals(List.of("Default", "my chat"), chats.names());
        assertTrue(chats.delete("my chat"));
        assertEquals("Default", chats.active());
        assertFalse(chats.delete("Default"));
    }

    @Test
    void switchingSavesTheOutgoingProfileAndLoadsTheOther() {
        chats.create("Quiet");
        // Quiet is active here, so this setting and the added tab belong to it.
        config.setTimestamps(false);
        ChatTabs.addTab(ChatTabs.windows().get(0)).name = "Quiet tab";
        assertTrue(chats.switchTo("Default"));
        assertTrue(config.isTimestamps());
        assertEquals(1, ChatTabs.windows().get(0).tabs.size());
        chats.switchTo("Quiet");
        assertFalse(config.isTimestamps());
        assertEquals("Quiet tab", ChatTabs.windows().get(0).tabs.get(1).name);
    }

    @Test
    void aBoundServerSwitchesOnJoinAndOthersUseTheDefault() {
        chats.create("Survival");
        chats.create("Creative");
        chats.setDefault("Creative");
        // The host is trimmed and lower-cased, as serversOf shows after the rename carries the
        // binding to Hard.
        chats.bind(" Play.Example.NET ", "Survival");
        Minecraft.getInstance().connect(new ServerData("s", "play.example.net"));
        chats.autoSwitch();
        assertEquals("Survival", chats.active());
        // With no server, autoSwitch picks the default profile.
        Minecraft.getInstance().connect(null);
        chats.autoSwitch();
        assertEquals("Creative", chats.active());
        chats.rename("Survival", "Hard");
        assertEquals(List.of("play.example.net"), chats.serversOf("Hard"));
    }

    @Test
    void shareCodesRoundTripNumberClashesAndRefuseTheOtherKind() {
        chats.create("Shared");
        config.setChatSpacing(4);
        String code = chats.exportCode("Shared");
        assertTrue(code.startsWith(chats.PREFIX));
        // Each import of the same code takes the next free number: Shared 2, then Shared 3.
        assertEquals("Shared 2", chats.importCode(code));
        assertEquals("Shared 3", chats.importCode(code));
        config.setChatSpacing(0);
        chats.switchTo("Shared 3");
        assertEquals(4, config.getChatSpacing());
        ProfileStore colors = new ProfileStore(false, "colors", "colors.json");
        colors.init();
        // A colours store, built with false, and the chats store each refuse the other's codes
        // with null.
        assertNull(colors.importCode(code));
        assertNull(chats.importCode(colors.exportCode("Default")));
    }
}
