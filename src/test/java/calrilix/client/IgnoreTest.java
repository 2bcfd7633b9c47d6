/*
 * Brings Bobby onto the connection, then ignores him, ignores Dan, who is only named, and ignores
 * the word "cat". It feeds four messages and checks what the main window keeps, first with the
 * messages removed and then with placeholders.
 */
package calrilix.client;

import static calrilix.client.RoutingTest.main;
import static calrilix.client.RoutingTest.plain;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IgnoreTest {
    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
        Fresh.join();
        Minecraft.getInstance().getConnection().addPlayer("Bobby");
        // The lower-case "bobby" still matches the connected player "Bobby".
        ChatExtras.ignorePlayer("bobby");
        ChatExtras.ignorePlayer("Dan");
        ChatExtras.ignoreWord("cat");
        ChatTabs.handle(Component.translatable("chat.type.text", Component.literal("Bobby"), Component.literal("hi")));
        // "<dan> hello" is a plain literal, yet it is still removed for Dan.
        ChatTabs.handle(Component.literal("<dan> hello"));
        // "concatenate" holds "cat" inside a longer word and is removed too.
        ChatTabs.handle(Component.literal("concatenate"));
        ChatTabs.handle(Component.literal("fine"));
    }

    @Test
    void ignoredPlayersAndWordsAreRemoved() {
        assertEquals(List.of("fine"), plain(main()));
        ChatExtras.data().ignoreEnabled = false;
        ChatTabs.refresh();
        // With ignoring off, refresh brings back all four messages.
        assertEquals(4, main().lines.size());
    }

    @Test
    void aPlaceholderNamesTheKnownSender() {
        CalriLixConfig.getInstance().setTimestamps(false);
        ChatExtras.data().ignorePlaceholder = true;
        ChatTabs.refresh();
        // Only the chat.type.text message carries a known sender, so only it names Bobby; the
        // literal lines get the bare placeholder.
        assertEquals(List.of("[Message hidden: Bobby]", "[Message hidden]", "[Message hidden]", "fine"),
                main().lines.stream().map(l -> l.text.getString()).toList());
    }
}
