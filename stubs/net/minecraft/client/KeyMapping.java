// Stand-in for a key binding: held while its key is held in the window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final int key;

    public KeyMapping(String name, int key) {
        this.name = name;
        this.key = key;
    }

    public boolean isDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc.getWindow() != null && InputConstants.isKeyDown(mc.getWindow(), key);
    }
}
