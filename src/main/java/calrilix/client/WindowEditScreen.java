/*
 * Edits one chat window's colors and opacities on working copies taken in the constructor, so the
 * window changes only on Save. build adds a color override for each color, and shows an opacity
 * slider only while that opacity's toggle holds a value; the toggles and the reset rebuild the
 * screen. Save copies all six values back and calls ChatTabs.afterEdit, while Delete removes the
 * window.
 */
package calrilix.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * Editor for one chat window.
 * Each color and opacity left off falls back to the global config values.
 */
public class WindowEditScreen extends DialogScreen {

    private final ChatWindow win;
    private final int index;
    private Integer bar, body, text, accent;
    private Integer barOpacity, bodyOpacity; // null when the window uses the global opacity

    public WindowEditScreen(Screen parent, ChatWindow win, int index) {
        super(parent, "Edit window", "Colors of this window. Leave off to use the global colors.", false);
        this.win = win;
        this.index = index;
        bar = win.bar;
        body = win.body;
        text = win.text;
        accent = win.accent;
        barOpacity = win.barOpacity;
        bodyOpacity = win.bodyOpacity;
    }

    @Override
    protected void build() {
        CalriLixConfig.Patches p = config.patches();
        add(new SectionRow("Window colors", null));
        addColorOverride("Own tab bar color", () -> bar, v -> bar = v, p.barColor);
        addColorOverride("Own background color", () -> body, v -> body = v, p.bodyColor);
        addColorOverride("Own text color", () -> text, v -> text = v, p.textColor);
        addColorOverride("Own accent color", () -> accent, v -> accent = v, p.tabAccent);

        add(new SectionRow("Window opacity", null));
        // turning an override on starts it at the global opacity
        add(new ToggleCard("Own tab bar opacity", "Use a different opacity here.",
                () -> barOpacity != null, v -> { barOpacity = v ? p.barOpacity : null; rebuild(); }));
        // The slider needs a number, so it exists only while the override is on; the toggle's
        // rebuild adds or drops it.
        if (barOpacity != null)
            add(new SliderCard("Tab bar opacity", null, slider(barOpacity, 0, 100, v -> barOpacity = v)));
        add(new ToggleCard("Own background opacity", "Use a different opacity here.",
                () -> bodyOpacity != null, v -> { bodyOpacity = v ? p.bodyOpacity : null; rebuild(); }));
        if (bodyOpacity != null)
            add(new SliderCard("Background opacity", null, slider(bodyOpacity, 0, 100, v -> bodyOpacity = v)));

        // Setting all six to null sends every color and opacity back to the global values, and the
        // rebuild hides both sliders.
        add(new ButtonRow("Reset all colors", () -> {
            bar = null; body = null; text = null; accent = null;
            barOpacity = null; bodyOpacity = null;
            rebuild();
        }));

        // Delete is offered only when index is above 0, so window 0 can never be removed here.
        footerLeft("Delete window", STYLE_DANGER, this::delete, () -> index > 0);
        footerRight("Cancel", STYLE_NORMAL, this::onClose, null);
        footerRight("Save", STYLE_PRIMARY, this::save, null);
    }

    /**
     * A null in any field is stored as is and means the window uses the global value.
     */
    private void save() {
        win.bar = bar;
        win.body = body;
        win.text = text;
        win.accent = accent;
        win.barOpacity = barOpacity;
        win.bodyOpacity = bodyOpacity;
        ChatTabs.afterEdit();
        onClose();
    }

    private void delete() {
        ChatTabs.removeWindow(win);
        onClose();
    }
}
