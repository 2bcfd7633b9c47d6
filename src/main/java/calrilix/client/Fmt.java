package calrilix.client;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;

/**
 * Nobody format-code engine. Templates use:
 *
 * <ul>
 *   <li>{@code $} - the inserted value (it takes the current style, not the base,
 *       so {@code &e$ &fmore} recolors the value).</li>
 *   <li>{@code &} + hex digit / a-f - legacy color, {@code &#rrggbb} - hex color,
 *       {@code &l} - bold, {@code &o} - italic, {@code &n} - underline,
 *       {@code &m} - strikethrough, {@code &k}, {@code &r} - reset to base.</li>
 *   <li>{@code &&}, {@code &$} - a literal {@code &} or {@code $}.</li>
 * </ul>
 * Plain text adopts the supplied base color; everything styles per run. {@link #toCodes}
 * exports a component back to the same format.
 */
final class Fmt {
    private Fmt() {}

    /** Build a component from a {@code $}/{@code &}-coded template and an inserted value. */
    static MutableComponent build(String pattern, Component value, int base) {
        MutableComponent out = Component.literal("");
        if (pattern == null) return out;
        // TextColor holds RGB only, so the alpha byte of base is dropped. &r returns to this
        // style, not to an empty one.
        Style baseStyle = Style.EMPTY.withColor(base & 0xFFFFFF);
        Style cur = baseStyle;
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A trailing & has no code after it and is kept as literal text.
            if (c == '&' && i + 1 < pattern.length()) {
                char code = Character.toLowerCase(pattern.charAt(i + 1));
                // && and &$ stand for a literal & and $, so exported text reads back unchanged.
                if (code == '&' || code == '$') {
                    buf.append(code);
                    i++;
                    continue;
                }
                // Needs six hex digits after &#. A shorter or non-hex run falls through to the
                // legacy lookup, and if that fails the & is kept as text.
                if (code == '#' && isHex(pattern, i + 2, 6)) {
                    flush(out, buf, cur);
                    // A hex color starts a fresh style, dropping bold and other formats set
                    // earlier, just as a legacy color does. Adding 7 skips '#' and the six digits,
                    // and the loop's increment passes the last one.
                    cur = Style.EMPTY.withColor(Integer.parseInt(pattern.substring(i + 2, i + 8), 16));
                    i += 7;
                    continue;
                }
                // Checked before the ChatFormatting lookup so that reset restores the base color
                // rather than going through applyFormat.
                if (code == 'r') {
                    flush(out, buf, cur);
                    cur = baseStyle;
                    i++;
                    continue;
                }
                ChatFormatting f = ChatFormatting.getByCode(code);
                if (f != null) {
                    flush(out, buf, cur);
                    // Formats accumulate on the current style, while a color replaces it.
                    cur = isColor(f) ? Style.EMPTY.withColor(f) : cur.applyFormat(f);
                    i++;
                    continue;
                }
            }
            // Every $ not written as &$ is a placeholder. A null value inserts nothing. The
            // value is copied so the caller's component is not restyled.
            if (c == '$') {
                flush(out, buf, cur);
                if (value != null) out.append(value.copy().withStyle(cur));
            } else {
                buf.append(c);
            }
        }
        flush(out, buf, cur);
        return out;
    }

    static MutableComponent build(String pattern, String value, int base) {
        return build(pattern, Component.literal(value == null ? "" : value), base);
    }

    /**
     * The length check comes first so the scan never reads past the end. For "&#ff8800" at index
     * 0, from is 2 and the string needs at least 8 chars.
     */
    private static boolean isHex(String s, int from, int len) {
        if (from + len > s.length()) return false;
        for (int i = from; i < from + len; i++) if (Character.digit(s.charAt(i), 16) < 0) return false;
        return true;
    }

    /**
     * An empty run adds no sibling, so back-to-back codes produce nothing.
     */
    private static void flush(MutableComponent out, StringBuilder buf, Style style) {
        if (buf.length() == 0) return;
        out.append(Component.literal(buf.toString()).setStyle(style));
        buf.setLength(0);
    }

    /** Serialize a component to the format-code template. */
    static String toCodes(Component text) {
        StringBuilder sb = new StringBuilder();
        // Empty runs are skipped. Each kept run gets its full code set starting with &r, so it
        // never inherits styling from the run before it. Its & and $ are escaped so they stay text.
        text.visit((style, str) -> {
            if (str.isEmpty()) return Optional.empty();
            sb.append(codes(style)).append(str.replace("&", "&&").replace("$", "&$"));
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    /** Canonical 16-color palette (ChatFormatting ordinal 0-15) for exact round-tripping. */
    private static final int[] LEGACY = {
            0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    /**
     * Relies on the color constants being the first sixteen in the enum.
     */
    private static boolean isColor(ChatFormatting f) { return f.ordinal() < 16; }

    private static int colorOf(ChatFormatting f) { return LEGACY[f.ordinal()]; }

    /**
     * toString is the section sign followed by the code char.
     */
    private static char charOf(ChatFormatting f) { return f.toString().charAt(1); }

    private static String codes(Style style) {
        StringBuilder sb = new StringBuilder("&r");
        TextColor color = style.getColor();
        if (color != null) {
            String named = null;
            // Only an exact RGB match gets a short code; any other color falls back to hex.
            for (ChatFormatting f : ChatFormatting.values()) {
                if (isColor(f) && colorOf(f) == color.getValue()) {
                    named = "&" + charOf(f);
                    break;
                }
            }
            // Six uppercase digits, so 0x1A2B3C becomes &#1A2B3C. Parsing accepts either case.
            sb.append(named != null ? named : String.format("&#%06X", color.getValue()));
        }
        if (style.isBold()) sb.append("&l");
        if (style.isItalic()) sb.append("&o");
        if (style.isUnderlined()) sb.append("&n");
        if (style.isStrikethrough()) sb.append("&m");
        if (style.isObfuscated()) sb.append("&k");
        return sb.toString();
    }

    /** Key for colored/styled text that, unlike {@code getString}, includes the styling. */
    static String styledKey(Component text) {
        StringBuilder sb = new StringBuilder();
        text.visit((style, str) -> {
            sb.append(style.getColor() == null ? "-" : style.getColor().getValue())
                    .append(style.isBold()).append(style.isItalic()).append(style.isUnderlined())
                    .append(style.isStrikethrough()).append('|').append(str);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }
}
