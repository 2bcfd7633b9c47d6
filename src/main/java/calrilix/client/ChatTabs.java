/*
 * Keeps one global list of received chat messages and sorts each one into the tabs of every chat
 * window, using each tab's rules to decide whether it shows there. Incoming messages arrive
 * through handle, which appends them to the bounded history and passes them to store. store
 * applies ignore filtering, sender renaming, timestamps, tinting, repeat combining, unread marking
 * and sounds. Any change to windows, tabs or settings calls rebuildAll, which clears every tab and
 * replays the whole history through store silently. The window and tab layout is kept in one JSON
 * file and the newest part of the history in another. The first window and its Main tab exist from
 * class load and are updated in place, never replaced.
 */
package calrilix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.sounds.SoundEvents;

public final class ChatTabs {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("calrilix-tabs.json");

    /**
     * Fallback pattern that formatTime uses when the configured pattern cannot be built or
     * applied.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Only this many of the newest entries are written by saveHistory, although memory holds up to
     * HISTORY_LIMIT.
     */
    private static final int HISTORY_SAVED = 1000;
    /**
     * Also the upper bound applySave clamps each tab's messagesToKeep to.
     */
    static final int HISTORY_LIMIT = 16384;
    private static final int LOCKED_TAB_CAPACITY = 16384;

    /**
     * The unrendered message is kept so rebuildAll can render it again under the current settings.
     * When decorate is false, store skips renaming, timestamps and repeat combining.
     */
    private record Entry(long id, Component raw, long time, UUID sender, String senderName, boolean decorate) {
    }
    /**
     * handle and loadHistory hand out increasing ids; previewLines uses negative ids, so the two
     * never collide.
     */
    private static long nextId = 1L;

    /**
     * Shape of the tabs JSON. The Main tab is left out of the window lists, and only its three
     * colours are kept in the main* fields.
     */
    private static final class Save {
        List<ChatWindow> windows = new ArrayList<>();
        Integer mainBody, mainText, mainAccent;
    }

    private static final List<ChatWindow> WINDOWS = new ArrayList<>();
    static {
        // Because this window is created at class load and removeWindow, removeTab and applySave
        // never drop index 0, WINDOWS.get(0) always has an element.
        ChatWindow first = new ChatWindow();
        ChatTab main = new ChatTab();
        main.name = "Main";
        main.main = true;
        main.showsAll = true;
        main.messagesToKeep = LOCKED_TAB_CAPACITY;
        first.tabs.add(main);
        WINDOWS.add(first);
    }

    private static final Path HISTORY_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("calrilix-history.json");
    private static final Gson HISTORY_GSON = new Gson();

    /**
     * Oldest first and capped at HISTORY_LIMIT by handle. Tab lines are always derived from this
     * list.
     */
    private static final List<Entry> HISTORY = new ArrayList<>();

    private ChatTabs() {
    }

    public static List<ChatWindow> windows() {
        return WINDOWS;
    }

    /**
     * Flattened in window order, then tab order. store indexes its matched array by this order, so
     * both of its loops must see the same list.
     */
    private static List<ChatTab> allTabs() {
        List<ChatTab> out = new ArrayList<>();
        for (ChatWindow w : WINDOWS) out.addAll(w.tabs);
        return out;
    }

    /**
     * The new window starts with one ordinary tab, and the rebuild fills that tab from the
     * existing history at once.
     */
    public static ChatWindow addWindow() {
        ChatWindow w = new ChatWindow();
        ChatTab tab = new ChatTab();
        tab.name = "Chat";
        w.tabs.add(tab);
        WINDOWS.add(w);
        rebuildAll();
        save();
        return w;
    }

    public static void removeWindow(ChatWindow w) {
        // indexOf returns -1 for an unknown window and 0 for the first window; both cases are
        // ignored.
        if (WINDOWS.indexOf(w) <= 0) return;
        WINDOWS.remove(w);
        rebuildAll();
        save();
    }

