package calrilix.client;

import java.lang.reflect.Method;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Menu text drawing that honors the "Text shadow" option, plus the panel-derived
 * surface colors. {@link #fieldShadow} toggles the shadow of a text field through
 * reflection, since the setter may not be present.
 */
final class MenuText {
    private MenuText() {}

    static void draw(GuiGraphicsExtractor c, Font f, Component t, int x, int y, int color) {
        c.text(f, t, x, y, color, shadowFor(color));
    }

    static void center(GuiGraphicsExtractor c, Font f, Component t, int cx, int y, int color) {
        // Integer halving: a 5-wide text starts at cx - 2, so odd widths sit half a pixel right of
        // center.
        draw(c, f, t, cx - f.width(t) / 2, y, color);
    }

    static boolean shadowFor(int color) {
        return CalriLixConfig.getInstance().isMenuTextShadow();
    }

    // ---- adaptive palette ----
    // Surfaces are derived from the panel color: on a light panel (by luminance) they
    // step toward white, on a dark one toward black or the border color.
    private static int lum(int c) {
        // Rec. 601-style weights give 0-255 and ignore alpha. The Gray panel 0xFF1B1C20 scores 28,
        // and the Light panel 0xFFE6E8ED scores 231.
        return (((c >> 16) & 0xFF) * 299 + ((c >> 8) & 0xFF) * 587 + (c & 0xFF) * 114) / 1000;
    }

    static boolean light(int panel) {
        // Only a score strictly above 150 counts as light.
        return lum(panel) > 150;
    }

    /** A quiet row: panel blended toward the given border (toward white on light). */
    static int row(int panel, int border) {
        return light(panel) ? Ui.blend(panel, 0xFFFFFFFF, 0.65F)
                : Ui.blend(panel, border, 0.45F);
    }

    /** The side rail: the panel stepped toward black, gently on a light panel. */
    static int side(int panel) {
        return Ui.blend(panel, 0xFF000000, light(panel) ? 0.10F : 0.30F);
    }

    /** A raised card: the panel stepped toward white. */
    static int card(int panel) {
        return Ui.blend(panel, 0xFFFFFFFF, light(panel) ? 0.65F : 0.05F);
    }

    /** A recessed surface: {@code dark} toward black on a dark panel, toward
     *  white on a light one. */
    static int inset(int panel, float dark) {
        return light(panel) ? Ui.blend(panel, 0xFFFFFFFF, 0.70F)
                : Ui.blend(panel, 0xFF000000, dark);
    }

    /** setTextShadow where present, looked up once. */
    private static Method shadowMethod;
    private static boolean shadowLookedUp;

    static void fieldShadow(Object field, boolean on) {
        try {
            // The method is resolved from the first field's class only. The flag is set before the
            // lookup, so a missing method is remembered and later calls do nothing.
            if (!shadowLookedUp) {
                shadowLookedUp = true;
                shadowMethod = field.getClass().getMethod("setTextShadow", boolean.class);
            }
            // Invoking on a field of another class throws, and the exception is ignored below.
            if (shadowMethod != null) shadowMethod.invoke(field, on);
        } catch (Throwable ignored) {
            // method missing - the field keeps its default
        }
    }
}
