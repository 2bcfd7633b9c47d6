// Stand-in for a GUI widget: position, size, visibility, focus, a message and mouse handling.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    public boolean visible = true;
    public boolean active = true;
    private boolean focused;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public boolean isMouseOver(double mx, double my) {
        // Only visibility is checked here, while the game also requires the widget to be active.
        return visible && mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        if (!active || click.button() != 0 || !isMouseOver(click.x(), click.y())) return false;
        // No click sound plays here, unlike the game.
        onClick(click.x(), click.y());
        return true;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (!active || event.button() != 0) return false;
        onDrag(event.x(), event.y());
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        // This always returns false, while the game calls its release handler and returns true for
        // a left-button release.
        return false;
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return false;
    }

    protected void onClick(double mx, double my) {}

    protected void onDrag(double mx, double my) {}

    public void extractRenderState(GuiGraphicsExtractor c, int mx, int my, float delta) {
        if (visible) extractWidgetRenderState(c, mx, my, delta);
    }

    public abstract void extractWidgetRenderState(GuiGraphicsExtractor c, int mx, int my, float delta);
}
