// Stand-in for the game window: its GUI-scaled size and which keys are held.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed here; Minecraft recomputes it when the window or GUI scale changes.
     */
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    private final boolean[] keys = new boolean[512];

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setKey(int key, boolean down) {
        if (key >= 0 && key < keys.length) keys[key] = down;
    }

    boolean isKeyDown(int key) {
        return key >= 0 && key < keys.length && keys[key];
    }
}
