package calrilix.client;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat tab.
 */
public final class ChatTab {
    /** Upper limit on buffered messages. */
    public static final int MAX_MESSAGES = 16384;
    public String name = "New tab";

    /** Show every message in the main buffer, plus what the rules route here. */
    public boolean showsAll = true;
    /** Leave a message in the main buffer even when a rule sent it here. */
    public boolean keepInMain = false;
    /** History depth for this tab, up to {@link #MAX_MESSAGES}. */
    public int messagesToKeep = 1000;

    public List<ChatRule> rules = new ArrayList<>();

    // Per-tab look. Null means: follow the global setting.
    public Integer body;
    public Integer text;
    public Integer accent;

    // Runtime only.
    transient boolean main;
    /**
     * Transient fields are left out when a tab is serialized, so lines, unread counts and the main
     * flag start fresh.
     */
    transient List<ChatLine> lines = new ArrayList<>();
    transient int unread;
    transient boolean unreadMention;
}
