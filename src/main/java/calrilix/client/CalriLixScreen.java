/*
 * Builds the settings dialog as a column of rows: the page buttons, then the rows of the chosen
 * page, then a Done button and a message line. Each instance shows one fixed page, so switching
 * page or language makes a new screen that carries over the open time. The controls write straight
 * into the shared config, the patch settings or the chat extras; the chat page saves through
 * patched or extrasChanged, which also rebuild the chat tabs when needed. Actions that change what
 * the rows show call rebuild, which keeps this instance along with its note, search text and
 * ignore input.
 */
package calrilix.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The settings menu, opened by the menu key or /calrilix. A row of page buttons tops the body;
 * every change goes straight to the config, the chat options or the profiles and is saved there.
 */
public class CalriLixScreen extends DialogScreen {
    /**
     * Titles of the page buttons; a title's position is its page number, so the index constants
     * below and the selected check in PageRow depend on this order.
     */
    private static final String[] PAGES = {
            "Overview", "Chat", "Windows", "Profiles", "Colors", "Themes", "Effects", "Controls"};
    private static final int OVERVIEW = 0;
    private static final int CHAT = 1;
    private static final int WINDOWS = 2;
    private static final int PROFILES = 3;
    private static final int COLORS = 4;
    private static final int THEMES = 5;
    private static final int EFFECTS = 6;
    private static final int CONTROLS = 7;

    /**
     * Fixed for this screen's life; a different page is shown by building a new screen through
     * reopen.
     */
    private final int page;
    /** When the menu first opened; a page switch or a new language keeps it, so it fades in once. */
    private final long opened;

    /**
     * Set by a click on KeyCard and cleared by the next key press, which is then taken as the new
     * menu key.
     */
    private boolean waitingForKey;
    /**
     * Shown by the error line when the search pattern is valid; it survives rebuild but not
     * reopen, since reopen makes a fresh screen.
     */
    private String note;
    /**
     * Starts from the live search query so the field shows what is searched now; it is kept here
     * because every setSearch call needs the text again when a flag toggles.
     */
    private String searchText = ChatUi.searchQuery();
    /**
     * Only held between rebuilds; nothing is stored until one of the ignore buttons uses it.
     */
    private String ignoreInput = "";

    public CalriLixScreen() {
        // The open time is taken only here, so the fade starts when the menu is first opened.
        this(OVERVIEW, System.currentTimeMillis());
    }

    private CalriLixScreen(int page, long opened) {
        super(null, "CHAT CLIENT", "Your chat. Your style.", false);
        this.page = page;
        this.opened = opened;
    }

    /** Opens the menu anew, so the title, the page and the scroll start fresh. */
    private void reopen(int next) {
        // Does nothing before the screen has a client; passing the old open time keeps the fade
        // from starting again.
        if (minecraft != null) minecraft.gui.setScreen(new CalriLixScreen(next, opened));
    }

    @Override
    protected void build() {
        // Added before any page rows, so every page starts with the page buttons.
        add(new PageRow());
        switch (page) {
            case CHAT -> buildChat();
            case WINDOWS -> buildWindows();
            case PROFILES -> {
                buildProfiles(ProfileManager.CHATS, "Chat profiles", "Chat profile on this server");
                buildProfiles(ProfileManager.COLORS, "Color profiles", "Color profile");
            }
            case COLORS -> buildColors();
            case THEMES -> buildThemes();
            case EFFECTS -> buildEffects();
            case CONTROLS -> buildControls();
            // Covers the overview page and any index with no page of its own.
            default -> buildOverview();
        }
        footerRight("Done", STYLE_PRIMARY, this::onClose, null);
        // A broken search pattern is told first; otherwise the last note of an action shows.
        error(() -> page == CHAT && !ChatUi.validQuery(searchText, ChatUi.searchRegex(), ChatUi.searchCase())
                ? "This regular expression is not valid." : note);
    }

