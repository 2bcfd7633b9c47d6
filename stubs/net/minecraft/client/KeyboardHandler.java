// Stand-in for the client's keyboard handler: key presses and typed characters go to the open
// screen, the held keys to the window; it also holds the clipboard.
package net.minecraft.client;

import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private String clipboard = "";

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setClipboard(String text) {
        clipboard = text == null ? "" : text;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void keyPress(int key, boolean down) {
        minecraft.getWindow().setKey(key, down);
        if (down && minecraft.gui.screen() != null) minecraft.gui.screen().keyPressed(new KeyEvent(key, 0, 0));
    }

    public void charTyped(int codePoint) {
        if (minecraft.gui.screen() != null) minecraft.gui.screen().charTyped(new CharacterEvent(codePoint, 0));
    }
}