    /**
     * Makes the new tab active but does not rebuild or save, so the tab stays empty until
     * rebuildAll runs.
     */
    public static ChatTab addTab(ChatWindow w) {
        ChatTab tab = new ChatTab();
        w.tabs.add(tab);
        w.active = w.tabs.size() - 1;
        w.scroll = 0;
        return tab;
    }

    public static void removeTab(ChatTab tab) {
        if (tab.main) return;
        for (ChatWindow w : new ArrayList<>(WINDOWS)) {
            if (!w.tabs.remove(tab)) continue;
            // A non-first window left with no tabs is dropped. The first window always keeps its
            // Main tab.
            if (w.tabs.isEmpty() && WINDOWS.indexOf(w) > 0) WINDOWS.remove(w);
            // Math.max keeps the range valid when no tabs are left: an empty list clamps to 0.
            w.active = Ui.clamp(w.active, 0, Math.max(0, w.tabs.size() - 1));
            w.scroll = 0;
            break;
        }
        rebuildAll();
        save();
    }

    /**
     * Showing a tab clears its unread count and mention flag.
     */
    public static void setActive(ChatWindow w, int index) {
        w.active = Ui.clamp(index, 0, Math.max(0, w.tabs.size() - 1));
        w.scroll = 0;

        ChatTab now = w.activeTab();
        if (now != null) {
            now.unread = 0;
            now.unreadMention = false;
        }
    }

    public static void afterEdit() {
        rebuildAll();
        save();
    }

    /**
     * If the file is missing, the defaults stay. A parse error is only logged.
     */
    public static void load() {
        if (!Files.exists(PATH)) return;
        try {
            applySave(GSON.fromJson(Files.readString(PATH), Save.class));
        } catch (Exception e) {
            System.err.println("[Nobody] Could not load tabs: " + e.getMessage());
        }
    }

    /**
     * Returns the same structure as the tabs file, as a JSON tree for embedding elsewhere.
     */
    public static JsonObject snapshot() {
        return GSON.toJsonTree(buildSave()).getAsJsonObject();
    }

    /**
     * JSON that is missing, not an object or unreadable leaves saved null. applySave then resets
     * to the single default window instead of keeping the current layout.
     */
    public static void restore(JsonElement json) {
        Save saved = null;
        try {
            if (json != null && json.isJsonObject()) {
                saved = GSON.fromJson(json, Save.class);
            }
        } catch (Exception e) {
            System.err.println("[Nobody] Bad tabs in profile: " + e.getMessage());
        }
        applySave(saved);
        rebuildAll();
        save();
        ChatUi.reset();
    }

    /**
     * Copies window fields into fresh ChatWindow objects so the Main tab can be left out without
     * touching the live list. Non-main tabs are added by reference, and active is not copied, so
     * saved windows carry 0.
     */
    private static Save buildSave() {
        Save out = new Save();
        for (ChatWindow w : WINDOWS) {
            ChatWindow c = new ChatWindow();
            c.x = w.x;
            c.y = w.y;
            c.w = w.w;
            c.h = w.h;
            c.bar = w.bar;
            c.body = w.body;
            c.text = w.text;
            c.accent = w.accent;
            c.barOpacity = w.barOpacity;
            c.bodyOpacity = w.bodyOpacity;
            c.pinned = w.pinned;
            for (ChatTab t : w.tabs) {
                if (t.main) {

                    out.mainBody = t.body;
                    out.mainText = t.text;
                    out.mainAccent = t.accent;
                } else {
                    c.tabs.add(t);
                }
            }
            out.windows.add(c);
        }
        return out;
    }

