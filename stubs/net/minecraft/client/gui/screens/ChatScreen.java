// Stand-in for the chat screen: the input line with command suggestions; Enter sends the input
// (a "/" command through the connection, other text as chat), Up and Down walk the sent history.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    protected EditBox input;
    CommandSuggestions commandSuggestions;
    private final String initial;
    private int historyPos = -1;
    private String historyBuffer = "";

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void init() {
        historyPos = minecraft.gui.getChat().getRecentChat().size();
        input = new EditBox(font, 4, height - 12, width - 4, 12, Component.literal(""));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(initial);
        addWidget(input);
        commandSuggestions = new CommandSuggestions(font, input);
        setFocused(input);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (commandSuggestions.keyPressed(event)) return true;
        if (super.keyPressed(event)) return true;
        switch (event.key()) {
            case 257, 335 -> {
                handleChatInput(input.getValue(), true);
                minecraft.gui.setScreen(null);
            }
            // Page Up and Page Down do not scroll the chat here, as they do in the game.
            case 265 -> moveInHistory(-1);
            case 264 -> moveInHistory(1);
            default -> {
                return false;
            }
        }
        return true;
    }

    public void moveInHistory(int offset) {
        List<String> recent = minecraft.gui.getChat().getRecentChat();
        int next = Math.max(0, Math.min(recent.size(), historyPos + offset));
        if (next == historyPos) return;
        if (next == recent.size()) {
            input.setValue(historyBuffer);
        } else {
            if (historyPos == recent.size()) historyBuffer = input.getValue();
            input.setValue(recent.get(next));
        }
        historyPos = next;
    }

    public void handleChatInput(String text, boolean addToHistory) {
        // Only the ends are trimmed here, while the game also collapses runs of inner whitespace
        // to one space.
        String message = text.trim();
        if (message.isEmpty() || minecraft.getConnection() == null) return;
        if (addToHistory) minecraft.gui.getChat().addRecentChat(message);
        if (message.startsWith("/")) minecraft.getConnection().sendCommand(message.substring(1));
        else minecraft.getConnection().sendChat(message);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        // The raw wheel amount is used here, while the game clamps it to one step, lets the
        // suggestions take it first and scrolls seven lines unless Shift is held.
        minecraft.gui.getChat().scrollChat((int) vertical);
        return true;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor c, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor c, int mouseX, int mouseY, float delta) {
        c.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        input.extractRenderState(c, mouseX, mouseY, delta);
        commandSuggestions.extractRenderState(c, mouseX, mouseY);
        super.extractRenderState(c, mouseX, mouseY, delta);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
