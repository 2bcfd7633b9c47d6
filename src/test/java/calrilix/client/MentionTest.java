/*
 * Checks when a message counts as a mention of the local player Steve: the sound it prints, the
 * highlight color, and the unread and mention marks on the main tab. It also checks how
 * do-not-disturb mutes all three. A second tab is added in setup so the main tab is not the one
 * shown.
 */
package calrilix.client;

import static calrilix.client.RoutingTest.main;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MentionTest {
    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
        Fresh.join();
        // A second tab takes the focus, so the main tab collects unread marks.
        ChatTabs.addTab(ChatTabs.windows().get(0));
    }

    private static Component chat(String name, String text) {
        return Component.translatable("chat.type.text", Component.literal(name), Component.literal(text));
    }

    @Test
    void ownNameAsAWholeWordAndExtraWordsAreMentions() {
        // printed captures what handle writes to standard output, where the mention sound shows up
        // with its pitch.
        String sound = Fresh.printed(() -> ChatTabs.handle(chat("Alex", "hi steve, raid?")));
        assertTrue(sound.contains("pitch 1.7"), sound);
        assertEquals(0xFFC857, main().lines.get(0).text.getStyle().getColor().getValue());
        assertTrue(main().unreadMention);
        // The message is counted once as unread and also sets the mention mark.
        assertEquals(1, main().unread);

        ChatExtras.data().mentionWords = List.of("raid");
        // A listed extra word counts as a mention. "Steveo" is not the whole name, and Steve's own
        // message is not a mention. Nor is a line starting with the name in non-chat form.
        assertTrue(ChatExtras.mentioned("<Alex> raid now", null, "Steve"));
        assertFalse(ChatExtras.mentioned("<Alex> Steveo is here", null, "Steve"));
        assertFalse(ChatExtras.mentioned("<Steve> hi Steve", null, "Steve"));
        assertFalse(ChatExtras.mentioned("Steve joined the game", null, "Steve"));
    }

    @Test
    void doNotDisturbMutesSoundHighlightAndTheMentionMark() {
        ChatExtras.data().dnd = true;
        String sound = Fresh.printed(() -> ChatTabs.handle(chat("Alex", "hi Steve")));
        // Under do-not-disturb nothing is printed, the line has no color, and no mention mark is
        // set. The message still counts as unread.
        assertEquals("", sound);
        assertNull(main().lines.get(0).text.getStyle().getColor());
        assertFalse(main().unreadMention);
        assertEquals(1, main().unread);
    }
}
