/*
 * Feeds literal messages to ChatTabs.handle and reads back each tab's plain lines, checking how
 * rules route, hide and tint them and how many lines a tab keeps.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoutingTest {
    @BeforeEach
    void reset() throws IOException {
        Fresh.reset();
    }

    static ChatTab main() {
        return ChatTabs.windows().get(0).tabs.get(0);
    }

    static List<String> plain(ChatTab tab) {
        return tab.lines.stream().map(l -> l.plain).toList();
    }

    /**
     * Words and excluded words go through ChatExtras.split; an empty string yields a rule that
     * matches nothing, as the last check of the first test shows.
     */
    static ChatRule rule(String words, String excluded) {
        ChatRule r = new ChatRule();
        r.words = ChatExtras.split(words);
        r.excluded = ChatExtras.split(excluded);
        return r;
    }

    /** A tab that shows only what its rules route to it, as the tab editor saves one. */
    static ChatTab filterTab(ChatRule... rules) {
        ChatTab tab = ChatTabs.addTab(ChatTabs.windows().get(0));
        tab.showsAll = false;
        tab.rules.addAll(List.of(rules));
        ChatTabs.afterEdit();
        return tab;
    }

    @Test
    void wordsRouteExcludedWordsWinAndTheMainTabGivesUpRoutedLines() {
        ChatRule r = rule("trade", "wts");
        ChatTab trade = filterTab(r);
        ChatTab all = ChatTabs.addTab(ChatTabs.windows().get(0));
        ChatTabs.handle(Component.literal("Trade my sword"));
        ChatTabs.handle(Component.literal("wts trade"));
        ChatTabs.handle(Component.literal("hello"));
        assertEquals(List.of("Trade my sword"), plain(trade));
        // Trade my sword matches trade regardless of case and leaves main; wts trade holds an
        // excluded word, so it stays in main.
        assertEquals(List.of("wts trade", "hello"), plain(main()));
        assertEquals(List.of("Trade my sword", "wts trade", "hello"), plain(all));

        trade.keepInMain = true;
        // refresh routes the kept lines again, so keepInMain now puts Trade my sword back in main.
        ChatTabs.refresh();
        assertEquals(List.of("Trade my sword", "wts trade", "hello"), plain(main()));

        // With case matching, Trade no longer matches trade, and the other line is still excluded.
        r.matchCase = true;
        ChatTabs.refresh();
        assertEquals(List.of(), plain(trade));
        // A rule without words never matches.
        assertEquals(false, rule("", "").matches(Component.literal("anything")));
    }

    @Test
    void hideDropsTheMessageEverywhereAndHighlightTintsIt() {
        ChatRule hide = rule("spam", "");
        hide.hide = true;
        ChatRule mark = rule("gold", "");
        mark.highlight = true;
        mark.highlightColor = 0xFF00FF00;
        filterTab(hide, mark);
        ChatTabs.handle(Component.literal("buy spam"));
        ChatTabs.handle(Component.literal("gold here"));
        ChatTabs.handle(Component.literal("plain"));
        // Tab 1 is the filter tab added above; only the highlighted line is routed to it, and the
        // hidden one reaches no tab.
        ChatTab all = ChatTabs.windows().get(0).tabs.get(1);
        assertEquals(List.of("gold here"), plain(all));
        assertEquals(List.of("plain"), plain(main()));
        // The rule's colour 0xFF00FF00 comes out as 0x00FF00, with its top byte dropped.
        assertEquals(0x00FF00, all.lines.get(0).text.getStyle().getColor().getValue());
        assertNull(main().lines.get(0).text.getStyle().getColor());
    }

    @Test
    void eachTabKeepsAtMostItsMessagesToKeep() {
        ChatTab tab = ChatTabs.addTab(ChatTabs.windows().get(0));
        tab.messagesToKeep = 10;
        ChatTabs.afterEdit();
        for (int i = 0; i < 15; i++) ChatTabs.handle(Component.literal("m" + i));
        assertEquals(10, tab.lines.size());
        // Of m0 to m14 the oldest five are dropped, leaving m5 to m14, while main keeps all 15.
        assertEquals("m5", tab.lines.get(0).plain);
        assertEquals(15, main().lines.size());
    }
}
