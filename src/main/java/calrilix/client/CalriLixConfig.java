package calrilix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.lwjgl.glfw.GLFW;

public final class CalriLixConfig {
    // accent, panel, text, muted, border, sliderTrack, sliderThumb
    // Gray is the default; the rest are presets.
    private record Theme(String name, int accent, int panel, int text, int muted, int border,
                         int track, int thumb) {}

    /**
     * Gray must match the field defaults below and themeAccent's fallback, because a fresh config
     * counts as Gray without applyTheme ever running.
     */
    private static final Theme[] THEMES = {
            new Theme("Gray", 0xFFC5C8D0, 0xFF1B1C20, 0xFFF2F3F5, 0xFF9EA1AA, 0xFF35373D, 0xFF2F3137, 0xFFE6E8EC),
            new Theme("Light", 0xFF0090FF, 0xFFE6E8ED, 0xFF0090FF, 0xFF4A4F5C, 0xFFA3A8B5, 0xFFB5BAC6, 0xFFFFFFFF),
            new Theme("Midnight", 0xFF5B7CFF, 0xFF12141F, 0xFFEEF0FA, 0xFF9A9FBC, 0xFF2A2F47, 0xFF272B40, 0xFF8DA4FF),
            new Theme("Ocean", 0xFF2EC4D6, 0xFF0F1B22, 0xFFE9F6F8, 0xFF8FB0B8, 0xFF22404A, 0xFF1F3640, 0xFF7BE0EC),
            new Theme("Rose", 0xFFFF7FAF, 0xFF22141B, 0xFFFBEFF4, 0xFFC29AAB, 0xFF4A2C39, 0xFF3D2430, 0xFFFFA8C7),
            new Theme("Purple", 0xFF9B7BFF, 0xFF181822, 0xFFF2F0FA, 0xFFAAA7BC, 0xFF343344, 0xFF353346, 0xFFB5A0FF)
    };

    /**
     * Gson skips static fields, so only the instance settings are written.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved when the class loads, through the Fabric loader.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("calrilix.json");
    private static final CalriLixConfig INSTANCE = new CalriLixConfig();

    private String theme = "Gray";
    private String language = "en";

    /**
     * Kept as-is; neither reading nor setMenuKey range-checks it.
     */
    private int menuKey = GLFW.GLFW_KEY_RIGHT_SHIFT;

    /**
     * These defaults are the Gray theme's values.
     */
    private int accentColor = 0xFFC5C8D0;
    private int panelColor = 0xFF1B1C20;
    private int textColor = 0xFFF2F3F5;
    private int mutedColor = 0xFF9EA1AA;
    private int borderColor = 0xFF35373D;
    private int sliderTrackColor = 0xFF2F3137;
    private int sliderThumbColor = 0xFFE6E8EC;
    /**
     * Percent, 0-100; getPanelColor turns it into the panel's alpha.
     */
    private int panelTransparency = 90;
    private int dimStrength = 55;   // darkness of the backdrop behind the menu (0 = none, 100 = black)
    private boolean animations = true;
    // The menu renders text without shadow by default.
    private boolean menuTextShadow = false;

    // Chat display controls.
    private int chatScale = 100;     // percent
    private int chatWidth = 100;     // percent
    private int chatHeight = 100;    // percent
    private int chatSpacing = 0;     // extra spacing between messages

    private boolean timestamps = true;
    private boolean compactMessages = false;
    private boolean chatHeads = true;        // show a sender's profile icon left of their messages
    private boolean combineRepeated = false; // collapse identical consecutive messages into "(xN)"
    private boolean rightClickCopy = true;   // right-click a message to copy it

