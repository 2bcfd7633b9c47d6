// Stand-in for Minecraft's GuiGraphicsExtractor: draws fills and text of one frame into an image at
// twice the GUI size, keeps every visible text with its position, and draws tooltips as plain boxes.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public static final int SCALE = 2;
    /** The glyph font by AWT face: plain, bold, italic, bold italic. */
    private static final java.awt.Font[] FACES = new java.awt.Font[4];

    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D g;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** Each text drawn this frame. */
    private final List<String> texts = new ArrayList<>();
    private List<FormattedCharSequence> tooltip;
    private int tooltipX, tooltipY;
    private boolean glyphFont = true;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
        image = new BufferedImage(width * SCALE, height * SCALE, BufferedImage.TYPE_INT_RGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(0x3A5A40));
        g.fillRect(0, 0, width * SCALE, height * SCALE);
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> texts() {
        return texts;
    }

    private Rectangle clip() {
        Rectangle screen = new Rectangle(0, 0, width, height);
        return scissors.isEmpty() ? screen : scissors.peek().intersection(screen);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Rectangle r = new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1))
                .intersection(clip());
        if (r.isEmpty() || (color >>> 24) == 0) return;
        g.setColor(new Color(color, true));
        g.fillRect(r.x * SCALE, r.y * SCALE, r.width * SCALE, r.height * SCALE);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new Rectangle(x1, y1, x2 - x1, y2 - y1).intersection(clip()));
    }

    public void disableScissor() {
        // Popping an empty stack does nothing here, while the game's scissor stack throws an
        // IllegalStateException on underflow.
        scissors.poll();
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        text(font, Component.literal(text), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, FormattedCharSequence.of(FormattedCharSequence.glyphs(text)), x, y, color, shadow);
    }

    public void centeredText(Font font, Component text, int cx, int y, int color) {
        text(font, text, cx - font.width(text) / 2, y, color, true);
    }

    /** A text whose colour has an alpha under 4 is not drawn, as in the game. */
    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) < 4) return;
        Rectangle c = clip();
        boolean seen = c.contains(x, y) || c.contains(x, y + 7);
        // Kept as runs of one colour each: "x,y #RRGGBB text".
        StringBuilder run = new StringBuilder();
        int[] runX = {x, -1};
        int[] cx = {x};
        text.accept((index, style, codePoint) -> {
            int rgb = style.getColor() != null ? style.getColor().getValue() : color & 0xFFFFFF;
            if (rgb != runX[1]) {
                keep(seen, runX[0], y, runX[1], run);
                runX[0] = cx[0];
                runX[1] = rgb;
            }
            run.appendCodePoint(codePoint);
            if (shadow) glyph(cx[0] + 1, y + 1, codePoint, (color & 0xFF000000) | ((rgb >> 2) & 0x3F3F3F), style);
            glyph(cx[0], y, codePoint, (color & 0xFF000000) | rgb, style);
            cx[0] += Font.ADVANCE;
            return true;
        });
        keep(seen, runX[0], y, runX[1], run);
    }

    private void keep(boolean seen, int x, int y, int rgb, StringBuilder run) {
        if (seen && !run.toString().isBlank()) texts.add(x + "," + y + String.format(" #%06X ", rgb) + run);
        run.setLength(0);
    }

    private void glyph(int x, int y, int codePoint, int argb, Style style) {
        if (codePoint == ' ') return;
        Rectangle c = clip();
        if (!c.intersects(new Rectangle(x, y, Font.ADVANCE, 8))) return;
        g.setClip(c.x * SCALE, c.y * SCALE, c.width * SCALE, c.height * SCALE);
        g.setColor(new Color(argb, true));
        try {
            if (!glyphFont) throw new IllegalStateException("no font");
            int face = (style.isBold() ? java.awt.Font.BOLD : 0) | (style.isItalic() ? java.awt.Font.ITALIC : 0);
            if (FACES[face] == null) FACES[face] = new java.awt.Font(java.awt.Font.MONOSPACED, face, 8 * SCALE);
            g.setFont(FACES[face]);
            g.drawString(new String(Character.toChars(codePoint)), x * SCALE, (y + 7) * SCALE);
        } catch (Throwable noFont) {
            // Without a usable system font each glyph is a block.
            glyphFont = false;
            g.fillRect(x * SCALE, (y + 1) * SCALE, (Font.ADVANCE - 1) * SCALE, 6 * SCALE);
        }
        if (style.isUnderlined()) g.fillRect(x * SCALE, (y + 8) * SCALE, Font.ADVANCE * SCALE, SCALE);
        if (style.isStrikethrough()) g.fillRect(x * SCALE, (y + 4) * SCALE, Font.ADVANCE * SCALE, SCALE);
        g.setClip(null);
    }

    public void setTooltipForNextFrame(List<FormattedCharSequence> lines, int x, int y) {
        tooltip = lines;
        tooltipX = x;
        tooltipY = y;
    }

    /**
     * The font and image arguments are ignored here, while the game draws the image as part of the
     * tooltip.
     */
    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (Component line : lines) out.add(FormattedCharSequence.of(FormattedCharSequence.glyphs(line)));
        setTooltipForNextFrame(out, x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack item, int x, int y) {
        // Only the item's name is shown, while the game shows the item's full tooltip lines and
        // any tooltip image.
        setTooltipForNextFrame(font, List.of(Component.literal(item.name())), Optional.empty(), x, y);
    }

    /** Draws the tooltip requested this frame, on top of everything. */
    public void drawTooltip(Font font) {
        if (tooltip == null || tooltip.isEmpty()) return;
        scissors.clear();
        int w = 0;
        for (FormattedCharSequence line : tooltip) w = Math.max(w, font.width(line));
        int h = tooltip.size() * 10;
        // A tooltip that would pass the right edge is pulled left to fit, while the game's default
        // placement flips it to the left of the cursor.
        int x = Math.min(tooltipX + 12, width - w - 4);
        int y = Math.max(4, Math.min(tooltipY - 12, height - h - 4));
        fill(x - 3, y - 3, x + w + 3, y + h + 1, 0xF0100010);
        texts.add("tooltip:");
        for (int i = 0; i < tooltip.size(); i++) text(font, tooltip.get(i), x, y + i * 10, 0xFFFFFFFF, true);
        tooltip = null;
    }
}
