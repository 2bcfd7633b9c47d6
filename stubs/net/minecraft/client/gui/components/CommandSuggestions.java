// Stand-in for the chat's command suggestions: while the input is "/" and part of a client
// command's name, the matching names show above it; Up and Down pick one, Tab puts it in.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;

public class CommandSuggestions {
    private final Font font;
    private final EditBox input;
    private int selected;

    public CommandSuggestions(Font font, EditBox input) {
        this.font = font;
        this.input = input;
    }

    private List<String> matches() {
        List<String> out = new ArrayList<>();
        String v = input.getValue();
        // Only a bare client command name is completed here, while the game also suggests
        // arguments and the server's commands.
        if (!v.startsWith("/") || v.contains(" ")) return out;
        for (String name : ClientCommands.names()) {
            if (name.startsWith(v.substring(1)) && !name.equals(v.substring(1))) out.add("/" + name);
        }
        return out;
    }

    public boolean keyPressed(KeyEvent event) {
        List<String> m = matches();
        if (m.isEmpty()) return false;
        switch (event.key()) {
            case 265 -> selected = (selected + m.size() - 1) % m.size();
            case 264 -> selected = (selected + 1) % m.size();
            case 258 -> input.setValue(m.get(Math.min(selected, m.size() - 1)));
            default -> {
                return false;
            }
        }
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor c, int mx, int my) {
        List<String> m = matches();
        for (int i = 0; i < m.size(); i++) {
            int y = input.getY() - 12 * (m.size() - i);
            c.fill(input.getX(), y, input.getX() + 100, y + 12, 0xD0000000);
            c.text(font, m.get(i), input.getX() + 2, y + 2, i == selected % m.size() ? 0xFFFFFF00 : 0xFFAAAAAA, true);
        }
    }
}
