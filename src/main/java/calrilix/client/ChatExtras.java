package calrilix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Everything the enhanced chat layer adds: mentions, DND, and the ignore list.
 * One JSON file in the config folder.
 */
public final class ChatExtras {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("calrilix-extras.json");

    public static final class Data {
        public boolean dnd = false;

        public boolean mentions = true;
        public boolean mentionSound = true;
        public boolean mentionHighlight = true;
        /** ARGB for the mention tint. */
        public int mentionColor = 0xFFFFC857;
        /** Extra words that count as a mention, besides your own name. */
        public List<String> mentionWords = new ArrayList<>();

        public boolean ignoreEnabled = true;
        /** True: ignored text is replaced by a placeholder line. False: removed. */
        public boolean ignorePlaceholder = false;
        public List<String> ignoredPlayers = new ArrayList<>();
        /** Substrings. Any chat line that contains one is ignored. */
        public List<String> ignoredWords = new ArrayList<>();

        public boolean saveHistory = true;

        void validate() {
            // A file that writes a list as null would leave it null, and the match loops iterate
            // these lists without a null check.
            if (mentionWords == null) mentionWords = new ArrayList<>();
            if (ignoredPlayers == null) ignoredPlayers = new ArrayList<>();
            if (ignoredWords == null) ignoredWords = new ArrayList<>();
            // Forces full opacity, so a saved colour with no alpha byte, such as 0xFFC857, becomes
            // 0xFFFFC857 and the tint can never be invisible.
            mentionColor |= 0xFF000000;
        }
    }

    private static Data data = new Data();

    private ChatExtras() {
    }

    public static Data data() {
        return data;
    }

    public static void load() {
        if (!Files.exists(PATH)) return;
        try {
            Data loaded = GSON.fromJson(Files.readString(PATH), Data.class);
            // Gson returns null for empty file content, and the current settings then stay.
            if (loaded != null) {
                loaded.validate();
                // Swapped in only after validation, so readers of data() never see a half-checked
                // object.
                data = loaded;
            }
        } catch (Exception e) {
            System.err.println("[Nobody] Could not load extras: " + e.getMessage());
        }
    }

    public static void save() {
        try {
            Files.createDirectories(PATH.getParent());
            Files.writeString(PATH, GSON.toJson(data));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save extras: " + e.getMessage());
        }
    }

    static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String part : text.split(",")) {
            String s = part.trim();
            // Blank parts are dropped and duplicates are case-sensitive. For example, "a, b,,a ,A"
            // gives [a, b, A].
            if (!s.isEmpty() && !out.contains(s)) out.add(s);
        }
        return out;
    }

    static void ignorePlayer(String name) {
        if (name == null) return;
        String n = name.trim();
        if (n.isEmpty()) return;
        // The duplicate check ignores case and keeps the first spelling. The file is saved only
        // when the list changes.
        for (String p : data.ignoredPlayers) if (p.equalsIgnoreCase(n)) return;
        data.ignoredPlayers.add(n);
        save();
    }

    static void ignoreWord(String word) {
        if (word == null) return;
        String w = word.trim();
        if (w.isEmpty()) return;
        for (String p : data.ignoredWords) if (p.equalsIgnoreCase(w)) return;
        data.ignoredWords.add(w);
        save();
    }

    /**
     * True if this chat text should be ignored. {@code senderName} is the author when we know it,
     * or null for system text. An ignored player's {@code <name>} tag anywhere in the text also counts.
     */
    static boolean isIgnored(String senderName, String plain) {
        if (!data.ignoreEnabled || plain == null) return false;
        String lower = plain.toLowerCase(Locale.ROOT);
        for (String p : data.ignoredPlayers) {
            if (p == null || p.isBlank()) continue;
            if (senderName != null && senderName.equalsIgnoreCase(p)) return true;
            // Catches the sender's tag even when no sender is known. Player "Bob" matches "<bob>
            // hi".
            if (lower.contains("<" + p.toLowerCase(Locale.ROOT) + ">")) return true;
        }
        for (String w : data.ignoredWords) {
            if (w == null || w.isBlank()) continue;
            // This is a plain substring test, so "cat" also hides "concatenate".
            if (lower.contains(w.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /**
     * True if this message should count as a mention of us. Matches our name as a whole word in
     * normal chat, plus any custom mention words. Your own messages never count, no matter what
     * they contain.
     */
    static boolean mentioned(String plain, String senderName, String me) {
        if (!data.mentions || plain == null) return false;
        String lower = plain.toLowerCase(Locale.ROOT);
        // This pass only fires on real chat, so system noise stays silent.
        if (senderName == null && !lower.startsWith("<")) return false;

        // A null or empty name skips name matching, but custom words still apply.
        String mine = me == null ? "" : me.toLowerCase(Locale.ROOT);
        if (!mine.isEmpty()) {
            // Own messages are rejected before any word test, by sender name or by a leading own
            // tag.
            if (senderName != null && senderName.equalsIgnoreCase(me)) return false;
            if (lower.startsWith("<" + mine + ">")) return false;
            if (containsWord(lower, mine)) return true;
        }
        for (String w : data.mentionWords) {
            if (w == null || w.isBlank()) continue;
            if (containsWord(lower, w.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private static boolean wordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /** Whole-word containment, so {@code Ali} does not match inside {@code Alice}. */
    private static boolean containsWord(String text, String word) {
        int from = 0;
        while (true) {
            int at = text.indexOf(word, from);
            if (at < 0) return false;
            boolean left = at == 0 || !wordChar(text.charAt(at - 1));
            int end = at + word.length();
            boolean right = end >= text.length() || !wordChar(text.charAt(end));
            if (left && right) return true;
            // Advancing by one re-checks overlapping hits. "ali" in "alice ali" fails at 0 because
            // 'c' follows, then matches at 6.
            from = at + 1;
        }
    }
}
