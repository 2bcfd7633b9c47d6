/*
 * Provides the base for themed editor dialogs: a centred rounded panel over a darkened backdrop,
 * with a title, a close square, an optional back square, a vertically scrolling body of rows and a
 * footer of pill buttons. Subclasses describe their content in build(), which init() calls after
 * clearing every list and before measuring the panel, so the layout always follows from whatever
 * build() added. Rows hold only a vertical offset into the content; each frame the renderer and
 * the click handler turn that offset into a screen position using the shared scroll value. Edit
 * boxes and sliders are real widgets, but the rows that own them move them into place and hide
 * them while they render.
 */
package calrilix.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * The shared look and feel of every editor: a dimmed backdrop, a rounded menu
 * panel with a title and close button, and a scrollable body of themed
 * {@linkplain Row rows} — all styled from the live chat config. Dialogs share
 * one visual language (rounded inputs, cards, toggle pills, radio circles,
 * accent buttons) and never render a vanilla button. On-screen text is
 * localized through the client's language file; the body scrolls as a unit
 * when content exceeds the panel and footer buttons stay pinned at the bottom.
 */
public abstract class DialogScreen extends Screen {
    /**
     * Style codes for footer and row buttons, read by drawButton to choose the fill colour and the
     * text colour.
     */
    protected static final int STYLE_NORMAL = 0;
    protected static final int STYLE_PRIMARY = 1;
    protected static final int STYLE_DANGER = 2;

    /**
     * Pixel heights reserved above the scrolling body for the title block and below it for the
     * footer, plus the vertical spacing added after each row.
     */
    private static final int HEADER = 70;
    private static final int FOOTER = 54;
    private static final int GAP = 6;
    /**
     * Opaque red used for danger-style buttons and for the delete square on an action card while
     * it is hovered.
     */
    private static final int DANGER = 0xFFC0222E;

    protected final CalriLixConfig config = CalriLixConfig.getInstance();
    protected final Screen parent;

    private final String subtitle;
    private final boolean showBack;
    private final List<Row> rows = new ArrayList<>();
    private final List<Btn> footerLeft = new ArrayList<>();
    private final List<Btn> footerRight = new ArrayList<>();
    /**
     * Current hover amounts from 0 to 1, keyed by a row-type prefix plus a label; the map keeps
     * these eased values from frame to frame.
     */
    private final Map<String, Float> anim = new HashMap<>();

    /**
     * A supplier that returns null means no error line is drawn; init() puts this default back
     * before build() runs.
     */
    private Supplier<String> errorText = () -> null;
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    protected int contentX;
    protected int contentWidth;
    private int viewTop;
    private int viewBottom;
    private int cursor;
    private int contentHeight;
    /**
     * Scroll offset of the body in pixels. init() does not reset it, so a rebuild keeps the scroll
     * position and only clamps it to the new maximum.
     */
    private float scroll;

    /**
     * The title and subtitle are translated once here, so later language changes only reach text
     * that is translated while drawing.
     */
    protected DialogScreen(Screen parent, String title, String subtitle, boolean showBack) {
        super(Component.literal(Lang.t(title)));
        this.parent = parent;
        this.subtitle = Lang.t(subtitle);
        this.showBack = showBack;
    }

    /** Declares the dialog's content and footer from the current state. */
    protected abstract void build();

