// Stand-in for Minecraft's FormattedCharSequence: one drawable line as styled code points.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    boolean accept(FormattedCharSink sink);

    /** The code points of a component with the style each one is drawn in. */
    static List<Object[]> glyphs(Component text) {
        List<Object[]> out = new ArrayList<>();
        text.visit((style, s) -> {
            s.codePoints().forEach(cp -> out.add(new Object[] {style, cp}));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    static FormattedCharSequence of(List<Object[]> glyphs) {
        return sink -> {
            for (int i = 0; i < glyphs.size(); i++) {
                if (!sink.accept(i, (Style) glyphs.get(i)[0], (Integer) glyphs.get(i)[1])) return false;
            }
            return true;
        };
    }
}
