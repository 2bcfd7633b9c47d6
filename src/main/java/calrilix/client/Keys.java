package calrilix.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;

/**
 * Raw input state: keys are polled from the client's window, mouse buttons are mirrored here by
 * MouseStateMixin, so both work while any screen is open.
 */
public final class Keys {
    private static final boolean[] BUTTONS = new boolean[8];

    private Keys() {}

    public static boolean down(int key) {
        Minecraft mc = Minecraft.getInstance();
        return mc.getWindow() != null && InputConstants.isKeyDown(mc.getWindow(), key);
    }

    public static void setButton(int button, boolean down) {
        // Buttons beyond the eighth are not tracked.
        if (button >= 0 && button < BUTTONS.length) BUTTONS[button] = down;
    }

    public static boolean mouseLeft() {
        return BUTTONS[0];
    }

    public static boolean mouseRight() {
        return BUTTONS[1];
    }
}
