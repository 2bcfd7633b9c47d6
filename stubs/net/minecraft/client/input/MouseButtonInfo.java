// Stand-in for the button of a mouse event.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
