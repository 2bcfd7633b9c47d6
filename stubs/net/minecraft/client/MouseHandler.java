// Stand-in for the client's mouse handler: the cursor position in GUI pixels, and button, move and
// wheel events handed to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos, ypos;
    private MouseButtonInfo held;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    /** GLFW action: 1 = press, 0 = release. */
    public void onButton(long window, MouseButtonInfo info, int action) {
        Screen screen = minecraft.gui.screen();
        MouseButtonEvent event = new MouseButtonEvent(xpos, ypos, info);
        if (action == 1) {
            held = info;
            // This always reports a single click, while the game passes true for a second click
            // that comes soon after the first.
            if (screen != null) screen.mouseClicked(event, false);
        } else {
            held = null;
            if (screen != null) screen.mouseReleased(event);
        }
    }

    public void onMove(long window, double x, double y) {
        double dx = x - xpos, dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.gui.screen();
        if (held != null && screen != null) screen.mouseDragged(new MouseButtonEvent(x, y, held), dx, dy);
    }

    public void onScroll(long window, double amount) {
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseScrolled(xpos, ypos, 0, amount);
    }
}
