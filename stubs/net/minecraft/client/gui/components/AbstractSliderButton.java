// Stand-in for a slider: a value from 0 to 1 set by clicking or dragging along it.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The arrow keys do not move this slider, while the game's slider steps its value with Left and
 * Right when focused.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mx, double my) {
        setValueFromMouse(mx);
    }

    @Override
    protected void onDrag(double mx, double my) {
        setValueFromMouse(mx);
    }

    private void setValueFromMouse(double mx) {
        double next = Math.max(0, Math.min(1, (mx - (x + 4)) / (width - 8)));
        if (next != value) {
            value = next;
            applyValue();
        }
        updateMessage();
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor c, int mx, int my, float delta) {
        c.fill(x, y, x + width, y + height, 0xFF404040);
        int knob = x + (int) (value * (width - 8));
        c.fill(knob, y, knob + 8, y + height, 0xFFC0C0C0);
        c.centeredText(Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