    private void buildOverview() {
        add(new SectionRow("Overview", "Make the interface yours."));
        add(new PreviewRow());
        add(new ButtonRow("Customize colors", () -> reopen(COLORS)));
        add(new ButtonRow("Pick a theme", () -> reopen(THEMES)));
        add(new ButtonRow("Chat settings", () -> reopen(CHAT)));
        // Spacing runs from 0 to 10 and is written to the config on each slider change.
        add(new SliderCard("Message spacing", null, slider(config.getChatSpacing(), 0, 10, config::setChatSpacing)));
        // Timestamps and combining are burned into the stored lines, so the tabs are rebuilt.
        add(new ToggleCard("Timestamps", null, config::isTimestamps,
                v -> { config.setTimestamps(v); ChatTabs.refresh(); }));
        add(new ToggleCard("Compact messages", null, config::isCompactMessages, config::setCompactMessages));
        add(new ToggleCard("Chat heads", null, config::isChatHeads, config::setChatHeads));
        add(new ToggleCard("Combine repeated messages", null, config::isCombineRepeated,
                v -> { config.setCombineRepeated(v); ChatTabs.refresh(); }));
        add(new ToggleCard("Right-click copies a message", null, config::isRightClickCopy, config::setRightClickCopy));
    }

    /** Checks and saves the patches; {@code refresh} rebuilds the tabs when stored lines change. */
    private void patched(boolean refresh) {
        // The patches are validated before saving, so the file gets the values after validation.
        config.patches().validate();
        CalriLixConfig.save();
        if (refresh) ChatTabs.refresh();
    }

    /**
     * Saves the extras; refresh is passed when the change affects which lines are shown or how
     * they look.
     */
    private void extrasChanged(boolean refresh) {
        ChatExtras.save();
        if (refresh) ChatTabs.refresh();
    }

    /**
     * Puts the label as a heading above a text field; the field holds at most maxLength characters
     * and hands each new value to set.
     */
    private void textRow(String label, String value, int maxLength, Consumer<String> set) {
        add(new SectionRow(label, null));
        add(new FieldRow(field(value, maxLength, set)));
    }

    /**
     * Same layout as textRow, but with a field that edits a colour as hex.
     */
    private void hexRow(String label, int value, Consumer<Integer> set) {
        add(new SectionRow(label, null));
        add(new FieldRow(hexField(value, set)));
    }

