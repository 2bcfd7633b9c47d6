// Stand-in for the vanilla chat: the received messages, drawn bottom-left as the HUD, and the
// history of sent messages.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Minecraft minecraft;
    private final List<Component> messages = new ArrayList<>();
    private final List<String> recentChat = new ArrayList<>();
    private int scroll;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void addMessage(Component message) {
        // Every message is kept here, while the game drops those beyond the latest 100.
        messages.add(message);
        System.out.println("[CHAT] " + message.getString());
    }

    public List<String> getRecentChat() {
        return recentChat;
    }

    public void addRecentChat(String message) {
        if (recentChat.isEmpty() || !recentChat.get(recentChat.size() - 1).equals(message)) recentChat.add(message);
    }

    public void scrollChat(int lines) {
        scroll = Math.max(0, Math.min(Math.max(0, messages.size() - 1), scroll + lines));
    }

    public void extractRenderState(GuiGraphicsExtractor c, int tickCount, int mouseX, int mouseY, boolean focused) {
        int bottom = minecraft.getWindow().getGuiScaledHeight() - 40;
        int shown = 0;
        // Messages never fade here and tickCount is unused, while the game hides unfocused
        // messages after a few seconds.
        for (int i = messages.size() - 1 - scroll; i >= 0 && shown < (focused ? 20 : 10); i--, shown++) {
            int y = bottom - (shown + 1) * 9;
            c.fill(0, y, 320, y + 9, 0x80000000);
            c.text(minecraft.font, messages.get(i), 2, y, 0xFFFFFFFF);
        }
    }
}
