package calrilix.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Small drawing and geometry helpers shared by the chat windows and the menus.
 * Colours are ARGB ints.
 */
public final class Ui {
    private Ui() {}

    public static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    public static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /** True when the point lies in the rectangle; the right and bottom edges are outside. */
    public static boolean inside(double px, double py, int x, int y, int w, int h) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }

    /** Mixes two colours channel by channel, alpha included; t 0 gives a, t 1 gives b. */
    public static int blend(int a, int b, float t) {
        int out = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            out |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }

    /** The colour's RGB with the given alpha (0-255). */
    public static int withAlpha(int color, int alpha) {
        return (clamp(alpha, 0, 255) << 24) | (color & 0x00FFFFFF);
    }

    /**
     * A filled rectangle whose corners are cut by {@code r} px, drawn row by row so the corners
     * step in like a circle.
     */
    public static void rounded(GuiGraphicsExtractor c, int x, int y, int w, int h, int r, int color) {
        if (w <= 0 || h <= 0) return;
        r = clamp(r, 0, Math.min(w, h) / 2);
        if (r == 0) {
            c.fill(x, y, x + w, y + h, color);
            return;
        }
        c.fill(x, y + r, x + w, y + h - r, color);
        for (int i = 0; i < r; i++) {
            int cut = cut(r, i);
            c.fill(x + cut, y + i, x + w - cut, y + i + 1, color);
            c.fill(x + cut, y + h - 1 - i, x + w - cut, y + h - i, color);
        }
    }

    /**
     * The one-pixel edge of {@link #rounded}: the shape less the same shape one pixel in, so what
     * is drawn inside it later may let the screen behind show through.
     */
    public static void ring(GuiGraphicsExtractor c, int x, int y, int w, int h, int r, int color) {
        if (w <= 2 || h <= 2) {
            rounded(c, x, y, w, h, r, color);
            return;
        }
        r = clamp(r, 0, Math.min(w, h) / 2);
        int inner = clamp(r - 1, 0, Math.min(w - 2, h - 2) / 2), top = cut(r, 0), side = Math.max(r, 1);
        c.fill(x + top, y, x + w - top, y + 1, color);
        c.fill(x + top, y + h - 1, x + w - top, y + h, color);
        // Past the corners the sides are straight and one pixel wide.
        c.fill(x, y + side, x + 1, y + h - side, color);
        c.fill(x + w - 1, y + side, x + w, y + h - side, color);
        for (int edge = 1; edge < r; edge++) {
            int out = cut(r, edge), in = Math.max(out, 1 + cut(inner, edge - 1));
            for (int row : new int[] {y + edge, y + h - 1 - edge}) {
                c.fill(x + out, row, x + in, row + 1, color);
                c.fill(x + w - in, row, x + w - out, row + 1, color);
            }
        }
    }

    /** How far the row i px from the edge is cut in, on a circle of radius r; 0 past the corner. */
    private static int cut(int r, int i) {
        if (i >= r) return 0;
        double dy = r - i - 0.5;
        return (int) Math.round(r - Math.sqrt(Math.max(0, r * r - dy * dy)));
    }

    /** Dark text on a light background, light text on a dark one. */
    public static int textOn(int background) {
        return MenuText.light(background) ? 0xFF101114 : 0xFFFFFFFF;
    }
}