    /**
     * Per-popup visual overrides in one place, so the fields don't sprawl across the
     * config root. Every field has a built-in default; gson backfills defaults for
     * profiles that lack them. {@link #validate()} re-checks each time a profile is read.
     */
    public static final class Patches {
        // Time widget.
        public boolean timeSystem      = true;
        public String  timePattern     = "HH:mm";
        public String  timeDecor       = "&r[$]&r ";   // $ = time, &-codes recolor the time
        public int     timeColor       = 0xFF9EA1AA;
        public boolean timeHover       = true;
        public String  hoverPattern    = "EEEE, d MMMM yyyy, HH:mm:ss";
        // Repeat counter.
        public String  counterDecor    = " &7(x$)"; // $ = count; &-codes work
        public int     counterColor    = 0xFF9EA1AA;
        public boolean counterCheckStyle = false;
        // Other visuals.
        public int     compactDistance = 1;
        public boolean boundary        = true;     // session divider
        public String  boundaryDecor   = "&8&m   &r &7$ &8&m   ";
        /** Custom display name in message headers. */
        public boolean nameCustom      = false;
        /** Decoration around the sender name; $ = name, &-codes work. */
        public String  nameDecor       = "<$>";
        /** Color of the sender name in message headers. */
        public int     nameColor       = 0xFFF2F3F5;
        /** Right-click context menu for messages. */
        public boolean contextMenu     = true;
        /** Context-menu outline color. */
        public int     outlineColor    = 0xFFC5C8D0;
        /** Context-menu "Reply" pattern; $ = the sender name. */
        public String  replyFormat     = "/msg $ ";
        /** Custom message body and header bar colors. */
        public int     bodyColor       = 0xFF101114;
        public int     barColor        = 0xFF17181C;
        /** Opacities (percent) of the translucent surfaces outside the settings panel. */
        public int     bodyOpacity     = 75;
        public int     barOpacity      = 90;
        public int     hudOpacity      = 40;
        /** Message text color of the chat windows and their bar controls. */
        public int     textColor       = 0xFFFFFFFF;
        /** Accent of the chat windows' tabs and the filter bar. */
        public int     tabAccent       = 0xFFC5C8D0;
        /** Shadow under the chat windows' message text. */
        public boolean textShadow      = true;

        /** Clamp opacities and backfill empty patterns. */
        void validate() {
            // Opacities live apart from the colors, which are forced opaque below.
            bodyOpacity     = CalriLixConfig.clamp(bodyOpacity, 0, 100);
            barOpacity      = CalriLixConfig.clamp(barOpacity, 0, 100);
            hudOpacity      = CalriLixConfig.clamp(hudOpacity, 0, 100);
            // Colors are forced opaque.
            bodyColor |= 0xFF000000;
            barColor  |= 0xFF000000;
            textColor |= 0xFF000000;
            tabAccent |= 0xFF000000;
            // Date patterns are replaced when null or blank. The decor strings below are replaced
            // only when null, so an empty decor stays empty.
            if (timePattern == null || timePattern.isBlank()) timePattern = "HH:mm";
            if (hoverPattern == null || hoverPattern.isBlank()) hoverPattern = "EEEE, d MMMM yyyy, HH:mm:ss";
            // The null fallbacks are plainer than the initializer defaults and carry no color
            // codes.
            if (timeDecor == null) timeDecor = "[$] ";
            if (counterDecor == null) counterDecor = " (x$)";
            if (boundaryDecor == null) boundaryDecor = "$";
            // A name template without the placeholder would show no name at all.
            if (nameDecor == null || !nameDecor.contains("$")) nameDecor = "<$>";
            if (replyFormat == null) replyFormat = "/msg $ ";
            // Compact distance stays between 1 and 20.
            compactDistance = CalriLixConfig.clamp(compactDistance, 1, 20);
            timeColor    |= 0xFF000000;
            counterColor |= 0xFF000000;
            nameColor    |= 0xFF000000;
            outlineColor |= 0xFF000000;
        }
    }

    /** Per-popup visual overrides; {@link #patches()} backfills a missing object. */
    private Patches patches = new Patches();

    public Patches patches() {
        // A null patches field is replaced on first access.
        if (patches == null) patches = new Patches();
        return patches;
    }

    private CalriLixConfig() {
    }

    public static CalriLixConfig getInstance() {
        return INSTANCE;
    }

    public static String[] themeNames() {
        String[] names = new String[THEMES.length];
        for (int i = 0; i < THEMES.length; i++) names[i] = THEMES[i].name();
        return names;
    }

