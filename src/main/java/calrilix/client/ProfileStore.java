package calrilix.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Keeps one kind of profile — chat layouts or colour themes — each as a file of its own.
 *
 * <p>The store also tracks the active profile, the default one and which profile belongs to
 * which server, and it turns a profile into a share code and back.
 */
public final class ProfileStore {
    /** Prefix of a share code. */
    public final String PREFIX = "NOBODY1:";
    /** Prefix of older share codes, still accepted on import. */
    public final String OLD_PREFIX = "CALRILIX1:";

    /** The keys a colour profile carries. A chat profile carries every other key, plus tabs. */
    static final Set<String> COLOR_KEYS = Set.of(
            "theme", "accentColor", "panelColor", "textColor", "mutedColor", "borderColor",
            "sliderTrackColor", "sliderThumbColor", "panelTransparency", "dimStrength",
            "animations", "menuTextShadow");

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Which profile is active and which one each server switches to by itself. */
    private static final class Index {
        String active = "Default";
        String defaultProfile = "Default";
        /** server key -> profile name */
        Map<String, String> servers = new LinkedHashMap<>();
    }

    private Index index = new Index();
    private final boolean chats;
    private final Path dir;
    private final Path profiles;
    private final Path indexFile;

    ProfileStore(boolean chats, String dirName, String indexName) {
        this.chats = chats;
        this.dir = FabricLoader.getInstance().getConfigDir().resolve("calrilix");
        this.profiles = dir.resolve(dirName);
        this.indexFile = dir.resolve(indexName);
    }

    boolean isChats() { return chats; }

