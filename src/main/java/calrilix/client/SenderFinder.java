package calrilix.client;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

/**
 * Works out which player a chat line is from.
 *
 * <p>The line's styles are looked at first (entity hovers and click commands), then names in
 * hover texts, and last the earliest online name in the plain text.
 */
final class SenderFinder {
    private SenderFinder() {}

    /** The player the line is from, or {@code null} when the line shows no one. */
    static PlayerInfo find(Component raw) {
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null) return null;

        // 1. A player named in a style: an entity hover, or a click command with a name
        //    after its first space.
        final PlayerInfo[] found = new PlayerInfo[1];
        // The walk stops at the first non-empty Optional. The array carries the result out of the
        // lambda.
        raw.visit((style, text) -> {
            PlayerInfo e = fromStyle(connection, style);
            if (e != null) { found[0] = e; return Optional.of(Boolean.TRUE); }
            return Optional.empty();
        }, Style.EMPTY);
        if (found[0] != null) return found[0];

        // 2. A hover that shows text. The first name in it that is online.
        raw.visit((style, text) -> {
            HoverEvent hover = style.getHoverEvent();
            if (hover instanceof HoverEvent.ShowText st) {
                PlayerInfo e = firstOnlineName(connection, st.value().getString());
                if (e != null) { found[0] = e; return Optional.of(Boolean.TRUE); }
            }
            return Optional.empty();
        }, Style.EMPTY);
        if (found[0] != null) return found[0];

        // 3. The earliest online name in the plain text, starting within the first 100 chars.
        return earliestName(connection, raw.getString(), 100);
    }

    /** A player named by a hover event, or by the command a click runs. */
    private static PlayerInfo fromStyle(ClientPacketListener connection, Style style) {
        HoverEvent hover = style.getHoverEvent();
        if (hover instanceof HoverEvent.ShowEntity se) {
            // The uuid is tried first. The shown name is the fallback when the uuid is not in the
            // player list.
            PlayerInfo e = connection.getPlayerInfo(se.entity().uuid);
            if (e != null) return e;
            if (se.entity().name.isPresent()) {
                e = firstOnlineName(connection, se.entity().name.get().getString());
                if (e != null) return e;
            }
        }
        String cmd = null;
        ClickEvent click = style.getClickEvent();
        if (click instanceof ClickEvent.SuggestCommand sc)
            cmd = sc.command();
        else if (click instanceof ClickEvent.RunCommand rc)
            cmd = rc.command();
        if (cmd != null) {
            int sp = cmd.indexOf(' ');
            // Example: "/msg Steve hi" leaves "Steve hi". The first online name of 3 or more chars
            // is "Steve". A command that starts with a space is skipped.
            if (sp > 0) return firstOnlineName(connection, cmd.substring(sp + 1));
        }
        return null;
    }

    /** The first word of at least 3 chars in the text that is an online player's name. */
    private static PlayerInfo firstOnlineName(ClientPacketListener connection, String text) {
        // The text is split on anything other than letters, digits and '_'. Words under 3 chars
        // are ignored.
        for (String word : text.split("[^A-Za-z0-9_]+")) {
            if (word.length() < 3) continue;
            PlayerInfo e = byName(connection, word);
            if (e != null) return e;
        }
        return null;
    }

    private static PlayerInfo byName(ClientPacketListener connection, String name) {
        // An exact lookup comes first, then a case-insensitive scan of everyone online.
        PlayerInfo e = connection.getPlayerInfo(name);
        if (e != null) return e;
        String lower = name.toLowerCase(Locale.ROOT);
        for (PlayerInfo other : connection.getOnlinePlayers()) {
            String n = other.getProfile().name();
            if (n != null && n.toLowerCase(Locale.ROOT).equals(lower)) return other;
        }
        return null;
    }

    private static boolean wordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    /**
     * The online name that occurs earliest in the text as a whole word, starting no later than
     * {@code limit}. On a tie the longer name wins.
     */
    private static PlayerInfo earliestName(ClientPacketListener connection, String s, int limit) {
        PlayerInfo best = null;
        int bestPos = Integer.MAX_VALUE;
        int bestLen = 0;
        for (PlayerInfo e : connection.getOnlinePlayers()) {
            String name = e.getProfile().name();
            // Names under 3 chars are skipped, the same as in firstOnlineName. Matching here is
            // case-sensitive.
            if (name == null || name.length() < 3) continue;
            int from = 0;
            while (true) {
                int i = s.indexOf(name, from);
                // indexOf only moves forward, so once a match starts past the limit, no later one
                // can count.
                if (i < 0 || i > limit) break;
                int end = i + name.length();
                // Whole words only, so "Alex" is not found inside "Alexander".
                boolean okBefore = i == 0 || !wordChar(s.charAt(i - 1));
                boolean okAfter = end >= s.length() || !wordChar(s.charAt(end));
                if (okBefore && okAfter) {
                    if (i < bestPos || (i == bestPos && name.length() > bestLen)) {
                        bestPos = i;
                        bestLen = name.length();
                        best = e;
                    }
                    // The first whole-word hit is this name's earliest, so there is no need to
                    // look further.
                    break;
                }
                from = i + 1;
            }
        }
        return best;
    }
}