    /**
     * First resets the first window to a fresh window's defaults, keeps only its Main tab and
     * drops every other window. Only after that does it apply the saved data.
     */
    private static void applySave(Save saved) {

        ChatWindow first = WINDOWS.get(0);
        ChatWindow fresh = new ChatWindow();
        first.x = fresh.x;
        first.y = fresh.y;
        first.w = fresh.w;
        first.h = fresh.h;
        first.active = 0;
        first.scroll = 0;
        // Main tabs are never stored in the file, so they are kept here while all other tabs are
        // discarded and rebuilt from the save.
        first.tabs.removeIf(t -> !t.main);
        first.bar = null;
        first.body = null;
        first.text = null;
        first.accent = null;
        first.barOpacity = null;
        first.bodyOpacity = null;
        first.pinned = null;
        for (ChatTab t : first.tabs) {
            t.body = null;
            t.text = null;
            t.accent = null;
        }
        WINDOWS.subList(1, WINDOWS.size()).clear();

        // With nothing saved, the reset defaults above are the result.
        if (saved == null || saved.windows == null) {

            return;
        }

        for (ChatTab t : first.tabs) {
            t.body = saved.mainBody;
            t.text = saved.mainText;
            t.accent = saved.mainAccent;
        }

        for (int i = 0; i < saved.windows.size(); i++) {
            ChatWindow s = saved.windows.get(i);
            if (s == null) continue;
            // Saved window 0 is applied onto the persistent first window, and its tabs go after
            // Main.
            ChatWindow w = i == 0 ? first : new ChatWindow();
            w.x = s.x;
            w.y = s.y;
            w.w = s.w;
            w.h = s.h;
            w.bar = s.bar;
            w.body = s.body;
            w.text = s.text;
            w.accent = s.accent;
            w.barOpacity = s.barOpacity;
            w.bodyOpacity = s.bodyOpacity;
            w.pinned = s.pinned;
            if (s.tabs != null) {
                for (ChatTab t : s.tabs) {
                    if (t == null) continue;
                    // Fills in fields the JSON may lack. The clamp maps a stored 0 to 10 and 50000
                    // to 16384.
                    if (t.name == null) t.name = "New tab";
                    if (t.rules == null) t.rules = new ArrayList<>();
                    t.messagesToKeep = Ui.clamp(t.messagesToKeep, 10, HISTORY_LIMIT);
                    w.tabs.add(t);
                }
            }

            // Later windows that end up with no tabs are discarded rather than shown empty.
            if (i > 0 && !w.tabs.isEmpty()) WINDOWS.add(w);
        }
    }