    /** Characteristic accent color used to swatch theme entries in pickers. */
    public static int themeAccent(String name) {
        // Unknown names get Gray's accent.
        for (Theme t : THEMES) if (t.name().equals(name)) return t.accent();
        return 0xFFC5C8D0;
    }

    /** Switches to a built-in theme and re-colours key fields immediately. */
    public void applyTheme(String name) {
        // An unknown name changes nothing and skips the save. Only the name and the seven colors
        // change; transparency, dim and chat settings stay.
        for (Theme t : THEMES) {
            if (t.name().equals(name)) {
                theme = t.name();
                accentColor = t.accent();
                panelColor = t.panel();
                textColor = t.text();
                mutedColor = t.muted();
                borderColor = t.border();
                sliderTrackColor = t.track();
                sliderThumbColor = t.thumb();
                save();
                return;
            }
        }
    }

    public static void load() {
        // A first run writes the defaults and reads nothing.
        if (!Files.exists(PATH)) {
            save();
            return;
        }

        try {
            // A non-object root throws from getAsJsonObject and is caught below, so nothing is
            // applied.
            JsonObject json = JsonParser.parseString(Files.readString(PATH)).getAsJsonObject();
            readFrom(json, true);
            // The Light theme always re-applies its preset colours on load.
            if ("Light".equals(INSTANCE.theme)) INSTANCE.applyTheme("Light");
        } catch (Exception e) {
            // Never crash the client over a malformed config; just report it.
            System.err.println("[Nobody] Could not load config: " + e.getMessage());
        }
    }

    /**
     * Applies appearance settings from {@code json} into the live config and saves the
     * whole state. Missing fields keep their current values, so partial profile files
     * overlay cleanly. Menu keybind and language are not part of a profile.
     */
    public static void applyProfile(JsonObject json) {
        // globals is false, so language and menuKey in a profile are ignored. Patches are not
        // overlaid: a profile without them resets them to defaults.
        readFrom(json, false);
        save();
    }

    /**
     * Serialises the current settings as a profile JSON object: every field except the
     * menu keybind and language.
     */
    public static JsonObject toProfileJson() {
        // The same private fields that save writes, including theme and patches.
        JsonObject out = GSON.toJsonTree(INSTANCE).getAsJsonObject();
        out.remove("language");
        out.remove("menuKey");
        return out;
    }

    /**
     * Read appearance (and, when {@code globals}, language/keybind) fields from JSON.
     * Fields missing from the JSON keep their current value.
     */
    private static void readFrom(JsonObject json, boolean globals) {
        // Any string is taken here; validate later caps the length.
        if (json.has("theme")) INSTANCE.theme = json.get("theme").getAsString();
        if (globals) {
            if (json.has("language")) INSTANCE.language = json.get("language").getAsString();
            INSTANCE.menuKey = readInt(json, "menuKey", INSTANCE.menuKey);
        }

        INSTANCE.accentColor = readColor(json, "accentColor", INSTANCE.accentColor);
        INSTANCE.panelColor = readColor(json, "panelColor", INSTANCE.panelColor);
        INSTANCE.textColor = readColor(json, "textColor", INSTANCE.textColor);
        INSTANCE.mutedColor = readColor(json, "mutedColor", INSTANCE.mutedColor);
        INSTANCE.borderColor = readColor(json, "borderColor", INSTANCE.borderColor);
        INSTANCE.sliderTrackColor = readColor(json, "sliderTrackColor", INSTANCE.sliderTrackColor);
        INSTANCE.sliderThumbColor = readColor(json, "sliderThumbColor", INSTANCE.sliderThumbColor);
        INSTANCE.panelTransparency = readInt(json, "panelTransparency", INSTANCE.panelTransparency);
        INSTANCE.dimStrength = readInt(json, "dimStrength", INSTANCE.dimStrength);

        INSTANCE.chatScale = readInt(json, "chatScale", INSTANCE.chatScale);
        INSTANCE.chatWidth = readInt(json, "chatWidth", INSTANCE.chatWidth);
        INSTANCE.chatHeight = readInt(json, "chatHeight", INSTANCE.chatHeight);
        INSTANCE.chatSpacing = readInt(json, "chatSpacing", INSTANCE.chatSpacing);
        // A missing patches object falls back to all defaults.
        Patches readPatches = null;
        // A patches value that is not an object counts as missing.
        if (json.has("patches") && json.get("patches").isJsonObject()) {
            // Gson builds Patches through its no-arg constructor, so fields absent from the JSON
            // keep their initializer values. One unreadable field fails the whole object, so only
            // the fields that read alone are kept and the others keep their defaults.
            JsonObject kept = new JsonObject();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("patches").entrySet()) {
                JsonObject one = new JsonObject();
                one.add(e.getKey(), e.getValue());
                try { GSON.fromJson(one, Patches.class); kept.add(e.getKey(), e.getValue()); }
                catch (Exception bad) {
                    System.err.println("[Nobody] Could not read patch " + e.getKey() + ": " + bad.getMessage());
                }
            }
            readPatches = GSON.fromJson(kept, Patches.class);
        }
        // Patches are replaced as a whole and never merged with the current ones.
        INSTANCE.patches = readPatches == null ? new Patches() : readPatches;
        // Runs on every read, profiles included.
        INSTANCE.patches.validate();