    /** Keeps letters, digits, spaces, '_', '-' and '.', with no leading dots and at most 24 chars. */
    public static String sanitize(String name) {
        // Example: "..My Chat!!" becomes "My Chat". The cut to 24 is trimmed again, so the result
        // can be shorter than 24.
        if (name == null) return "";
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray())
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-' || c == '.')
                sb.append(c);
        String out = sb.toString().trim();
        while (out.startsWith(".")) out = out.substring(1);
        if (out.length() > 24) out = out.substring(0, 24).trim();
        return out;
    }

    private Path fileOf(String name) {
        // The file name is lower-cased with the root locale, so names that differ only in case
        // share one file. exists() is therefore case-insensitive.
        return profiles.resolve(name.toLowerCase(Locale.ROOT) + ".json");
    }

    public boolean exists(String name) {
        return !name.isEmpty() && Files.exists(fileOf(name));
    }

    /** All profile names, ordered for display. */
    public List<String> names() {
        List<String> out = new ArrayList<>();
        try (Stream<Path> files =
                     Files.exists(profiles) ? Files.list(profiles) : Stream.empty()) {
            files.forEach(p -> {
                try {
                    JsonObject o = JsonParser.parseString(Files.readString(p)).getAsJsonObject();
                    if (o.has("name")) out.add(o.get("name").getAsString());
                } catch (Exception ignored) {}
            });
        } catch (IOException ignored) {}
        out.sort(String.CASE_INSENSITIVE_ORDER);
        return out;
    }

    public String active() { return index.active; }
    public String defaultProfile() { return index.defaultProfile; }

    public void setDefault(String name) {
        if (!exists(name)) return;
        index.defaultProfile = name;
        saveIndex();
    }

    /** Servers where a profile switches to itself. */
    public List<String> serversOf(String name) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : index.servers.entrySet())
            if (e.getValue().equalsIgnoreCase(name)) out.add(e.getKey());
        return out;
    }

    public void bind(String server, String profile) {
        String key = serverKey(server);
        if (key.isEmpty()) return;
        // The server is the map key, so binding again replaces the earlier profile for that
        // server.
        index.servers.put(key, profile);
        saveIndex();
    }

    public void unbind(String server) {
        index.servers.remove(serverKey(server));
        saveIndex();
    }

    /** A server is known by its trimmed, lower-case address. */
    public static String serverKey(String address) {
        return address == null ? "" : address.trim().toLowerCase(Locale.ROOT);
    }

    public static String currentServer() {
        var mc = Minecraft.getInstance();
        ServerData info = mc.getCurrentServer();
        // A multiplayer server is keyed by its address and a local world by SINGLEPLAYER. "" means
        // neither.
        if (info != null && info.ip != null) return serverKey(info.ip);
        return mc.isLocalServer() ? ProfileManager.SINGLEPLAYER : "";
    }

    /**
     * The order matters. Read and repair the index, make sure the active profile has a file, let
     * the default fall back to it, then write the repaired index back.
     */
    public void init() {
        try {
            if (Files.exists(indexFile)) {
                Index read = GSON.fromJson(Files.readString(indexFile), Index.class);
                if (read != null) {
                    index = read;
                    if (index.servers == null) index.servers = new LinkedHashMap<>();
                    if (index.active == null) index.active = "Default";
                    if (index.defaultProfile == null) index.defaultProfile = "Default";
                }
            }
        } catch (Exception e) {
            System.err.println("[Nobody] Could not read profiles: " + e.getMessage());
        }
        if (!exists(index.active)) {
            // The active profile must exist: the current settings stand in for a first one.
            index.active = sanitize(index.active).isEmpty() ? "Default" : sanitize(index.active);
            writeProfile(index.active, currentSnapshot());
        }
        if (!exists(index.defaultProfile)) index.defaultProfile = index.active;
        saveIndex();
    }

    private void saveIndex() {
        try {
            Files.createDirectories(dir);
            Files.writeString(indexFile, GSON.toJson(index));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save profile index: " + e.getMessage());
        }
    }

    /** What the live settings contribute to this kind of profile. */
    private JsonObject currentSnapshot() {
        JsonObject all = CalriLixConfig.toProfileJson();
        JsonObject config = new JsonObject();
        for (Map.Entry<String, JsonElement> e : all.entrySet())
            if (COLOR_KEYS.contains(e.getKey()) == !chats) config.add(e.getKey(), e.getValue());
        JsonObject o = new JsonObject();
        o.add("config", config);
        if (chats) o.add("tabs", ChatTabs.snapshot());
        return o;
    }

    private void writeProfile(String name, JsonObject body) {
        try {
            Files.createDirectories(profiles);
            JsonObject out = new JsonObject();
            out.addProperty("name", name);
            // "kind" distinguishes a chat profile from a colour profile — a file always carries
            // its own type, so an import can refuse a code of the wrong one.
            out.addProperty("kind", chats ? "chats" : "colors");
            out.add("config", body.get("config"));
            if (body.has("tabs")) out.add("tabs", body.get("tabs"));
            Files.writeString(fileOf(name), GSON.toJson(out));
        } catch (IOException e) {
            System.err.println("[Nobody] Could not save profile: " + e.getMessage());
        }
    }

    private JsonObject readProfile(String name) {
        try {
            return JsonParser.parseString(Files.readString(fileOf(name))).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the live settings back onto the active profile's file. */
    public void saveActive() {
        if (index.active == null || index.active.isEmpty()) return;
        writeProfile(index.active, currentSnapshot());
    }

    /** Switches the active profile. */
    public boolean switchTo(String name) {
        if (!exists(name)) return false;
        // Re-selecting the active profile must not reload it, or unsaved live settings would be
        // overwritten.
        if (name.equalsIgnoreCase(index.active)) return true;
        // The outgoing profile is saved first so its edits are not lost.
        saveActive();
        return load(name);
    }

    /** Sets the settings and the tabs from a file. Only this kind's part counts. */
    private boolean load(String name) {
        JsonObject o = readProfile(name);
        if (o == null) return false;
        if (o.has("config") && o.get("config").isJsonObject()) {
            // Merging starts from the live settings. Keys absent from the file, and keys of the
            // other kind, keep their current values.
            JsonObject merged = CalriLixConfig.toProfileJson();
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("config").entrySet())
                if (COLOR_KEYS.contains(e.getKey()) == !chats)
                    merged.add(e.getKey(), e.getValue());
            CalriLixConfig.applyProfile(merged);
        }
        if (chats) ChatTabs.restore(o.get("tabs"));
        // The name stored in the file keeps its case, unlike the lower-case file name.
        index.active = o.has("name") ? o.get("name").getAsString() : name;
        saveIndex();
        return true;
    }

    public String create(String rawName) {
        String name = sanitize(rawName);
        if (name.isEmpty() || exists(name)) return null;
        // The current settings become the new profile and what was edited before is kept.
        saveActive();
        writeProfile(name, currentSnapshot());
        index.active = name;
        saveIndex();
        return name;
    }

    public boolean rename(String from, String rawTo) {
        String to = sanitize(rawTo);
        if (to.isEmpty() || !exists(from)) return false;
        // When only the case differs, the old file is deleted before writing, because both names
        // resolve to the same file.
        if (to.equals(from)) return true;
        // A change of case only keeps the same file, so it is allowed although that file exists.
        boolean onlyCase = to.equalsIgnoreCase(from);
        if (!onlyCase && exists(to)) return false;
        JsonObject o = readProfile(from);
        if (o == null) return false;
        try { Files.deleteIfExists(fileOf(from)); } catch (IOException ignored) {}
        writeProfile(to, o);
        if (from.equalsIgnoreCase(index.active)) index.active = to;
        if (from.equalsIgnoreCase(index.defaultProfile)) index.defaultProfile = to;
        // Server bindings follow the rename.
        index.servers.replaceAll((k, v) -> v.equalsIgnoreCase(from) ? to : v);
        saveIndex();
        return true;
    }

    public boolean delete(String name) {
        List<String> all = names();
        // The last remaining profile is never deleted.
        if (all.size() <= 1 || !exists(name)) return false;
        try {
            Files.deleteIfExists(fileOf(name));
        } catch (IOException e) {
            return false;
        }
        index.servers.values().removeIf(v -> v.equalsIgnoreCase(name));
        // Never stop with no profile to stand on — one of the remaining takes the place.
        List<String> left = names();
        // At least one profile is left here, and names() is sorted, so the fallback is the
        // alphabetically first one.
        String fallback = left.get(0);
        if (name.equalsIgnoreCase(index.defaultProfile)) index.defaultProfile = fallback;
        if (name.equalsIgnoreCase(index.active)) {
            // Clearing the active name first means that if load fails, saveActive() writes
            // nothing. That keeps a deleted profile's file from being recreated.
            index.active = "";
            load(index.defaultProfile);
        }
        saveIndex();
        return true;
    }

    /** Switches to the profile of the server being joined — its own, otherwise the default. */
    public void autoSwitch() {
        String key = currentServer();
        String wanted = key.isEmpty() ? null : index.servers.get(key);
        // A missing or unbound profile falls back to the default.
        if (wanted == null || !exists(wanted)) wanted = index.defaultProfile;
        if (wanted != null && exists(wanted) && !wanted.equalsIgnoreCase(index.active))
            switchTo(wanted);
    }

    // ── share codes ──

    /** The whole profile as one code: the prefix, then gzipped JSON in URL-safe Base64. */
    public String exportCode(String name) {
        // The active profile is saved first so the code carries the live settings.
        if (name.equalsIgnoreCase(index.active)) saveActive();
        JsonObject o = readProfile(name);
        if (o == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
            }
            // URL-safe Base64 with no padding keeps the code free of '+', '/' and '=' characters.
            return PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            return null;
        }
    }

    /** Imports a code of this kind. Refuses a code of the other kind. Returns the new name. */
    public String importCode(String code) {
        if (code == null) return null;
        String text = code.trim();
        // An old prefix is swapped for the current one, and the rest decodes the same way.
        if (text.startsWith(OLD_PREFIX)) text = PREFIX + text.substring(OLD_PREFIX.length());
        if (!text.startsWith(PREFIX)) return null;
        try {
            byte[] raw = Base64.getUrlDecoder().decode(text.substring(PREFIX.length()));
            String json;
            try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                json = new String(gz.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject o = JsonParser.parseString(json).getAsJsonObject();
            if (!o.has("config")) return null;
            // A code without a kind is taken as a chat profile.
            String kind = o.has("kind") ? o.get("kind").getAsString() : "chats";
            if (!kind.equals(chats ? "chats" : "colors")) return null;
            String base = o.has("name") ? sanitize(o.get("name").getAsString()) : "";
            if (base.isEmpty()) base = "Imported";
            // Clashing names get a counter, such as "Imported 2" and then "Imported 3". A 24-char
            // base is cut so that base plus " 2" still fits in 24 chars.
            String name = base;
            int i = 2;
            while (exists(name)) {
                String suffix = " " + i;
                name = (base.length() + suffix.length() > 24
                        ? base.substring(0, 24 - suffix.length()) : base) + suffix;
                i++;
            }
            // The file is written with this store's kind and the unique name. The import is not
            // made active.
            writeProfile(name, o);
            return name;
        } catch (Exception e) {
            return null;
        }
    }
}