    private void buildChat() {
        // Both are the live settings objects, so the lambdas below change them in place before
        // saving.
        CalriLixConfig.Patches p = config.patches();
        ChatExtras.Data ex = ChatExtras.data();

        add(new SectionRow("Time", null));
        // Settings that change stored lines pass true to patched; hover, menu and window look
        // settings pass false.
        add(new ToggleCard("Timestamp system messages", null, () -> p.timeSystem,
                v -> { p.timeSystem = v; patched(true); }));
        textRow("Time format (HH:mm:ss)", p.timePattern, 64, v -> { p.timePattern = v; patched(true); });
        textRow("Time text ($ = time, &a = color)", p.timeDecor, 64, v -> { p.timeDecor = v; patched(true); });
        hexRow("Time color (HEX)", p.timeColor, v -> { p.timeColor = v; patched(true); });
        add(new ToggleCard("Full date on hover", null, () -> p.timeHover, v -> { p.timeHover = v; patched(false); }));
        textRow("Hover format", p.hoverPattern, 64, v -> { p.hoverPattern = v; patched(false); });

        add(new SectionRow("Repeated messages", null));
        textRow("Counter text ($ = number)", p.counterDecor, 64, v -> { p.counterDecor = v; patched(true); });
        hexRow("Counter color (HEX)", p.counterColor, v -> { p.counterColor = v; patched(true); });
        add(new ToggleCard("Compare formatting too", null, () -> p.counterCheckStyle,
                v -> { p.counterCheckStyle = v; patched(true); }));
        // Sets how many earlier messages are checked for a repeat, from 1 to 20.
        add(new SliderCard("Messages to compare", null,
                slider(p.compactDistance, 1, 20, v -> { p.compactDistance = v; patched(true); })));

        add(new SectionRow("Between sessions", null));
        add(new ToggleCard("Line when you join again", null, () -> p.boundary, v -> { p.boundary = v; patched(true); }));
        textRow("Line text ($ = world)", p.boundaryDecor, 64, v -> { p.boundaryDecor = v; patched(true); });

        add(new SectionRow("Player names", null));
        add(new ToggleCard("Custom player names", null, () -> p.nameCustom, v -> { p.nameCustom = v; patched(true); }));
        textRow("Name format ($ = name)", p.nameDecor, 64, v -> { p.nameDecor = v; patched(true); });
        hexRow("Name color (HEX)", p.nameColor, v -> { p.nameColor = v; patched(true); });

        add(new SectionRow("Message menu", null));
        add(new ToggleCard("Right-click menu", null, () -> p.contextMenu, v -> { p.contextMenu = v; patched(false); }));
        hexRow("Selection color (HEX)", p.outlineColor, v -> { p.outlineColor = v; patched(false); });
        textRow("Reply text ($ = name)", p.replyFormat, 64, v -> { p.replyFormat = v; patched(false); });

        add(new SectionRow("Windows", "Chat windows follow these colors."));
        hexRow("Window background", p.bodyColor, v -> { p.bodyColor = v; patched(false); });
        add(new SliderCard("Background opacity", null,
                slider(p.bodyOpacity, 0, 100, v -> { p.bodyOpacity = v; patched(false); })));
        hexRow("Tab bar", p.barColor, v -> { p.barColor = v; patched(false); });
        add(new SliderCard("Tab bar opacity", null,
                slider(p.barOpacity, 0, 100, v -> { p.barOpacity = v; patched(false); })));
        add(new SliderCard("Opacity when chat is closed", null,
                slider(p.hudOpacity, 0, 100, v -> { p.hudOpacity = v; patched(false); })));
        hexRow("Message text", p.textColor, v -> { p.textColor = v; patched(false); });
        hexRow("Tab accent", p.tabAccent, v -> { p.tabAccent = v; patched(false); });
        add(new ToggleCard("Text shadow", null, () -> p.textShadow, v -> { p.textShadow = v; patched(false); }));
        // Copies the menu colours into the window look; the tab bar takes a shade derived from the
        // panel colour.
        add(new ButtonRow("Match menu theme", () -> {
            p.bodyColor = config.getPanelBaseColor();
            p.barColor = MenuText.side(config.getPanelBaseColor());
            p.textColor = config.getTextColor();
            p.tabAccent = config.getAccentColor();
            patched(false);
            // The hex fields keep the value they were built with, so the page is built again to
            // show the copied colours.
            rebuild();
        }));
        add(new ButtonRow("Reset window look", () -> {
            // A fresh Patches object supplies the defaults; only the window look fields are
            // copied, so time, counter and name settings stay as they are.
            CalriLixConfig.Patches d = new CalriLixConfig.Patches();
            p.bodyColor = d.bodyColor;
            p.barColor = d.barColor;
            p.bodyOpacity = d.bodyOpacity;
            p.barOpacity = d.barOpacity;
            p.hudOpacity = d.hudOpacity;
            p.textColor = d.textColor;
            p.tabAccent = d.tabAccent;
            p.textShadow = d.textShadow;
            patched(false);
            rebuild();
        }));

        add(new SectionRow("Search chat", "Only messages that match are shown."));
        // Each edit keeps the current case and regex flags and changes only the text.
        textRow("Search for", searchText, 64, v -> {
            searchText = v;
            ChatUi.setSearch(v, ChatUi.searchCase(), ChatUi.searchRegex());
        });
        // The toggles pass the held search text, so flipping a flag keeps the query.
        add(new ToggleCard("Case sensitive", "\"abc\" will not match \"ABC\".", ChatUi::searchCase,
                v -> ChatUi.setSearch(searchText, v, ChatUi.searchRegex())));
        add(new ToggleCard("Regular expression", "Use a regex pattern instead of plain text.", ChatUi::searchRegex,
                v -> ChatUi.setSearch(searchText, ChatUi.searchCase(), v)));
        // Both the search state and the held text are emptied, then the page is rebuilt so the
        // field shows it blank.
        add(new ButtonRow("Clear", () -> {
            ChatUi.clearSearch();
            searchText = "";
            rebuild();
        }));

        add(new SectionRow("Alerts", null));
        add(new ToggleCard("Do not disturb", "Mutes sounds and highlights.", () -> ex.dnd,
                v -> { ex.dnd = v; extrasChanged(true); }));
        add(new SectionRow("Mentions", null));
        add(new ToggleCard("Notice my name", null, () -> ex.mentions, v -> { ex.mentions = v; extrasChanged(true); }));
        add(new ToggleCard("Mention sound", null, () -> ex.mentionSound,
                v -> { ex.mentionSound = v; extrasChanged(false); }));
        add(new ToggleCard("Highlight mentions", null, () -> ex.mentionHighlight,
                v -> { ex.mentionHighlight = v; extrasChanged(true); }));
        hexRow("Mention color (HEX)", ex.mentionColor, v -> { ex.mentionColor = v; extrasChanged(true); });
        // The words are shown joined by commas and split back with ChatExtras.split on each edit;
        // this field allows 200 characters.
        textRow("Extra words (comma separated)", String.join(", ", ex.mentionWords), 200,
                v -> { ex.mentionWords = ChatExtras.split(v); extrasChanged(true); });

        add(new SectionRow("Ignore list", null));
        add(new ToggleCard("Ignore list enabled", null, () -> ex.ignoreEnabled,
                v -> { ex.ignoreEnabled = v; extrasChanged(true); }));
        add(new ToggleCard("Show placeholder instead", null, () -> ex.ignorePlaceholder,
                v -> { ex.ignorePlaceholder = v; extrasChanged(true); }));
        // Editing this field only stores the text; nothing is saved until an ignore button is
        // pressed.
        textRow("Name or word", ignoreInput, 64, v -> ignoreInput = v);
        ignoreButton("Ignore player", ChatExtras::ignorePlayer);
        ignoreButton("Ignore word", ChatExtras::ignoreWord);
        ignoredList("Ignored players", ex.ignoredPlayers);
        ignoredList("Ignored words", ex.ignoredWords);

        add(new SectionRow("History", "Right click a message to pin it or ignore its author."));
        add(new ToggleCard("Save chat history", null, () -> ex.saveHistory, v -> {
            ex.saveHistory = v;
            // History that is no longer kept is not left on disk either.
            if (!v) ChatTabs.deleteHistoryFile();
            extrasChanged(false);
        }));

        add(new SectionRow("Chat cache", null));
        // The count is read when the page is built, so it changes only after a rebuild, as after
        // the cache is cleared.
        add(new SectionRow(Lang.t("Messages in memory") + ": " + ChatTabs.storedCount(), null));
        add(new SectionRow(Lang.t("Oldest messages are removed after") + ": " + ChatTabs.HISTORY_LIMIT, null));
        add(new ButtonRow("Clear chat cache", () -> {
            ChatTabs.clearAll();
            // The note is set before the rebuild so the message line shows it on the new rows.
            note = "Chat cache cleared";
            rebuild();
        }));
    }