    @Override
    protected void init() {
        // Each pass starts empty because build() registers widgets and rows again, and rebuild()
        // runs this same method; skipping the clears would draw and click duplicates.
        clearWidgets();
        rows.clear();
        footerLeft.clear();
        footerRight.clear();
        errorText = () -> null;
        cursor = 0;
        // The panel is at most 420 px wide and keeps a 12 px margin on each side. On an 800 px
        // wide screen this gives panelWidth 420, panelLeft 190, contentX 214 and contentWidth 372.
        panelWidth = Math.min(420, width - 24);
        panelLeft = (width - panelWidth) / 2;
        contentX = panelLeft + 24;
        contentWidth = panelWidth - 48;
        build();
        // cursor ends one GAP past the last row, so the GAP is taken off again. Rows of 26, 34 and
        // 22 px leave cursor at 100 and contentHeight at 94; with no rows the result clamps to 0.
        contentHeight = Math.max(0, cursor - GAP);
        // The panel grows to fit its content plus the header, the footer and 10 px of slack, but
        // stays 12 px inside the screen at the top and bottom. For 94 px of content that is 228
        // px, or 176 px on a 200 px tall screen.
        panelHeight = Math.min(height - 24, HEADER + contentHeight + FOOTER + 10);
        panelTop = (height - panelHeight) / 2;
        viewTop = panelTop + HEADER;
        viewBottom = panelTop + panelHeight - FOOTER;
        // The clamp has to come after viewTop and viewBottom are set, because maxScroll() reads
        // them.
        scroll = Ui.clamp(scroll, 0f, maxScroll());
    }

    private int maxScroll() {
        // The scroll range is the amount of content that does not fit in the view. With a 176 px
        // panel the view is 176 − 70 − 54 = 52 px, so 94 px of content can scroll by 42 px;
        // content that fits gives 0.
        return Math.max(0, contentHeight - (viewBottom - viewTop));
    }

    /**
     * Stacks the row under the ones added before it, storing its offset from the top of the
     * content. It only works inside build(), while cursor is counting up from zero.
     */
    protected void add(Row row) {
        row.y = cursor;
        cursor += row.h + GAP;
        rows.add(row);
    }

    /**
     * Left buttons are laid out left to right in the order they were added. A null enabled
     * supplier means the button is always enabled (see Btn).
     */
    protected void footerLeft(String label, int style, Runnable action, BooleanSupplier enabled) {
        footerLeft.add(new Btn(label, style, action, enabled));
    }

    /**
     * Right buttons are right-aligned, but they still read left to right in the order they were
     * added.
     */
    protected void footerRight(String label, int style, Runnable action, BooleanSupplier enabled) {
        footerRight.add(new Btn(label, style, action, enabled));
    }

    /**
     * The supplier is called on every frame, so the message follows live state; it returns a
     * translation key or null.
     */
    protected void error(Supplier<String> supplier) {
        this.errorText = supplier;
    }

    /**
     * Rebuilding runs all of init() again, which calls build() with the current state and keeps
     * the scroll offset.
     */
    protected void rebuild() {
        init();
    }

    @Override
    public void onClose() {
        // Closing hands control back to the parent screen. The back square uses this same path.
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the dialog is open.
        return false;
    }

    /** Creates a themed, borderless single-line input tracking the config colors. */
    protected EditBox field(String value, int maxLength, Consumer<String> onChange) {
        // The y position is 0 for now; FieldRow.render sets the real y on every frame from the row
        // offset and the scroll. The box is inset 8 px on each side so that it sits inside the
        // FieldRow frame.
        EditBox f = new EditBox(font, contentX + 8, 0, contentWidth - 16, 18, Component.literal(""));
        f.setBordered(false);
        f.setTextColor(config.getTextColor());
        f.setMaxLength(maxLength);
        f.setValue(value);
        f.setResponder(onChange);
        addRenderableWidget(f);
        return f;
    }

    /** Creates a themed slider; pair it with a {@link SliderCard} to lay it out. */
    protected DialogSlider slider(int value, int min, int max, IntConsumer onChange) {
        // The slider is 130 px wide and ends 8 px before the right edge of the content. SliderCard
        // stops its text at 156 px from the right so the two do not overlap.
        DialogSlider s = new DialogSlider(contentX + contentWidth - 138, 0, 130, 16, value, min, max, onChange);
        addRenderableWidget(s);
        return s;
    }

