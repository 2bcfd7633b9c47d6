// Stand-in for a GUI screen: its widgets, focus, key, character and mouse handling, drawing, and
// the handling of clicked chat events.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> children = new ArrayList<>();
    private final List<AbstractWidget> renderables = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void removed() {}

    protected <T extends AbstractWidget> T addWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return addWidget(widget);
    }

    protected void clearWidgets() {
        children.clear();
        renderables.clear();
        focused = null;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    /**
     * Escape always closes this stub screen, while Minecraft's Screen closes only when
     * shouldCloseOnEsc() allows it and also moves focus with Tab and the arrow keys.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        for (AbstractWidget widget : new ArrayList<>(children)) {
            if (widget.mouseClicked(click, doubled)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return focused != null && focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return focused != null && focused.mouseDragged(event, dx, dy);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolling always returns false here, where Minecraft's Screen passes the scroll to the
        // child under the mouse.
        return false;
    }

    public void extractBackground(GuiGraphicsExtractor c, int mouseX, int mouseY, float delta) {
        // A flat translucent fill stands in for the game's blurred or panorama menu background.
        c.fill(0, 0, width, height, 0x80101010);
    }

    public void extractRenderState(GuiGraphicsExtractor c, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : renderables) widget.extractRenderState(c, mouseX, mouseY, delta);
    }

    /** A run command is sent as typed; a suggested one opens the chat with it. */
    protected static void defaultHandleGameClickEvent(ClickEvent event, Minecraft minecraft, Screen after) {
        // Only the two click events this stub defines act here, where Minecraft's version also
        // handles others, such as opening a URL or copying to the clipboard.
        if (event instanceof ClickEvent.RunCommand run) {
            String command = run.command().startsWith("/") ? run.command().substring(1) : run.command();
            if (minecraft.getConnection() != null) minecraft.getConnection().sendCommand(command);
        } else if (event instanceof ClickEvent.SuggestCommand suggest) {
            minecraft.gui.setScreen(new ChatScreen(suggest.command()));
            return;
        }
        if (minecraft.gui.screen() != after) minecraft.gui.setScreen(after);
    }
}