    /** Adds what the "Name or word" field holds to one of the ignore lists. */
    private void ignoreButton(String label, Consumer<String> ignore) {
        // Passes whatever the field holds, then empties it, refreshes the tabs and rebuilds so the
        // new entry and the empty field show.
        add(new ButtonRow(label, () -> {
            ignore.accept(ignoreInput);
            ignoreInput = "";
            ChatTabs.refresh();
            rebuild();
        }));
    }

    private void ignoredList(String title, List<String> entries) {
        // An empty list adds no heading at all.
        if (entries.isEmpty()) return;
        add(new SectionRow(title, null));
        // Loops over a copy because each card's action removes from the live list; each card keeps
        // its own entry.
        for (String entry : new ArrayList<>(entries)) {
            // The second action removes the entry by value, saves the extras and rebuilds the
            // list.
            add(new ActionCard(entry, null, () -> {}, () -> {
                entries.remove(entry);
                extrasChanged(true);
                rebuild();
            }));
        }
    }

    private void buildWindows() {
        add(new SectionRow("Windows", "Your chat windows and their tabs."));
        // Windows are labelled from 1, while the edit screen gets the zero-based index.
        List<ChatWindow> windows = ChatTabs.windows();
        for (int i = 0; i < windows.size(); i++) {
            // A copy of i, since the lambda can only capture a variable that does not change.
            int index = i;
            ChatWindow win = windows.get(i);
            add(new ButtonRow(Lang.t("Window") + " " + (i + 1),
                    () -> minecraft.gui.setScreen(new WindowEditScreen(this, win, index))));
            for (ChatTab tab : win.tabs) {
                add(new ButtonRow("    " + Lang.t(tab.name),
                        () -> minecraft.gui.setScreen(new TabEditScreen(this, tab, false))));
            }
            add(new ButtonRow("+  Add tab",
                    () -> minecraft.gui.setScreen(new TabEditScreen(this, ChatTabs.addTab(win), true))));
        }
        add(new ButtonRow("+  Add window", () -> {
            // The page is rebuilt so the new window and its buttons appear.
            ChatTabs.addWindow();
            rebuild();
        }));
    }

