package calrilix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

/**
 * Editor for one chat tab.
 * The main tab only edits its colors, the rest also hold their name and filter rules.
 */
public class TabEditScreen extends DialogScreen {

    /**
     * Edits go into the copies below and reach the tab only in save(), so Cancel leaves an
     * existing tab unchanged.
     */
    private final ChatTab tab;
    private final boolean isNew;
    private boolean saved;

    private String name;
    private boolean showsAll, keepInMain;
    private int keep;
    private Integer body, text, accent;
    private final List<ChatRule> rules = new ArrayList<>();

    public TabEditScreen(Screen parent, ChatTab tab, boolean isNew) {
        super(parent, isNew ? "New tab" : "Edit tab",
                "Tabs sort your chat. Choose what this tab shows.", false);
        this.tab = tab;
        this.isNew = isNew;
        // The shown name is translated. save() compares against this so an untouched name keeps
        // its translation key.
        name = Lang.t(tab.name);
        showsAll = tab.showsAll;
        keepInMain = tab.keepInMain;
        keep = tab.messagesToKeep;
        body = tab.body;
        text = tab.text;
        accent = tab.accent;
        // Rules are copied so that removing or editing them here does not change the tab before
        // Save.
        for (ChatRule r : tab.rules) rules.add(r.copy());
    }

    // a filter tab must have at least one rule, or nothing would ever show on it
    private boolean valid() {
        return showsAll || !rules.isEmpty();
    }

    @Override
    protected void build() {
        // the main tab is the whole chat, so you can only set its look
        if (tab.main) {
            buildColors();
            footerRight("Cancel", STYLE_NORMAL, this::onClose, null);
            footerRight("Save", STYLE_PRIMARY, this::save, null);
            return;
        }

        add(new SectionRow("Name", null));
        add(new FieldRow(field(name, 24, v -> name = v)));

        add(new SectionRow("Shows", null));
        add(new RadioCard("All messages", "The whole chat, like the main chat.",
                () -> showsAll, () -> { showsAll = true; rebuild(); }));
        add(new RadioCard("Only messages I choose",
                "Messages with words you pick, like private messages or your name.",
                () -> !showsAll, () -> { showsAll = false; rebuild(); }));

        if (!showsAll) {
            add(new SectionRow("Rules", "A message appears in this tab when it matches a rule."));
            for (int i = 0; i < rules.size(); i++) {
                // Capture the index per row, because the lambdas below outlive the loop variable.
                int index = i;
                ChatRule rule = rules.get(i);
                add(new ActionCard(rule.wordsSummary(), rule.actionsSummary(),
                        () -> openRule(index), () -> { rules.remove(index); rebuild(); }));
            }
            add(new ButtonRow("+  Add rule", () -> openRule(-1)));
            add(new ToggleCard("Also keep them in the main chat",
                    "When off, matching messages move here and leave the main chat.",
                    () -> keepInMain, v -> keepInMain = v));
        }

        add(new SectionRow("Look", null));
        add(new SliderCard("Messages to keep", "Older messages are removed.",
                slider(keep, 10, ChatTab.MAX_MESSAGES, v -> keep = v)));
        buildColors();

        // Only existing tabs offer Delete. A new tab is dropped by Cancel, or by closing the editor.
        footerLeft("Delete tab", STYLE_DANGER, this::delete, () -> !isNew);
        footerRight("Cancel", STYLE_NORMAL, this::onClose, null);
        footerRight("Save", STYLE_PRIMARY, this::save, this::valid);
        error(() -> valid() ? null : "Add a rule so the tab knows which messages to show.");
    }

    // the tab's own colors, each falling back to the window colors when off
    private void buildColors() {
        CalriLixConfig.Patches p = config.patches();
        add(new SectionRow("Tab colors", "Leave off to use the colors of the window."));
        addColorOverride("Own background color", () -> body, v -> body = v, p.bodyColor);
        addColorOverride("Own text color", () -> text, v -> text = v, p.textColor);
        addColorOverride("Own accent color", () -> accent, v -> accent = v, p.tabAccent);
    }

    private void openRule(int index) {
        if (minecraft == null) return;
        // An index of -1 means a new rule. An existing rule is edited as a copy and only written
        // back through the callback.
        boolean creating = index < 0;
        ChatRule rule = creating ? new ChatRule() : rules.get(index).copy();
        minecraft.gui.setScreen(new RuleEditScreen(this, rule, creating, edited -> {
            if (creating) rules.add(edited); else rules.set(index, edited);
        }));
    }

    // the main tab only saves its look, it never keeps a name or rules
    private void save() {
        // Colors are saved for every tab, including the main one.
        tab.body = body;
        tab.text = text;
        tab.accent = accent;
        if (tab.main) {
            ChatTabs.afterEdit();
            onClose();
            return;
        }

        if (name != null && !name.isBlank()) {
            // tab.name may be a translation key, only replace it when the shown name was changed
            if (!name.equals(Lang.t(tab.name))) tab.name = name.trim();
        } else {
            // A blank or null name never stays on the tab. It falls back to this default.
            tab.name = "New tab";
        }
        tab.showsAll = showsAll;
        tab.keepInMain = keepInMain;
        tab.messagesToKeep = keep;
        // A fresh list, so the tab never shares this screen's list.
        tab.rules = new ArrayList<>(rules);
        saved = true;
        ChatTabs.afterEdit();
        onClose();
    }

    // a new tab that was never saved must not be kept half made, however the editor is closed
    @Override
    public void onClose() {
        if (isNew && !saved) ChatTabs.removeTab(tab);
        super.onClose();
    }

    private void delete() {
        ChatTabs.removeTab(tab);
        onClose();
    }
}
