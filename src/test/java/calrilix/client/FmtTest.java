/*
 * Checks that Fmt.build turns & color, hex and format codes and a $ placeholder into a styled
 * Component, and that Fmt.toCodes writes those styles back as codes.
 */
package calrilix.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class FmtTest {
    @Test
    void colorHexAndFormatCodesResetAndTheValue() {
        Component out = Fmt.build("&aGo &lbold&r $ &#FF8800x&l&6y", Component.literal("v"), 0xFF112233);
        assertEquals("Go bold v xy", out.getString());
        // Text after &r and the inserted value take build's default color 0xFF112233, written back
        // as &#112233 without its alpha byte.
        assertEquals("&r&aGo &r&a&lbold&r&#112233 &r&#112233v&r&#112233 &r&#FF8800x&r&6y", Fmt.toCodes(out));
        // Broken codes stay as text.
        assertEquals("&#12x &z &", Fmt.build("&#12x &z &", "", 0).getString());
    }

    @Test
    void toCodesReadsBackToTheSameText() {
        Component styled = Fmt.build("&c&lRed &#123456&ohex&r &nplain", "", 0xFFAAAAAA);
        // Passing toCodes output back through build must give the same styledKey as the first
        // build.
        assertEquals(Fmt.styledKey(styled), Fmt.styledKey(Fmt.build(Fmt.toCodes(styled), "", 0)));
    }
}