    private void buildProfiles(ProfileStore store, String title, String activeLabel) {
        add(new SectionRow(title, null));
        // The active profile's name is shown as the subtitle of this heading.
        add(new SectionRow(activeLabel, store.active()));
        for (String name : store.names()) {
            // Marked as selected when its name matches the active one, ignoring case.
            add(new RadioCard(name, null, () -> name.equalsIgnoreCase(store.active()), () -> {
                store.switchTo(name);
                rebuild();
            }));
        }
        add(new ButtonRow("+  New profile",
                () -> minecraft.gui.setScreen(new ProfileEditScreen(this, "", true, store))));
        add(new ButtonRow("Edit active profile",
                () -> minecraft.gui.setScreen(new ProfileEditScreen(this, store.active(), false, store))));
        add(new ButtonRow("Import from clipboard", () -> {
            String code = minecraft.keyboardHandler.getClipboard();
            // A null clipboard counts as empty text, so it fails the prefix check below.
            String text = code == null ? "" : code.trim();
            // Either the current or the old prefix is accepted; a null name from importCode means
            // the code is not for this kind of profile.
            if (!text.startsWith(store.PREFIX) && !text.startsWith(store.OLD_PREFIX)) {
                note = "Clipboard has no profile code";
            } else {
                String name = store.importCode(code);
                note = name == null ? "Clipboard has no code for this profile type" : Lang.t("Imported") + ": " + name;
            }
            rebuild();
        }));
    }

    /** A colour changed by hand no longer matches any theme. */
    private Consumer<Integer> byHand(Consumer<Integer> set) {
        // Applies the colour first, then names the theme Custom.
        return v -> {
            set.accept(v);
            config.setTheme("Custom");
        };
    }

