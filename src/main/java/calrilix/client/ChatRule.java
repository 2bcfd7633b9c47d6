package calrilix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * A routing rule. A message with any of {@link #words} goes to the tab that owns the rule
 * (unless it also has an {@link #excluded} word). There are no other conditions.
 */
public final class ChatRule {
    public List<String> words = new ArrayList<>();
    public List<String> excluded = new ArrayList<>();

    public boolean highlight = false;
    /** ARGB. Used when {@link #highlight} is on. */
    public int highlightColor = 0xFFFFC857;
    public boolean sound = false;
    public boolean hide = false;
    public boolean matchCase = false;

    public ChatRule copy() {
        ChatRule r = new ChatRule();
        // New lists, so editing the copy's words leaves this rule unchanged.
        r.words = new ArrayList<>(words);
        r.excluded = new ArrayList<>(excluded);
        r.highlight = highlight;
        r.highlightColor = highlightColor;
        r.sound = sound;
        r.hide = hide;
        r.matchCase = matchCase;
        return r;
    }

    public boolean matches(Component message) {
        // A rule with no words never matches, whatever its exclusions.
        if (words == null || words.isEmpty()) return false;
        String text = message.getString();
        // The message is lowered once. Each rule word is lowered per call when matchCase is off.
        if (!matchCase) text = text.toLowerCase(Locale.ROOT);

        // Exclusions are checked first and always win. Words [trade] with excluded [wts] do not
        // route "wts trade".
        for (String ex : excluded) {
            if (!ex.isEmpty() && text.contains(normalize(ex))) return false;
        }
        for (String word : words) {
            if (!word.isEmpty() && text.contains(normalize(word))) return true;
        }
        return false;
    }

    private String normalize(String s) {
        return matchCase ? s : s.toLowerCase(Locale.ROOT);
    }

    /** Short summary of the rule's words. */
    public String wordsSummary() {
        if (words == null || words.isEmpty()) return Lang.t("(no words)");
        return String.join(", ", words);
    }

    public String actionsSummary() {
        List<String> parts = new ArrayList<>();
        if (highlight) parts.add(Lang.t("Highlight"));
        if (sound) parts.add(Lang.t("Sound"));
        if (hide) parts.add(Lang.t("Hide"));
        return parts.isEmpty() ? Lang.t("Shows the message in this tab") : String.join("  |  ", parts);
    }
}
