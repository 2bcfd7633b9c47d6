/*
 * Feeds components straight into ChatTabs in this JVM and reads the main window's line texts. The
 * tests cover timestamps, custom sender names, combining repeats, and the line marking a new
 * server session. main comes from RoutingTest, and Fresh.reset before each test returns settings
 * and windows to their defaults.
 */
package calrilix.client;

import static calrilix.client.RoutingTest.main;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DecorationTest {
    private final CalriLixConfig config = CalriLixConfig.getInstance();

    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
    }

    private static List<String> shown() {
        // The plain strings of the main window's lines, oldest first.
        return main().lines.stream().map(l -> l.text.getString()).toList();
    }

    @Test
    void timestampsGoOnSystemMessagesOnlyWhenAsked() {
        // The quoted pattern makes the stamp the literal letter T, shown as "[T]".
        config.patches().timePattern = "'T'";
        ChatTabs.handle(Component.literal("restart"));
        ChatTabs.handle(Component.translatable("chat.type.text", Component.literal("Alex"), Component.literal("hi")));
        config.patches().timeSystem = false;
        // refresh redraws both stored messages with timeSystem off. The system message "restart"
        // then loses its stamp while player chat keeps it.
        ChatTabs.refresh();
        assertEquals(List.of("restart", "[T] <Alex> hi"), shown());
        // A stamp width above zero shows the player line measured its stamp.
        assertTrue(main().lines.get(1).stampWidth > 0);
    }

    @Test
    void customSenderNamesRewriteOnlyPlayerChat() {
        config.setTimestamps(false);
        config.patches().nameCustom = true;
        config.patches().nameDecor = "[$]:";
        ChatTabs.handle(Component.translatable("chat.type.text", Component.literal("Alex"), Component.literal("hi")));
        // This literal looks like chat but is not a chat.type.text translation, so the name format
        // is not applied.
        ChatTabs.handle(Component.literal("<Bob> not rewritten"));
        assertEquals(List.of("[Alex]: hi", "<Bob> not rewritten"), shown());
    }

    @Test
    void repeatsCombineWithinCompactDistanceWithTheCounter() {
        config.setTimestamps(false);
        config.setCombineRepeated(true);
        config.patches().compactDistance = 2;
        // With distance 2, the second "a" is two positions after the first and merges into "a
        // (x2)" at the later spot. The last "a" is three positions after that one, so it stays
        // separate.
        for (String s : new String[] {"a", "b", "a", "c", "d", "a"}) ChatTabs.handle(Component.literal(s));
        assertEquals(List.of("b", "a (x2)", "c", "d", "a"), shown());
    }

    @Test
    void theSessionLineFollowsEarlierChatOnly() {
        ChatTabs.boundary("play.example.net");
        // A boundary with no earlier chat adds no line.
        assertEquals(0, main().lines.size());
        ChatTabs.handle(Component.literal("before"));
        ChatTabs.boundary("play.example.net");
        // After "before", the boundary adds a second line: the host padded with four spaces on
        // each side.
        assertEquals("    play.example.net    ", main().lines.get(1).text.getString());
    }
}
