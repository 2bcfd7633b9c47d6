/*
 * Builds a dialog for one ChatRule, holding its word lists and colour as text until they are
 * parsed. Toggle cards write straight into the rule object. The word lists are parsed only in
 * done(), which passes the same rule to onSave and closes. Done depends on valid(), which needs at
 * least one non-blank word.
 */
package calrilix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;

/** Edits a single rule: which words to look for, which words to skip on, and what happens. */
public class RuleEditScreen extends DialogScreen {
    private final ChatRule rule;
    private final Consumer<ChatRule> onSave;

    private String wordsText;
    private String excludedText;
    private String colorText;

    public RuleEditScreen(Screen parent, ChatRule rule, boolean isNew,
                          Consumer<ChatRule> onSave) {
        super(parent, isNew ? "New rule" : "Edit rule",
                "A rule looks for words in a message and decides what happens with it.",
                true);
        this.rule = rule;
        this.onSave = onSave;
        this.wordsText = String.join(", ", rule.words);
        this.excludedText = String.join(", ", rule.excluded);
        // Masks off the alpha byte to show six hex digits: 0xFF33AA00 becomes "#33AA00".
        this.colorText = String.format("#%06X", rule.highlightColor & 0xFFFFFF);
    }

    /**
     * Splits on commas and drops blank parts: "cat, ,dog," gives [cat, dog], and empty text gives
     * an empty list.
     */
    private static List<String> parse(String text) {
        List<String> out = new ArrayList<>();
        for (String part : text.split(",")) {
            String word = part.trim();
            if (!word.isEmpty()) out.add(word);
        }
        return out;
    }

    private boolean valid() { return !parse(wordsText).isEmpty(); }

    @Override
    protected void build() {
        add(new SectionRow("Contains one of", "Separate words with commas."));
        add(new FieldRow(field(wordsText, 200, v -> wordsText = v)));
        add(new SectionRow("But not",
                "Messages with one of these words are skipped."));
        add(new FieldRow(field(excludedText, 200, v -> excludedText = v)));

        add(new SectionRow("When a message matches", null));
        add(new ToggleCard("Highlight it", "Tints the message text with this color.",
                () -> rule.highlight,
                v -> { rule.highlight = v; rebuild(); }));
        if (rule.highlight) {
            // Seven chars fit "#RRGGBB". The rule changes only on a full six-digit value, with or
            // without '#', while partial input stays in colorText. Alpha is forced to opaque, so
            // "#33aa00" stores 0xFF33AA00.
            add(new FieldRow(field(colorText, 7, v -> {
                colorText = v;
                if (v.matches("#?[0-9a-fA-F]{6}"))
                    rule.highlightColor = 0xFF000000 | Integer.parseInt(v.replace("#", ""), 16);
            })));
        }
        add(new ToggleCard("Play a sound", null, () -> rule.sound, v -> rule.sound = v));
        add(new ToggleCard("Hide it",
                "It won't appear in this tab or in the tabs that show all messages.",
                () -> rule.hide, v -> rule.hide = v));

        add(new SectionRow("Options", null));
        add(new ToggleCard("Match upper and lower case",
                "\"Party\" then doesn't match \"party\".",
                () -> rule.matchCase, v -> rule.matchCase = v));

        footerRight("Done", STYLE_PRIMARY, this::done, this::valid);
        error(() -> valid() ? null : "Add at least one word to look for.");
    }

    /**
     * Word lists are committed only here; closing without Done leaves them as they were, though
     * the toggles have already changed the rule.
     */
    private void done() {
        rule.words = parse(wordsText);
        rule.excluded = parse(excludedText);
        onSave.accept(rule);
        onClose();
    }
}