        INSTANCE.animations = readBool(json, "animations", INSTANCE.animations);
        INSTANCE.menuTextShadow = readBool(json, "menuTextShadow", INSTANCE.menuTextShadow);
        INSTANCE.timestamps = readBool(json, "timestamps", INSTANCE.timestamps);
        INSTANCE.compactMessages = readBool(json, "compactMessages", INSTANCE.compactMessages);
        INSTANCE.chatHeads = readBool(json, "chatHeads", INSTANCE.chatHeads);
        INSTANCE.combineRepeated = readBool(json, "combineRepeated", INSTANCE.combineRepeated);
        INSTANCE.rightClickCopy = readBool(json, "rightClickCopy", INSTANCE.rightClickCopy);

        // Runs last so the clamps cover everything read above.
        INSTANCE.validate();
    }

    private static int readInt(JsonObject json, String key, int fallback) {
        // A non-numeric value throws to the caller. load catches it; applyProfile does not.
        return json.has(key) ? json.get(key).getAsInt() : fallback;
    }

    private static boolean readBool(JsonObject json, String key, boolean fallback) {
        return json.has(key) ? json.get(key).getAsBoolean() : fallback;
    }

    /** Colours are carried as 32-bit ARGB and always read back as opaque. */
    private static int readColor(JsonObject json, String key, int fallback) {
        // Opaque ARGB values are negative as Java ints, so the JSON holds signed numbers such as
        // -1 for 0xFFFFFFFF. A stored 0x00336699 reads back as 0xFF336699.
        return readInt(json, key, fallback) | 0xFF000000;
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // The whole instance is rewritten on every setter call, one file write per change.
            // Only I/O errors are caught.
            Files.writeString(PATH, GSON.toJson(INSTANCE));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save config: " + e.getMessage());
        }
    }

    /** Caps the theme name, clamps ranges and forces colours opaque after reading. */
    private void validate() {
        // The name is not checked against the theme list. A null name or one longer than 24 chars
        // becomes Custom.
        if (theme == null || theme.length() > 24) theme = "Custom";
        panelTransparency = clamp(panelTransparency, 0, 100);
        dimStrength = clamp(dimStrength, 0, 100);
        // Chat sizes are percentages limited to 50-150, and spacing to 0-10.
        chatScale = clamp(chatScale, 50, 150);
        chatWidth = clamp(chatWidth, 50, 150);
        chatHeight = clamp(chatHeight, 50, 150);
        chatSpacing = clamp(chatSpacing, 0, 10);
        accentColor |= 0xFF000000;
        panelColor |= 0xFF000000;
        textColor |= 0xFF000000;
        mutedColor |= 0xFF000000;
        borderColor |= 0xFF000000;
        sliderTrackColor |= 0xFF000000;
        sliderThumbColor |= 0xFF000000;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public int getMenuKey() {
        return menuKey;
    }

    public void setMenuKey(int key) {
        this.menuKey = key;
        save();
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        // Anything but "ru", null included, becomes "en".
        this.language = "ru".equals(value) ? "ru" : "en";
        save();
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String value) {
        // Only the name changes; colours stay as they are, unlike applyTheme. Null becomes Gray,
        // and the length is not capped until the next load.
        this.theme = value == null ? "Gray" : value;
        save();
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int v) {
        // Alpha is forced to FF whatever the caller passes.
        this.accentColor = v | 0xFF000000;
        save();
    }

    /** Panel colour with the transparency slider applied as the alpha channel. */
    public int getPanelColor() {
        // At 90%, round(229.5) = 230, so the default panel comes out as 0xE61B1C20. The stored
        // alpha is discarded.
        int alpha = Math.round(panelTransparency * 255.0F / 100.0F);
        return (alpha << 24) | (panelColor & 0x00FFFFFF);
    }

    /** The theme's panel base colour without any transparency applied. */
    public int getPanelBaseColor() {
        return panelColor;
    }

    public void setPanelBaseColor(int v) {
        this.panelColor = v | 0xFF000000;
        save();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int v) {
        this.textColor = v | 0xFF000000;
        save();
    }

    public int getMutedColor() {
        return mutedColor;
    }

    public void setMutedColor(int v) {
        this.mutedColor = v | 0xFF000000;
        save();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int v) {
        this.borderColor = v | 0xFF000000;
        save();
    }

    public int getSliderTrackColor() {
        return sliderTrackColor;
    }

    public void setSliderTrackColor(int v) {
        this.sliderTrackColor = v | 0xFF000000;
        save();
    }

    public int getSliderThumbColor() {
        return sliderThumbColor;
    }

    public void setSliderThumbColor(int v) {
        this.sliderThumbColor = v | 0xFF000000;
        save();
    }

    public int getPanelTransparency() {
        return panelTransparency;
    }

    public void setPanelTransparency(int v) {
        // Clamped before saving, matching validate's range.
        this.panelTransparency = clamp(v, 0, 100);
        save();
    }

    public int getDimStrength() {
        return dimStrength;
    }

    public void setDimStrength(int v) {
        this.dimStrength = clamp(v, 0, 100);
        save();
    }

    public boolean isAnimations() {
        return animations;
    }

    public void setAnimations(boolean v) {
        this.animations = v;
        save();
    }

    public boolean isMenuTextShadow() {
        return menuTextShadow;
    }

    public void setMenuTextShadow(boolean v) {
        this.menuTextShadow = v;
        save();
    }

    public int getChatScale() {
        return chatScale;
    }

    public void setChatScale(int v) {
        this.chatScale = clamp(v, 50, 150);
        save();
    }

    public int getChatWidth() {
        return chatWidth;
    }

    public void setChatWidth(int v) {
        this.chatWidth = clamp(v, 50, 150);
        save();
    }

    public int getChatHeight() {
        return chatHeight;
    }

    public void setChatHeight(int v) {
        this.chatHeight = clamp(v, 50, 150);
        save();
    }

    public int getChatSpacing() {
        return chatSpacing;
    }

    public void setChatSpacing(int v) {
        this.chatSpacing = clamp(v, 0, 10);
        save();
    }

    public boolean isTimestamps() {
        return timestamps;
    }

    public void setTimestamps(boolean v) {
        this.timestamps = v;
        save();
    }

    public boolean isChatHeads() {
        return chatHeads;
    }

    public void setChatHeads(boolean v) {
        this.chatHeads = v;
        save();
    }

    public boolean isCombineRepeated() {
        return combineRepeated;
    }

    public void setCombineRepeated(boolean v) {
        this.combineRepeated = v;
        save();
    }

    public boolean isRightClickCopy() {
        return rightClickCopy;
    }

    public void setRightClickCopy(boolean v) {
        this.rightClickCopy = v;
        save();
    }

    public boolean isCompactMessages() {
        return compactMessages;
    }

    public void setCompactMessages(boolean v) {
        this.compactMessages = v;
        save();
    }

}
