package calrilix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * One message with its stamp already burned in, plus how many times it has repeated.
 * A repeat edits this line instead of adding another one.
 */
final class ChatLine {
    Component text;
    long time;

    /** The text before any repeat counter. {@code text} may end up carrying a counter badge. */
    private final Component base;
    final Component original;
    final String plain;
    final String key;
    /** Who sent it, if anyone. */
    final UUID sender;
    final String senderName;
    /** Message ids seen on this line. */
    final List<Long> ids = new ArrayList<>();
    final int stampWidth;
    int count = 1;
    private List<FormattedCharSequence> wrapped;
    private int wrapWidth = -1;

    ChatLine(Component text, Component original, long time, String plain, String key, UUID sender, String senderName,
             long id, int stampWidth) {
        this.text = text;
        // Base keeps the uncountered text, so each repeat rebuilds one badge instead of stacking
        // them.
        this.base = text;
        this.original = original;
        this.time = time;
        this.plain = plain;
        this.key = key;
        this.sender = sender;
        this.senderName = senderName;
        this.stampWidth = stampWidth;
        this.ids.add(id);
    }

    void repeat(long now, long id) {
        CalriLixConfig.Patches p = CalriLixConfig.getInstance().patches();
        count++;
        this.time = now;
        this.ids.add(id);
        // After two repeats count is 3, giving base followed by a badge showing "3".
        this.text = Component.literal("")
                .append(base.copy())
                .append(Fmt.build(p.counterDecor, Component.literal(String.valueOf(count)), p.counterColor));
        // The text changed, so the cached wrap is stale.
        this.wrapped = null;
    }

    boolean sharesId(ChatLine other) {
        // True if any message id is shared. The cost grows with the size of both lists.
        for (long id : ids) if (other.ids.contains(id)) return true;
        return false;
    }

    List<FormattedCharSequence> lines(Font tr, int width) {
        if (wrapped == null || wrapWidth != width) {
            // The split width never drops below 10, but the cache is keyed on the requested width.
            wrapped = tr.split(text, Math.max(10, width));
            wrapWidth = width;
        }
        return wrapped;
    }
}