    private void buildColors() {
        add(new SectionRow("Colors", "Any color you change by hand becomes Custom."));
        // Each colour setter is wrapped in byHand, so any edit here sets the theme to Custom.
        hexRow("Accent", config.getAccentColor(), byHand(config::setAccentColor));
        hexRow("Panel", config.getPanelBaseColor(), byHand(config::setPanelBaseColor));
        hexRow("Text", config.getTextColor(), byHand(config::setTextColor));
        hexRow("Muted text", config.getMutedColor(), byHand(config::setMutedColor));
        hexRow("Borders", config.getBorderColor(), byHand(config::setBorderColor));
        hexRow("Slider track", config.getSliderTrackColor(), byHand(config::setSliderTrackColor));
        hexRow("Slider thumb", config.getSliderThumbColor(), byHand(config::setSliderThumbColor));
        // Not wrapped in byHand, so turning the shadow on or off keeps the theme name.
        add(new ToggleCard("Menu text shadow", null, config::isMenuTextShadow, config::setMenuTextShadow));
    }

    private void buildThemes() {
        add(new SectionRow("Current theme", config.getTheme()));
        // One card per theme; picking one applies its colours and rebuilds the page.
        for (String name : CalriLixConfig.themeNames()) add(new ThemeCard(name));
    }

    private void buildEffects() {
        add(new SectionRow("Effects", null));
        add(new SliderCard("Panel opacity", null,
                slider(config.getPanelTransparency(), 0, 100, config::setPanelTransparency)));
        add(new SliderCard("Background dim", null, slider(config.getDimStrength(), 0, 100, config::setDimStrength)));
        add(new ToggleCard("Open animation", null, config::isAnimations, config::setAnimations));
    }

    private void buildControls() {
        add(new SectionRow("Controls", null));
        add(new KeyCard());
        // Each language is named in itself, so it needs no translation.
        add(new RadioCard("English", null, () -> !Lang.isRu(), () -> {
            // The screen is reopened on the same page so every label is looked up again in the new
            // language.
            config.setLanguage("en");
            reopen(page);
        }));
        add(new RadioCard("Русский", null, Lang::isRu, () -> {
            config.setLanguage("ru");
            reopen(page);
        }));
        add(new SectionRow("Chat command", "/calrilix"));
        add(new SectionRow("Config file", "config/calrilix.json"));
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // With no key awaited, the key goes to the dialog's usual handling.
        if (!waitingForKey) return super.keyPressed(event);
        // Cleared first, so only one key is taken per click on the card.
        waitingForKey = false;
        // Escape keeps the old key.
        if (event.key() != GLFW.GLFW_KEY_ESCAPE) config.setMenuKey(event.key());
        // Returning true without calling super means the key does nothing more here, Escape
        // included.
        return true;
    }

    /** How far the menu has faded in, 0 to 1; always 1 with the open animation off. */
    private float fade() {
        if (!config.isAnimations()) return 1f;
        // The fade takes 250 ms; 125 ms after opening it is 0.5, and from 250 ms it stays 1.
        return Ui.clamp((System.currentTimeMillis() - opened) / 250f, 0f, 1f);
    }

    @Override
    protected int backdropColor() {
        // Black with an alpha from the dim setting: dim 60 gives 60 * 255 / 100 = 153, and at fade
        // 0.5 that is 76.5, rounded to 77.
        return Ui.withAlpha(0, Math.round(config.getDimStrength() * 255 / 100f * fade()));
    }

    @Override
    protected int panelColor() {
        int panel = config.getPanelColor();
        // The panel keeps its own alpha, scaled by the fade; an alpha of 204 at fade 0.5 becomes
        // 102.
        return Ui.withAlpha(panel, Math.round((panel >>> 24) * fade()));
    }

    /** Each page button as {x offset, y offset, width}, wrapping onto further lines. */
    private List<int[]> pageSpots() {
        List<int[]> out = new ArrayList<>();
        int x = 0, y = 0;
        for (String name : PAGES) {
            // Each button is its translated title's width plus 16 px of padding.
            int w = font.width(Lang.t(name)) + 16;
            // Wraps only when the line already has a button, so a button wider than the content
            // still gets a line of its own; with width 200, buttons 60, 50 and 70 wide sit at x 0,
            // 64 and 118, and a fourth 40 wide wraps to y 22.
            if (x > 0 && x + w > contentWidth) {
                x = 0;
                // A line is 22 px apart: an 18 px button and a 4 px gap.
                y += 22;
            }
            out.add(new int[] {x, y, w});
            // 4 px gap between buttons on a line.
            x += w + 4;
        }
        return out;
    }

