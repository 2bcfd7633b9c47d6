// Stand-in for the client's GUI layer: the open screen, the chat HUD and whether the HUD is hidden.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private Screen screen;
    private int tickCount;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    public Screen screen() {
        return screen;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
        }
    }

    public ChatComponent getChat() {
        return chat;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // This counts rendered frames, while the game counts client ticks.
        tickCount++;
        if (!hud.isHidden()) chat.extractRenderState(g, tickCount, mouseX, mouseY, screen instanceof ChatScreen);
        if (screen != null) {
            screen.extractBackground(g, mouseX, mouseY, 0);
            screen.extractRenderState(g, mouseX, mouseY, 0);
        }
        g.drawTooltip(minecraft.font);
    }

    public static class Hud {
        private boolean hidden;

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }
    }
}
