// Stand-in for a single-line text field: typing, Backspace, Delete, arrows, Home and End, a hint
// while empty, a responder told of each change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }
    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
    public void setTextColor(int color) { this.textColor = color; }
    public void setHint(Component hint) { this.hint = hint; }
    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public int getCursorPosition() { return cursor; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public void insertText(String text) {
        String next = value.substring(0, cursor) + text + value.substring(cursor);
        // Text that would pass the limit is refused whole here, while the game inserts as much of
        // it as fits.
        if (next.length() > maxLength) return;
        value = next;
        cursor += text.length();
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !isFocused()) return false;
        // Any code point is inserted here, while the game drops characters not allowed in chat,
        // such as control characters and the section sign.
        insertText(new String(Character.toChars(event.codepoint())));
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!visible || !isFocused()) return false;
        // There is no selection here and no Ctrl shortcuts for select-all, copy, paste, cut or
        // word jumps, all of which the game's box has.
        switch (event.key()) {
            case 259 -> { // Backspace
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> { // Delete
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onClick(double mx, double my) {
        // A click always puts the cursor at the end here, while the game moves it to the clicked
        // character.
        cursor = value.length();
    }

    @Override
    public void extractWidgetRenderState(GuiGraphicsExtractor c, int mx, int my, float delta) {
        int tx = x, ty = y + (height - 8) / 2;
        if (bordered) {
            c.fill(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            c.fill(x, y, x + width, y + height, 0xFF000000);
            tx += 4;
        }
        int room = Math.max(1, (width - (bordered ? 8 : 0)) / Font.ADVANCE - 1);
        // The end of a long value stays in view.
        String shown = value.length() > room ? value.substring(value.length() - room) : value;
        if (value.isEmpty() && hint != null && !isFocused()) {
            c.text(font, hint, tx, ty, 0xFF808080, false);
        } else {
            c.text(font, shown, tx, ty, textColor, true);
        }
        if (isFocused()) {
            int at = tx + font.width(shown.substring(0, Math.max(0, Math.min(shown.length(), cursor - (value.length() - shown.length())))));
            c.fill(at, ty - 1, at + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