    /**
     * Draws the page buttons and switches page on a click; the spots are worked out once, when the
     * row is made.
     */
    private class PageRow extends Row {
        private final List<int[]> spots;

        PageRow() {
            // The spots go through a second constructor because the call to super must come first
            // and the row height depends on them.
            this(pageSpots());
        }

        private PageRow(List<int[]> spots) {
            // As high as its last line of buttons reaches.
            super(spots.get(spots.size() - 1)[1] + 18);
            this.spots = spots;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            for (int i = 0; i < spots.size(); i++) {
                int[] s = spots.get(i);
                // The button's index is compared with the page number, which relies on the order
                // of PAGES.
                boolean selected = i == page;
                boolean over = visible && Ui.inside(mx, my, x + s[0], y + s[1], s[2], 18);
                int accent = config.getAccentColor();
                // The open page is filled with the accent; another button mixes 20% of the accent
                // into the card colour while the mouse is over it.
                int bg = selected ? accent : Ui.blend(MenuText.card(config.getPanelBaseColor()), accent, over ? 0.2f : 0f);
                Ui.rounded(c, x + s[0], y + s[1], s[2], 18, 3, bg);
                MenuText.center(c, font, Component.literal(Lang.t(PAGES[i])), x + s[0] + s[2] / 2, y + s[1] + 5,
                        selected ? Ui.textOn(accent) : config.getTextColor());
            }
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            for (int i = 0; i < spots.size(); i++) {
                int[] s = spots.get(i);
                if (Ui.inside(mx, my, x + s[0], y + s[1], s[2], 18)) {
                    // A click on the open page is used up without reopening the screen.
                    if (i != page) reopen(i);
                    return true;
                }
            }
            return false;
        }
    }

    private class PreviewRow extends Row {
        PreviewRow() {
            // Fixed height of 96 px for the chat preview.
            super(96);
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            ChatUi.drawPreview(c, x, y, w, h);
        }
    }

    /** A theme to pick, with a swatch of its accent. */
    private class ThemeCard extends RadioCard {
        private final String name;

        ThemeCard(String name) {
            // Selected on an exact, case-sensitive match with the current theme name.
            super(name, null, () -> name.equals(config.getTheme()), () -> {
                config.applyTheme(name);
                // Fields keep the colours they were made with, so the page is built again.
                rebuild();
            });
            this.name = name;
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            super.render(c, x, y, w, mx, my, visible);
            // A 28 by 14 px swatch, 40 px in from the right edge and centred in the card's height.
            Ui.rounded(c, x + w - 40, y + (h - 14) / 2, 28, 14, 3, CalriLixConfig.themeAccent(name));
        }
    }

    /** Shows the menu key; a click waits for the next key pressed, which becomes the menu key. */
    private class KeyCard extends Card {
        KeyCard() {
            super("Open menu key", null);
        }

        @Override
        void render(GuiGraphicsExtractor c, int x, int y, int w, int mx, int my, boolean visible) {
            drawCard(c, x, y, w, 0, waitingForKey, x + 12, x + w - 120);
            // Shows a prompt while a key is awaited, otherwise the name of the current menu key.
            String key = waitingForKey ? Lang.t("Press a key...") : CalriLixClient.keyName();
            // Right-aligned with a 12 px margin and centred for 8 px high text.
            MenuText.draw(c, font, Component.literal(key), x + w - 12 - font.width(key), y + (h - 8) / 2,
                    config.getAccentColor());
        }

        @Override
        boolean click(double mx, double my, int x, int y, int w) {
            // A click outside the card is not used up, so other rows can take it.
            if (!Ui.inside(mx, my, x, y, w, h)) return false;
            waitingForKey = true;
            return true;
        }
    }
}
