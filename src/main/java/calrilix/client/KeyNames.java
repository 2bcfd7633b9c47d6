/*
 * Turns a GLFW key code into a label for the menu key. Digits and letters become their own
 * character, function keys and keypad digits are worked out from the gap to the first key of their
 * range, and the other keys come from a fixed table. A code found in none of these is shown as
 * "Key " and its number.
 */
package calrilix.client;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/**
 * Display names of GLFW key codes, for showing the menu key.
 */
final class KeyNames {
    /**
     * Names for keys that none of the ranges in of cover; filled once when the class loads.
     */
    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(GLFW.GLFW_KEY_SPACE, "Space");
        NAMES.put(GLFW.GLFW_KEY_APOSTROPHE, "'");
        NAMES.put(GLFW.GLFW_KEY_COMMA, ",");
        NAMES.put(GLFW.GLFW_KEY_MINUS, "-");
        NAMES.put(GLFW.GLFW_KEY_PERIOD, ".");
        NAMES.put(GLFW.GLFW_KEY_SLASH, "/");
        NAMES.put(GLFW.GLFW_KEY_SEMICOLON, ";");
        NAMES.put(GLFW.GLFW_KEY_EQUAL, "=");
        NAMES.put(GLFW.GLFW_KEY_LEFT_BRACKET, "[");
        NAMES.put(GLFW.GLFW_KEY_BACKSLASH, "\\");
        NAMES.put(GLFW.GLFW_KEY_RIGHT_BRACKET, "]");
        NAMES.put(GLFW.GLFW_KEY_GRAVE_ACCENT, "`");
        NAMES.put(GLFW.GLFW_KEY_ESCAPE, "Escape");
        NAMES.put(GLFW.GLFW_KEY_ENTER, "Enter");
        NAMES.put(GLFW.GLFW_KEY_TAB, "Tab");
        NAMES.put(GLFW.GLFW_KEY_BACKSPACE, "Backspace");
        NAMES.put(GLFW.GLFW_KEY_INSERT, "Insert");
        NAMES.put(GLFW.GLFW_KEY_DELETE, "Delete");
        NAMES.put(GLFW.GLFW_KEY_RIGHT, "Right Arrow");
        NAMES.put(GLFW.GLFW_KEY_LEFT, "Left Arrow");
        NAMES.put(GLFW.GLFW_KEY_DOWN, "Down Arrow");
        NAMES.put(GLFW.GLFW_KEY_UP, "Up Arrow");
        NAMES.put(GLFW.GLFW_KEY_PAGE_UP, "Page Up");
        NAMES.put(GLFW.GLFW_KEY_PAGE_DOWN, "Page Down");
        NAMES.put(GLFW.GLFW_KEY_HOME, "Home");
        NAMES.put(GLFW.GLFW_KEY_END, "End");
        NAMES.put(GLFW.GLFW_KEY_CAPS_LOCK, "Caps Lock");
        NAMES.put(GLFW.GLFW_KEY_SCROLL_LOCK, "Scroll Lock");
        NAMES.put(GLFW.GLFW_KEY_NUM_LOCK, "Num Lock");
        NAMES.put(GLFW.GLFW_KEY_PRINT_SCREEN, "Print Screen");
        NAMES.put(GLFW.GLFW_KEY_PAUSE, "Pause");
        NAMES.put(GLFW.GLFW_KEY_KP_DECIMAL, "Keypad .");
        NAMES.put(GLFW.GLFW_KEY_KP_DIVIDE, "Keypad /");
        NAMES.put(GLFW.GLFW_KEY_KP_MULTIPLY, "Keypad *");
        NAMES.put(GLFW.GLFW_KEY_KP_SUBTRACT, "Keypad -");
        NAMES.put(GLFW.GLFW_KEY_KP_ADD, "Keypad +");
        NAMES.put(GLFW.GLFW_KEY_KP_ENTER, "Keypad Enter");
        NAMES.put(GLFW.GLFW_KEY_KP_EQUAL, "Keypad =");
        NAMES.put(GLFW.GLFW_KEY_LEFT_SHIFT, "Left Shift");
        NAMES.put(GLFW.GLFW_KEY_LEFT_CONTROL, "Left Control");
        NAMES.put(GLFW.GLFW_KEY_LEFT_ALT, "Left Alt");
        NAMES.put(GLFW.GLFW_KEY_LEFT_SUPER, "Left Super");
        NAMES.put(GLFW.GLFW_KEY_RIGHT_SHIFT, "Right Shift");
        NAMES.put(GLFW.GLFW_KEY_RIGHT_CONTROL, "Right Control");
        NAMES.put(GLFW.GLFW_KEY_RIGHT_ALT, "Right Alt");
        NAMES.put(GLFW.GLFW_KEY_RIGHT_SUPER, "Right Super");
        NAMES.put(GLFW.GLFW_KEY_MENU, "Menu");
    }

    private KeyNames() {}

    /**
     * The ranges are checked before the table, so a key in a range never needs a table entry.
     */
    static String of(int key) {
        // Digits and letters share their ASCII codes with GLFW.
        if ((key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9) || (key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z))
            return String.valueOf((char) key);
        // GLFW numbers F1 to F25 in one run, so F1 gives "F1" and F12 gives "F12".
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        // Keypad digits are also one run, so the fourth key of that run gives "Keypad 3".
        if (key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_9) return "Keypad " + (key - GLFW.GLFW_KEY_KP_0);
        String name = NAMES.get(key);
        // Any other code falls back to its number, so every key still gets a label.
        return name != null ? name : "Key " + key;
    }
}