    /**
     * Rewrites the whole layout on every call. I/O errors are logged and the in-memory state stays
     * as it is.
     */
    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(buildSave()));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save tabs: " + e.getMessage());
        }
    }

    public static void handle(Component raw) {
        handle(raw, true);
    }

    /**
     * The sender is looked up once, on arrival, and stored with the entry. When the history grows
     * past HISTORY_LIMIT, the oldest entries are dropped from the front.
     */
    public static void handle(Component raw, boolean decorate) {
        Sender who = findSender(raw);
        Entry entry = new Entry(nextId++, raw, System.currentTimeMillis(),
                who == null ? null : who.id(), who == null ? null : who.name(), decorate);
        HISTORY.add(entry);
        while (HISTORY.size() > HISTORY_LIMIT) HISTORY.remove(0);
        store(entry, true);
        ChatUi.invalidate();
    }

    /**
     * Inserts a separator naming the world, but only when the option is on and there is earlier
     * history to separate. With decorate false it gets no timestamp and is never combined.
     */
    public static void boundary(String world) {
        CalriLixConfig.Patches p = CalriLixConfig.getInstance().patches();
        if (!p.boundary || HISTORY.isEmpty()) return;
        handle(Fmt.build(p.boundaryDecor, world, 0xFF9EA1AA), false);
    }

    public static void refresh() {
        rebuildAll();
    }

    /**
     * The locale follows Lang.isRu. An invalid pattern (IllegalArgumentException from ofPattern)
     * or one the date-time cannot fill (DateTimeException from format) falls back to HH:mm.
     */
    public static String formatTime(long millis, String pattern) {
        Locale locale = Lang.isRu()
                ? Locale.forLanguageTag("ru") : Locale.ENGLISH;
        try {
            return DateTimeFormatter.ofPattern(pattern, locale).format(
                    LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
        } catch (IllegalArgumentException | DateTimeException bad) {
            return TIME_FORMAT.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()));
        }
    }

    /**
     * A message counts as a player message if a sender was resolved, or if it is a translation
     * under the "chat.type." keys. Unless timeSystem is on, only these messages get timestamps.
     */
    private static boolean isPlayerMessage(Component raw, boolean hasSender) {
        if (hasSender) return true;
        return raw.getContents() instanceof TranslatableContents tc && tc.getKey().startsWith("chat.type.");
    }

    /**
     * Only a "chat.type.text" translation with at least two arguments is rebuilt as decorated
     * name, space, message. Arguments that are not Components are wrapped as literal text.
     */
    private static Component renameSender(Component raw) {
        CalriLixConfig.Patches p = CalriLixConfig.getInstance().patches();
        if (!p.nameCustom) return raw;
        if (raw.getContents() instanceof TranslatableContents tc
                && tc.getKey().equals("chat.type.text") && tc.getArgs().length >= 2) {
            Object firstArg = tc.getArgs()[0];
            Object secondArg = tc.getArgs()[1];
            Component name = firstArg instanceof Component f ? f : Component.literal(String.valueOf(firstArg));
            Component msg = secondArg instanceof Component s ? s : Component.literal(String.valueOf(secondArg));
            return Component.literal("").append(Fmt.build(p.nameDecor, name, p.nameColor))
                    .append(Component.literal(" ")).append(msg.copy());
        }
        return raw;
    }

    /**
     * stampWidth is a one-element out parameter. It is reset to 0 so that unstamped lines report
     * no stamp width. Otherwise it holds the stamp's width in the client font.
     */
    private static Component decorate(Entry entry, Component source, int[] stampWidth) {
        CalriLixConfig config = CalriLixConfig.getInstance();
        CalriLixConfig.Patches p = config.patches();
        stampWidth[0] = 0;
        if (entry.decorate() && config.isTimestamps() && (p.timeSystem || isPlayerMessage(entry.raw(), entry.sender() != null))) {
            Component stamp = Fmt.build(p.timeDecor, formatTime(entry.time(), p.timePattern), p.timeColor);

            stampWidth[0] = Minecraft.getInstance().font.width(stamp);
            return Component.literal("").append(stamp).append(source.copy());
        }
        return source;
    }

    /**
     * Builds sample lines for a settings preview through the same rename and decorate steps,
     * without touching history or tabs. The times are one minute apart: with five samples, the
     * first is five minutes old and the fifth one minute old.
     */
    static List<ChatLine> previewLines() {
        Minecraft mc = Minecraft.getInstance();
        String me = mc.getUser() != null ? mc.getUser().getName() : "Steve";
        UUID id = mc.player != null ? mc.player.getUUID() : null;
        long now = System.currentTimeMillis();
        Component[] raws = {
                Component.literal("Alex joined the game").withStyle(ChatFormatting.YELLOW),
                Component.translatable("chat.type.text", Component.literal("Alex"),
                        Component.literal("hey, anyone up for a raid?")),
                Component.translatable("chat.type.text", Component.literal(me),
                        Component.literal("yes, give me a minute")),
                Component.translatable("chat.type.text", Component.literal(me),
                        Component.literal("gg")),
                Component.translatable("chat.type.text", Component.literal(me),
                        Component.literal("gg"))
        };
        boolean combine = CalriLixConfig.getInstance().isCombineRepeated();

        int count = combine ? raws.length - 1 : raws.length;
        List<ChatLine> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            boolean mine = i >= 2;
            Entry e = new Entry(-1 - i, raws[i], now - (raws.length - i) * 60000L,
                    mine ? id : null, mine ? me : (i == 1 ? "Alex" : null), true);
            int[] w = new int[1];
            Component text = decorate(e, renameSender(e.raw()), w);
            String plain = e.raw().getString();
            ChatLine line = new ChatLine(text, e.raw(), e.time(), plain, plain,
                    e.sender(), e.senderName(), e.id(), w[0]);
            if (combine && i == 3) line.repeat(now, -100L);
            out.add(line);
        }
        return out;
    }

    /**
     * Steps run in a fixed order: ignore check, rendering, rule matching, hide, mention and tint,
     * then insertion into each accepting tab. With live false (during a rebuild) no sounds play
     * and no unread counts change.
     */
    private static void store(Entry entry, boolean live) {
        ChatExtras.Data ex = ChatExtras.data();

        // An ignored message is either dropped or replaced by a grey placeholder with no sender.
        // The rules below then test the placeholder text.
        if (ChatExtras.isIgnored(entry.senderName(), entry.raw().getString())) {
            if (!ex.ignorePlaceholder) return;
            String who = entry.senderName() == null ? "" : ": " + entry.senderName();
            entry = new Entry(entry.id(),
                    Component.literal("[" + Lang.t("Message hidden") + who + "]")
                            .setStyle(Style.EMPTY.withColor(0x777777).withItalic(true)),
                    entry.time(), null, null, entry.decorate());
        }
        CalriLixConfig config = CalriLixConfig.getInstance();
        CalriLixConfig.Patches p = config.patches();
        Minecraft mc = Minecraft.getInstance();

        Component source = entry.decorate() ? renameSender(entry.raw()) : entry.raw();
        int[] stampBox = new int[1];
        Component stamped = decorate(entry, source, stampBox);
        int stampW = stampBox[0];

        List<ChatTab> tabs = allTabs();
        boolean hide = false, sound = false;
        // Null means no tint. Opaque ARGB colours are negative ints, so no number can mark "none".
        Integer color = null;
        boolean takenFromMain = false;
        // Parallel to tabs: records which non-main tabs had at least one matching rule.
        boolean[] matched = new boolean[tabs.size()];

        for (int i = 0; i < tabs.size(); i++) {
            ChatTab tab = tabs.get(i);
            // Main and show-all tabs skip rule evaluation, so their rules never add hide, sound or
            // colour.
            if (tab.main || tab.showsAll) continue;

            for (ChatRule rule : tab.rules) {
                if (!rule.matches(entry.raw())) continue;
                matched[i] = true;
                if (rule.hide) hide = true;
                if (rule.sound) sound = true;
                // When several rules match, the last one with a highlight sets the colour.
                if (rule.highlight) color = rule.highlightColor;
            }
            // A single matching tab without keepInMain is enough to keep the message out of Main.
            if (matched[i] && !tab.keepInMain) takenFromMain = true;
        }

        // A hide from any matching rule drops the message from every tab, Main included, and
        // silences it.
        if (hide) return;

        boolean mention = ChatExtras.mentioned(entry.raw().getString(), entry.senderName(),
                mc.getUser() != null ? mc.getUser().getName() : "");
        // Do-not-disturb removes rule sounds and every tint, rule highlights included. The mention
        // colour is used only when no rule colour was set.
        boolean quiet = ex.dnd;
        if (quiet) {

            sound = false;
            color = null;
        } else if (mention && ex.mentionHighlight && color == null) {
            color = ex.mentionColor;
        }
        Component out = color != null ? tint(stamped, color) : stamped;
        String plain = entry.raw().getString();

        // Repeats are detected by the styled key or the plain text, depending on
        // counterCheckStyle.
        String key = p.counterCheckStyle ? Fmt.styledKey(entry.raw()) : plain;
        for (int i = 0; i < tabs.size(); i++) {
            ChatTab tab = tabs.get(i);
            // Main takes the message unless another tab claimed it. Show-all tabs always take it,
            // and other tabs only on a rule match.
            boolean accept = tab.main ? !takenFromMain : (tab.showsAll || matched[i]);
            if (!accept) continue;
            if (config.isCombineRepeated() && entry.decorate()) {
                int size = tab.lines.size();
                int found = -1;
                // Looks back over at most compactDistance of the newest lines. For example, with
                // 10 lines and a distance of 3 it checks indices 9, 8 and 7; a distance of 0 never
                // combines.
                for (int k = size - 1; k >= 0 && (size - 1 - k) < p.compactDistance; k--) {
                    if (tab.lines.get(k).key.equals(key)) {
                        found = k;
                        break;
                    }
                }
                if (found >= 0) {
                    ChatLine line = tab.lines.get(found);
                    line.repeat(entry.time(), entry.id());
                    // The repeated line is moved to the end so it shows as the newest.
                    if (found != size - 1) {

                        tab.lines.remove(found);
                        tab.lines.add(line);
                    }
                    markUnread(tab, mention, live);
                    continue;
                }
            }
            // After adding, the oldest lines beyond messagesToKeep are trimmed from the front.
            tab.lines.add(new ChatLine(out, entry.raw(), entry.time(), plain, key,
                    entry.sender(), entry.senderName(), entry.id(), stampW));
            markUnread(tab, mention, live);
            while (tab.lines.size() > tab.messagesToKeep) tab.lines.remove(0);
        }
        // A rule sound and a mention sound can both play for one message. They use different
        // pitches so the two can be told apart.
        if (live && sound) playSound(1.0f);

        if (live && mention && !quiet && ex.mentionSound) playSound(1.7f);
    }

    private record Sender(UUID id, String name) {
    }

    private static boolean wordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * Null passes through, so a message with no matched player entry keeps a null sender.
     */
    private static Sender fromPlayerInfo(PlayerInfo e) {
        if (e == null) return null;
        return new Sender(e.getProfile().id(), e.getProfile().name());
    }

    private static String commandTarget(String cmd) {
        if (cmd == null) return null;
        String[] parts = cmd.trim().split("\\s+");
        if (parts.length < 2) return null;
        String c = parts[0].toLowerCase(Locale.ROOT);
        if (c.startsWith("/")) c = c.substring(1);
        return switch (c) {
            case "msg", "tell", "w", "m", "whisper", "pm", "dm" -> parts[1];
            default -> null;
        };
    }

    private static Sender findSender(Component raw) {
        return fromPlayerInfo(SenderFinder.find(raw));
    }

    /**
     * The colour is masked to RGB, dropping alpha. Parts of the text with their own colour keep
     * it, because only uncoloured children inherit from the wrapper style.
     */
    private static Component tint(Component text, int color) {
        return Component.literal("").setStyle(Style.EMPTY.withColor(color & 0xFFFFFF))
                .append(text.copy());
    }

    /**
     * With no player, as outside a world, no sound plays.
     */
    private static void playSound(float pitch) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        mc.player.playSound(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f, pitch);
    }

    /**
     * Only the first window holding the tab is checked. If the tab is active there, nothing counts
     * as unread. The mention flag is not set during do-not-disturb.
     */
    private static void markUnread(ChatTab tab, boolean mention, boolean live) {
        if (!live) return;
        for (ChatWindow w : WINDOWS) {
            if (!w.tabs.contains(tab)) continue;
            if (w.activeTab() == tab) return;

            tab.unread++;
            if (mention && !ChatExtras.data().dnd) tab.unreadMention = true;
            return;
        }
    }

    /**
     * One styled run of text, where c of -1 means no colour. Only colour, bold and italic are
     * kept; any other style is lost on save.
     */
    private static final class SavedRun {
        String t;
        int c = -1;
        boolean b, i;
    }

    private static final class SavedEntry {
        long time;
        String sender;
        String name;
        boolean decorate = true;
        List<SavedRun> runs = new ArrayList<>();
    }

    public static void deleteHistoryFile() {
        try {
            Files.deleteIfExists(HISTORY_PATH);
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the newest HISTORY_SAVED entries; for example, 1500 entries gives from = 500. visit
     * flattens each message into runs that carry their inherited style, and empty runs are
     * skipped.
     */
    public static void saveHistory() {
        if (!ChatExtras.data().saveHistory) return;
        List<SavedEntry> out = new ArrayList<>();
        int from = Math.max(0, HISTORY.size() - HISTORY_SAVED);
        for (int n = from; n < HISTORY.size(); n++) {
            Entry e = HISTORY.get(n);
            SavedEntry s = new SavedEntry();
            s.time = e.time();
            s.sender = e.sender() == null ? null : e.sender().toString();
            s.name = e.senderName();
            s.decorate = e.decorate();
            e.raw().visit((style, str) -> {
                if (str.isEmpty()) return Optional.empty();
                SavedRun r = new SavedRun();
                r.t = str;
                r.c = style.getColor() == null ? -1 : style.getColor().getValue();
                r.b = style.isBold();
                r.i = style.isItalic();
                s.runs.add(r);
                return Optional.empty();
            }, Style.EMPTY);
            out.add(s);
        }
        try {
            Files.createDirectories(HISTORY_PATH.getParent());
            Files.writeString(HISTORY_PATH, HISTORY_GSON.toJson(out));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save history: " + e.getMessage());
        }
    }

    /**
     * The in-memory history is replaced only after the file parses to a non-null array. Loaded
     * entries get fresh ids, an unreadable UUID becomes a null sender, and the tabs are then
     * rebuilt.
     */
    public static void loadHistory() {
        if (!ChatExtras.data().saveHistory || !Files.exists(HISTORY_PATH)) return;
        try {
            SavedEntry[] saved = HISTORY_GSON.fromJson(Files.readString(HISTORY_PATH), SavedEntry[].class);
            if (saved == null) return;
            HISTORY.clear();
            for (SavedEntry s : saved) {
                if (s == null || s.runs == null) continue;
                MutableComponent text = Component.literal("");
                for (SavedRun r : s.runs) {
                    if (r == null || r.t == null) continue;
                    Style st = Style.EMPTY;
                    // -1 is the no-colour marker written by saveHistory. The mask keeps RGB only.
                    if (r.c >= 0) st = st.withColor(r.c & 0xFFFFFF);
                    if (r.b) st = st.withBold(true);
                    if (r.i) st = st.withItalic(true);
                    text.append(Component.literal(r.t).setStyle(st));
                }
                UUID id = null;
                try {
                    id = s.sender == null ? null : UUID.fromString(s.sender);
                } catch (IllegalArgumentException ignored) {
                }
                HISTORY.add(new Entry(nextId++, text, s.time, id, s.name, s.decorate));
            }
            rebuildAll();
        } catch (Exception e) {
            System.err.println("[Nobody] Could not load history: " + e.getMessage());
        }
    }

    public static int storedCount() {
        return HISTORY.size();
    }

    /**
     * Empties the history and every tab and scrolls all windows back to the start.
     */
    public static void clearAll() {
        HISTORY.clear();
        for (ChatTab tab : allTabs()) tab.lines.clear();
        for (ChatWindow w : WINDOWS) w.scroll = 0;
        ChatUi.invalidate();
    }

    /**
     * Replays the history with live false, so rebuilding never plays sounds or changes unread
     * counts. It iterates over a copy of the history.
     */
    static void rebuildAll() {
        for (ChatTab tab : allTabs()) tab.lines.clear();
        for (Entry e : new ArrayList<>(HISTORY)) store(e, false);
        ChatUi.invalidate();
    }
}