    /** Adds an optional color override: toggle + hex field, using ARGB. */
    protected void addColorOverride(String label, Supplier<Integer> get, Consumer<Integer> set, int fallback) {
        // Switching the toggle on stores the fallback colour and switching it off stores null.
        // Either way the dialog is rebuilt so that the hex field row is added or dropped.
        add(new ToggleCard(label, "Use a different color here.",
                () -> get.get() != null,
                v -> {
                    set.accept(v ? fallback : null);
                    rebuild();
                }));
        Integer current = get.get();
        // The hex field row appears only while an override value is set.
        if (current != null) {
            add(new FieldRow(hexField(current, set)));
        }
    }

    /** A HEX colour field that hands on only complete colours, as opaque ARGB. */
    protected EditBox hexField(int value, Consumer<Integer> set) {
        // The field starts as # plus six upper-case hex digits of the RGB part, so the alpha of
        // the value is dropped. The limit of 7 characters fits exactly one # and six digits.
        return field(String.format("#%06X", value & 0xFFFFFF), 7, v -> {
            // Partial input such as "#12A" is ignored, so the stored colour only changes once six
            // digits are present. For "#12abef" the result is 0xFF12ABEF, always with full alpha.
            if (v.matches("#?[0-9a-fA-F]{6}")) {
                set.accept(0xFF000000 | Integer.parseInt(v.replace("#", ""), 16));
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // Rows
    // --------------------------------------------------------------------------------------------

    protected abstract class Row {
        /**
         * Offset from the top of the content, set by add(). The on-screen y is viewTop + y −
         * scroll.
         */
        int y;
        final int h;

        Row(int h) {
            this.h = h;
        }

        /**
         * The x, y and w arguments are already in screen space. visible says whether any part of
         * the row falls inside the view, and rows use it to ignore hover when they are scrolled
         * out.
         */
        abstract void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible);

        /**
         * Returning true consumes the click, and mouseClicked then stops checking the remaining
         * rows.
         */
        boolean click(double mx, double my, int x, int y, int w) {
            return false;
        }
    }

    // --------------------------------------------------------------------------------------------
    // Hover animation
    // --------------------------------------------------------------------------------------------

    private float hover(String key, boolean hovered) {
        // Each call moves the value 30% of the remaining distance toward 1 when hovered or 0 when
        // not, and snaps to the target once within 0.01. Starting at 0, hovering gives 0.3, then
        // 0.51, then 0.657 on later frames.
        Float current = anim.get(key);
        float v = current == null ? 0f : current;
        float target = hovered ? 1f : 0f;
        v += (target - v) * 0.3f;
        if (Math.abs(target - v) < 0.01f) {
            v = target;
        }
        anim.put(key, v);
        return v;
    }

    private boolean mouseInView(double mx, double my) {
        // The hit area matches the scissor rectangle used in rendering: the content column widened
        // by 4 px on each side, between viewTop and viewBottom.
        return Ui.inside(mx, my, contentX - 4, viewTop, contentWidth + 8, viewBottom - viewTop);
    }

    private int cardColor() {
        return MenuText.card(config.getPanelBaseColor());
    }

    // --------------------------------------------------------------------------------------------
    // Row types
    // --------------------------------------------------------------------------------------------

    protected class SectionRow extends Row {
        private final String title;
        private final String hint;

        public SectionRow(String title, String hint) {
            // A section with a hint is 26 px tall so the hint line at +15 fits under the title;
            // without one it is 14 px.
            super(hint == null ? 14 : 26);
            this.title = title;
            this.hint = hint;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            MenuText.draw(c, font, Component.literal(Lang.t(title)), x, y + 2, config.getTextColor());
            if (hint != null) {
                MenuText.draw(c, font, Component.literal(Lang.t(hint)), x, y + 15, config.getMutedColor());
            }
        }
    }

    protected abstract class Card extends Row {
        final String title;
        final String desc;

        Card(String title, String desc) {
            // A card is 26 px tall with only a title and 34 px with a description, which sits at
            // +19.
            super(desc == null ? 26 : 34);
            this.title = title;
            this.desc = desc;
        }

        void drawCard(GuiGraphicsExtractor c, int x, int y, int w, float hover, boolean selected, int textX, int textRight) {
            int accent = config.getAccentColor();
            // A selected card gets a full accent border. Otherwise the border is the card colour
            // mixed 30% toward the configured border colour.
            int border = selected ? accent : Ui.blend(cardColor(), config.getBorderColor(), 0.3f);
            // The background is tinted toward the accent: 16% when selected, and otherwise up to
            // 8% in step with the hover amount.
            int bg = Ui.blend(cardColor(), accent, selected ? 0.16f : 0.08f * hover);
            Ui.rounded(c, x, y, w, h, 4, border);
            Ui.rounded(c, x + 1, y + 1, w - 2, h - 2, 3, bg);
            // Text is cut to the space between textX and textRight, but never to less than 10 px.
            // Each card subclass passes a textRight that leaves room for its own control.
            int maxW = Math.max(10, textRight - textX);
            // With no description the title is centred vertically: in a 26 px card it sits at y +
            // 9.
            int titleY = desc == null ? y + (h - 8) / 2 : y + 7;
            MenuText.draw(c, font, Component.literal(font.plainSubstrByWidth(Lang.t(title), maxW)),
                    textX, titleY, config.getTextColor());
            if (desc != null) {
                MenuText.draw(c, font, Component.literal(font.plainSubstrByWidth(Lang.t(desc), maxW)),
                        textX, y + 19, config.getMutedColor());
            }
        }
    }

    protected class ToggleCard extends Card {
        private final BooleanSupplier get;
        private final Consumer<Boolean> set;

        public ToggleCard(String title, String desc, BooleanSupplier get, Consumer<Boolean> set) {
            super(title, desc);
            this.get = get;
            this.set = set;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            boolean hovered = visible && mouseInView(mx, my) && Ui.inside(mx, my, x, y, w, h);
            // The animation key is built from the title, so toggle cards that share a title also
            // share a hover state.
            float hv = DialogScreen.this.hover("t:" + title, hovered);
            drawCard(c, x, y, w, hv, false, x + 12, x + w - 60);
            boolean on = get.getAsBoolean();
            int tw = 28;
            int th = 14;
            // The 28×14 track sits 12 px from the right edge, centred vertically. The 8 px knob
            // sits 3 px in from the left end when off and at tx + 17 when on.
            int tx = x + w - tw - 12;
            int ty = y + (h - th) / 2;
            Ui.rounded(c, tx, ty, tw, th, 3, on ? config.getAccentColor() : config.getSliderTrackColor());
            int ks = 8;
            int kx = on ? tx + tw - ks - 3 : tx + 3;
            Ui.rounded(c, kx, ty + 3, ks, ks, 2, on ? Ui.textOn(config.getAccentColor()) : config.getSliderThumbColor());
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            // A click anywhere on the card flips the value read from get.
            if (Ui.inside(mx, my, x, y, w, h)) {
                set.accept(!get.getAsBoolean());
                return true;
            }
            return false;
        }
    }

    protected class RadioCard extends Card {
        private final BooleanSupplier selected;
        private final Runnable select;

        public RadioCard(String title, String desc, BooleanSupplier selected, Runnable select) {
            super(title, desc);
            this.selected = selected;
            this.select = select;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            boolean sel = selected.getAsBoolean();
            boolean hovered = visible && mouseInView(mx, my) && Ui.inside(mx, my, x, y, w, h);
            float hv = DialogScreen.this.hover("r:" + title, hovered);
            // Text starts at +38 to clear the radio circle, which is centred 20 px from the left
            // of the card.
            drawCard(c, x, y, w, hv, sel, x + 38, x + w - 12);
            int cx = x + 20;
            int cy = y + h / 2;
            // The radio is drawn in layers: a 14 px ring in the accent or border colour, a 12 px
            // inset fill, and an 8 px accent dot that is only drawn when the card is selected.
            Ui.rounded(c, cx - 7, cy - 7, 14, 14, 7, sel ? config.getAccentColor() : config.getBorderColor());
            Ui.rounded(c, cx - 6, cy - 6, 12, 12, 6, MenuText.inset(config.getPanelBaseColor(), 0.4f));
            if (sel) {
                Ui.rounded(c, cx - 4, cy - 4, 8, 8, 4, config.getAccentColor());
            }
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            if (Ui.inside(mx, my, x, y, w, h)) {
                select.run();
                return true;
            }
            return false;
        }
    }

    protected class ActionCard extends Card {
        private final Runnable onClick;
        private final Runnable onDelete;

        public ActionCard(String title, String desc, Runnable onClick, Runnable onDelete) {
            super(title, desc);
            this.onClick = onClick;
            this.onDelete = onDelete;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            boolean hovered = visible && mouseInView(mx, my) && Ui.inside(mx, my, x, y, w, h);
            // The screen y is part of the key, so action cards with the same title keep separate
            // hover states.
            float hv = DialogScreen.this.hover("a:" + title + y, hovered);
            drawCard(c, x, y, w, hv, false, x + 12, x + w - 44);
            int bx = x + w - 30;
            int by = y + (h - 22) / 2;
            // The delete square is 22 px, sits 30 px from the right and is centred vertically. It
            // turns red only while the card itself is hovered and the pointer is over the square.
            boolean overX = hovered && Ui.inside(mx, my, bx, by, 22, 22);
            Ui.rounded(c, bx, by, 22, 22, 3, overX ? DANGER : config.getSliderTrackColor());
            MenuText.center(c, font, Component.literal("\u00d7"), bx + 11, by + 7, config.getTextColor());
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            if (!Ui.inside(mx, my, x, y, w, h)) {
                return false;
            }
            // The delete area is checked first, so a click on the × never also runs onClick.
            if (Ui.inside(mx, my, x + w - 30, y + (h - 22) / 2, 22, 22)) {
                onDelete.run();
            } else {
                onClick.run();
            }
            return true;
        }
    }

    protected class SliderCard extends Card {
        private final DialogSlider slider;

        public SliderCard(String title, String desc, DialogSlider slider) {
            super(title, desc);
            this.slider = slider;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            // The card has no hover tint; the slider widget draws itself on top of it, inside the
            // last 156 px.
            drawCard(c, x, y, w, 0, false, x + 12, x + w - 156);
            // The slider is moved with the card on every frame, centred in the card's height.
            slider.setY(y + (h - 16) / 2);
            // The slider is shown only while the whole card is inside the view, so it never
            // appears over the header or the footer.
            slider.visible = y >= viewTop && y + h <= viewBottom;
        }
    }

    protected class FieldRow extends Row {
        private final EditBox field;

        public FieldRow(EditBox field) {
            super(26);
            this.field = field;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            Ui.rounded(c, x, y, w, h, 4, config.getBorderColor());
            Ui.rounded(c, x + 1, y + 1, w - 2, h - 2, 3, MenuText.inset(config.getPanelBaseColor(), 0.45f));
            // The 18 px edit box is centred in the 26 px frame and moved down 1 px. Like the
            // slider, it is hidden unless the whole row is visible.
            field.setY(y + (h - 18) / 2 + 1);
            field.visible = y >= viewTop && y + h <= viewBottom;
        }
    }

    protected class ButtonRow extends Row {
        private final String label;
        private final Runnable action;

        public ButtonRow(String label, Runnable action) {
            super(22);
            this.label = Lang.t(label);
            this.action = action;
        }

        private int width() {
            // The button is as wide as its label plus 12 px padding on each side, so clicks only
            // count over that width and not across the full row.
            return font.width(label) + 24;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            boolean hovered = visible && mouseInView(mx, my) && Ui.inside(mx, my, x, y, width(), h);
            float hv = DialogScreen.this.hover("b:" + label, hovered);
            drawButton(c, x, y, width(), h, label, STYLE_NORMAL, true, hv);
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            if (Ui.inside(mx, my, x, y, width(), h)) {
                action.run();
                return true;
            }
            return false;
        }
    }

    private static final class Btn {
        final String label;
        final int style;
        final Runnable action;
        final BooleanSupplier enabled;
        int x;
        int y;
        int w;
        int h = 22;

        Btn(String label, int style, Runnable action, BooleanSupplier enabled) {
            this.label = Lang.t(label);
            this.style = style;
            this.action = action;
            // A null enabled supplier becomes one that always returns true, so the click and
            // render code can call it without a null check.
            this.enabled = enabled == null ? () -> true : enabled;
        }
    }

    // --------------------------------------------------------------------------------------------
    // Footer + back/close controls
    // --------------------------------------------------------------------------------------------

    private void layoutFooter() {
        // All footer buttons share one baseline, 34 px above the bottom of the panel, and use 24
        // px side margins.
        int y = panelTop + panelHeight - 34;
        int rx = panelLeft + panelWidth - 24;
        // Going backwards from the right edge puts the last added button furthest right and keeps
        // the order they were added in. Each button is its label plus 28 px wide, with 8 px gaps.
        for (int i = footerRight.size() - 1; i >= 0; i--) {
            Btn b = footerRight.get(i);
            b.w = font.width(b.label) + 28;
            rx -= b.w;
            b.x = rx;
            b.y = y;
            rx -= 8;
        }
        int lx = panelLeft + 24;
        for (Btn b : footerLeft) {
            b.w = font.width(b.label) + 28;
            b.x = lx;
            b.y = y;
            lx += b.w + 8;
        }
    }

    private void drawButton(GuiGraphicsExtractor c, int x, int y, int w, int h, String label, int style,
                            boolean enabled, float hover) {
        int base = switch (style) {
            case STYLE_PRIMARY -> config.getAccentColor();
            case STYLE_DANGER -> DANGER;
            default -> Ui.blend(cardColor(), 0xFFFFFFFF, 0.06f);
        };
        // Hovering mixes the base colour up to 12% toward white. A disabled button is then mixed
        // 60% toward the panel colour and its text 50% toward the button background.
        int bg = Ui.blend(base, 0xFFFFFFFF, 0.12f * hover);
        if (!enabled) {
            bg = Ui.blend(bg, config.getPanelBaseColor(), 0.6f);
        }
        Ui.rounded(c, x, y, w, h, 3, bg);
        // Normal buttons use the configured text colour, primary buttons use a text colour chosen
        // for contrast with the accent, and danger buttons use white.
        int fg = style == STYLE_NORMAL ? config.getTextColor()
                : style == STYLE_PRIMARY ? Ui.textOn(base) : 0xFFFFFFFF;
        if (!enabled) {
            fg = Ui.blend(fg, bg, 0.5f);
        }
        MenuText.center(c, font, Component.literal(label), x + w / 2, y + (h - 8) / 2, fg);
    }

    private void drawSquare(GuiGraphicsExtractor c, int x, int y, String label, boolean hovered) {
        // The 24 px header squares lighten toward white by 6%, or by 14% while hovered.
        Ui.rounded(c, x, y, 24, 24, 4, Ui.blend(cardColor(), 0xFFFFFFFF, hovered ? 0.14f : 0.06f));
        MenuText.center(c, font, Component.literal(label), x + 12, y + 8, config.getTextColor());
    }

    // --------------------------------------------------------------------------------------------
    // Input
    // --------------------------------------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        double mx = click.x();
        double my = click.y();
        // Widgets such as edit boxes and sliders get the click first, before any of the hand-drawn
        // controls.
        if (super.mouseClicked(click, doubled)) {
            return true;
        }
        // Only the left mouse button reaches the custom controls below.
        if (click.button() != 0) {
            return false;
        }
        if (Ui.inside(mx, my, panelLeft + panelWidth - 48, panelTop + 16, 24, 24)) {
            onClose();
            return true;
        }
        if (showBack && Ui.inside(mx, my, panelLeft + 24, panelTop + 16, 24, 24)) {
            onClose();
            return true;
        }
        // Footer positions are normally set while rendering, so they are laid out again here in
        // case a click comes before the first frame.
        layoutFooter();
        for (List<Btn> list : List.of(footerLeft, footerRight)) {
            for (Btn b : list) {
                if (Ui.inside(mx, my, b.x, b.y, b.w, b.h)) {
                    // A click on a disabled button is still consumed without running anything, so
                    // it cannot reach the rows behind it.
                    if (b.enabled.getAsBoolean()) {
                        b.action.run();
                    }
                    return true;
                }
            }
        }
        if (mouseInView(mx, my)) {
            int off = Math.round(scroll);
            // The loop walks a copy of the rows because a row action may call rebuild(), which
            // clears and refills the list during the loop.
            for (Row row : new ArrayList<>(rows)) {
                if (row.click(mx, my, contentX, viewTop + row.y - off, contentWidth)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        if (maxScroll() > 0 && Ui.inside(mx, my, panelLeft, viewTop, panelWidth, viewBottom - viewTop)) {
            // Each wheel step moves the body 18 px, with positive vertical values scrolling back
            // toward the top. The hit area spans the full panel width, so this includes the
            // scrollbar column.
            scroll = Ui.clamp(scroll - (float) vertical * 18, 0f, maxScroll());
            return true;
        }
        return super.mouseScrolled(mx, my, horizontal, vertical);
    }

    // --------------------------------------------------------------------------------------------
    // Rendering
    // --------------------------------------------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        // The backdrop is drawn in extractRenderState.
    }

    /** The colour laid over the game behind the dialog. */
    protected int backdropColor() {
        // A mostly opaque dark tint drawn over the whole screen; subclasses may override it.
        return 0xB0050508;
    }

    /** The colour of the dialog's panel. */
    protected int panelColor() {
        // The panel is the configured base colour darkened by 12% toward black.
        return Ui.blend(config.getPanelBaseColor(), 0xFF000000, 0.12f);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor c, int mx, int my, float delta) {
        c.fill(0, 0, width, height, backdropColor());
        // Two soft shadow rings go outside the panel, with alpha 16 at 2 px out and 25 at 1 px
        // out. They are followed by the border ring and the panel fill.
        for (int i = 2; i >= 1; i--) {
            Ui.ring(c, panelLeft - i, panelTop - i, panelWidth + i * 2, panelHeight + i * 2,
                    6 + i, Ui.withAlpha(0, 50 / (i + 1)));
        }
        Ui.ring(c, panelLeft - 1, panelTop - 1, panelWidth + 2, panelHeight + 2, 7, config.getBorderColor());
        Ui.rounded(c, panelLeft, panelTop, panelWidth, panelHeight, 6, panelColor());

        // When a back square is shown, the title and subtitle move 34 px to the right to clear it.
        int titleX = contentX + (showBack ? 34 : 0);
        MenuText.draw(c, font, getTitle(), titleX, panelTop + 17, config.getTextColor());
        MenuText.draw(c, font, Component.literal(subtitle), titleX, panelTop + 31, config.getMutedColor());
        drawSquare(c, panelLeft + panelWidth - 48, panelTop + 16, "\u00d7",
                Ui.inside(mx, my, panelLeft + panelWidth - 48, panelTop + 16, 24, 24));
        if (showBack) {
            drawSquare(c, panelLeft + 24, panelTop + 16, "<",
                    Ui.inside(mx, my, panelLeft + 24, panelTop + 16, 24, 24));
        }
        // Draws the divider under the title block, 54 px below the top of the panel and above the
        // body, which starts at 70 px.
        c.fill(contentX, panelTop + FOOTER, contentX + contentWidth, panelTop + FOOTER + 1, config.getBorderColor());

        // Rows are clipped to the view so that partly scrolled rows do not draw over the header or
        // the footer.
        c.enableScissor(contentX - 4, viewTop, contentX + contentWidth + 4, viewBottom);
        int off = Math.round(scroll);
        for (Row row : rows) {
            int y = viewTop + row.y - off;
            // A row counts as visible if any part of it overlaps the view. Rows are still rendered
            // when off-screen so their widgets can update position and visibility.
            boolean visible = y + row.h > viewTop && y < viewBottom;
            row.render(c, contentX, y, contentWidth, mx, my, visible);
        }
        c.disableScissor();

        int max = maxScroll();
        if (max > 0) {
            int viewH = viewBottom - viewTop;
            // The thumb is scaled to the share of the content that is visible, but is never
            // shorter than 16 px. With a 52 px view over 94 px of content it is 28 px tall and
            // travels 24 px over a 42 px scroll range.
            int thumbH = Math.max(16, viewH * viewH / contentHeight);
            int thumbY = viewTop + Math.round((viewH - thumbH) * (scroll / max));
            int sx = panelLeft + panelWidth - 14;
            Ui.rounded(c, sx, viewTop, 3, viewH, 1, config.getSliderTrackColor());
            Ui.rounded(c, sx, thumbY, 3, thumbH, 1, config.getSliderThumbColor());
        }

        String error = errorText.get();
        if (error != null) {
            // The error line sits 8 px below the view. This is inside the footer band and above
            // the buttons, which start 20 px below the view.
            MenuText.draw(c, font, Component.literal(Lang.t(error)), contentX, viewBottom + 8, 0xFFE0606A);
        }

        layoutFooter();
        for (List<Btn> list : List.of(footerLeft, footerRight)) {
            for (Btn b : list) {
                boolean enabled = b.enabled.getAsBoolean();
                // Disabled buttons always ease back to no hover. The key is the label, so footer
                // buttons with the same label share one animation.
                float hv = DialogScreen.this.hover("f:" + b.label, enabled && Ui.inside(mx, my, b.x, b.y, b.w, b.h));
                drawButton(c, b.x, b.y, b.w, b.h, b.label, b.style, enabled, hv);
            }
        }
        // The superclass call comes last so that widgets draw on top of the cards that frame them.
        super.extractRenderState(c, mx, my, delta);
    }

    /** A themed horizontal slider backed by the chat config's colors. */
    protected class DialogSlider extends AbstractSliderButton {
        private final int minValue;
        private final int maxValue;
        private final IntConsumer onChange;

        DialogSlider(int x, int y, int width, int height, int initialValue, int minValue, int maxValue, IntConsumer onChange) {
            // The starting value is scaled into 0 to 1 from the min to max range: for example 25
            // in the range 0 to 100 gives 0.25.
            super(x, y, width, height, Component.empty(), (double) (initialValue - minValue) / (maxValue - minValue));
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.onChange = onChange;
            // The label is set up front so that the number shows before the slider is first moved.
            updateMessage();
        }

        private int intValue() {
            // Turns the 0 to 1 position back into an integer by rounding: with min 0, max 10 and a
            // value of 0.46 this gives 5.
            return minValue + (int) Math.round(value * (maxValue - minValue));
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.literal(String.valueOf(intValue())));
        }

        @Override
        protected void applyValue() {
            // Passes on the rounded integer rather than the raw fraction every time the slider
            // value changes.
            onChange.accept(intValue());
        }

        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
            int x = getX();
            int y = getY();
            Ui.rounded(context, x, y, width, height, 3, config.getBorderColor());
            Ui.rounded(context, x + 1, y + 1, width - 2, height - 2, 2, MenuText.inset(config.getPanelBaseColor(), 0.45f));
            // The 8 px knob moves across width − 12 px, starting 2 px in from the left. At value 1
            // its right edge stops 2 px before the end of the track.
            int knobX = x + 2 + (int) (value * Math.max(0, width - 12));
            Ui.rounded(context, knobX, y + 2, 8, height - 4, 2, config.getAccentColor());
            MenuText.center(context, Minecraft.getInstance().font, getMessage(),
                    x + width / 2, y + (height - 8) / 2, config.getTextColor());
        }
    }
}
