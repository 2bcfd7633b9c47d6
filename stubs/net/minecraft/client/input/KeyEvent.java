// Stand-in for a key press event.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {}
