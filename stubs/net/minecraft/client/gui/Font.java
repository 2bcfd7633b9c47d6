// Stand-in for Minecraft's Font: every character advances 6 px and a line is 9 px high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /**
     * Every glyph advances 6 px here, while the game's font gives each character its own width, so
     * widths, cuts and wraps differ from the game.
     */
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        int[] n = {0};
        text.accept((index, style, codePoint) -> {
            n[0]++;
            return true;
        });
        return n[0] * ADVANCE;
    }

    /** Wraps at word bounds; a word longer than the width is cut; a newline always breaks. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Object[]> glyphs = FormattedCharSequence.glyphs(text);
        int perLine = Math.max(1, maxWidth / ADVANCE);
        List<FormattedCharSequence> out = new ArrayList<>();
        int start = 0;
        int lastSpace = -1;
        for (int i = 0; i < glyphs.size(); i++) {
            int cp = (Integer) glyphs.get(i)[1];
            if (cp == '\n') {
                out.add(FormattedCharSequence.of(glyphs.subList(start, i)));
                start = i + 1;
                lastSpace = -1;
                continue;
            }
            if (cp == ' ') lastSpace = i;
            if (i - start + 1 > perLine && cp != ' ') {
                int cut = lastSpace > start ? lastSpace : i;
                out.add(FormattedCharSequence.of(glyphs.subList(start, cut)));
                start = cut == lastSpace ? cut + 1 : cut;
                lastSpace = -1;
            }
        }
        out.add(FormattedCharSequence.of(glyphs.subList(Math.min(start, glyphs.size()), glyphs.size())));
        return out;
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int n = Math.max(0, maxWidth / ADVANCE);
        int count = text.codePointCount(0, text.length());
        return n >= count ? text : text.substring(0, text.offsetByCodePoints(0, n));
    }
}
