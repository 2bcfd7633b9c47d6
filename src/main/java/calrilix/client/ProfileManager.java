package calrilix.client;

import java.util.List;

/**
 * Holds the chat store and the colour store. Both live in the same config folder, each with its
 * own subfolder and index file.
 */
public final class ProfileManager {
    public static final String SINGLEPLAYER = "singleplayer";

    public static final ProfileStore CHATS =
            new ProfileStore(true, "profiles", "profiles.json");
    public static final ProfileStore COLORS =
            new ProfileStore(false, "colors", "colors.json");

    private ProfileManager() {}

    public static void init() {
        CHATS.init();
        COLORS.init();
    }

    public static void saveActive() {
        CHATS.saveActive();
        COLORS.saveActive();
    }

    /**
     * Only chat profiles follow the server. The colour profile stays as it is.
     */
    public static void autoSwitch() {
        CHATS.autoSwitch();
    }

    /** The server key of whatever is being played on. */
    public static String currentServer() {
        return ProfileStore.currentServer();
    }

    /** Keeps letters, digits, spaces, '_', '-' and '.', with no leading dots and at most 24 chars. */
    public static String sanitize(String name) {
        return ProfileStore.sanitize(name);
    }

    public static List<String> names() {
        return CHATS.names();
    }
}
