/*
 * Holds one chat window's position, size, optional colour overrides and its ordered tabs. Gson
 * serializes the public fields and skips the transient runtime state, such as scroll.
 */
package calrilix.client;

import java.util.ArrayList;
import java.util.List;

public final class ChatWindow {

    public int x, y, w, h;

    public Integer bar;
    public Integer body;
    public Integer text;
    public Integer accent;
    public Integer barOpacity;
    public Integer bodyOpacity;

    public String pinned;

    public int active = 0;

    public List<ChatTab> tabs = new ArrayList<>();

    transient int scroll = 0;

    transient boolean wantValid;
    transient int wantX, wantY, wantW, wantH;
    transient int lastX, lastY, lastW, lastH;

    /**
     * Clamps the stored index as a side effect, so a stale active value left after a tab removal
     * corrects itself. Returns null only when there are no tabs.
     */
    public ChatTab activeTab() {
        if (tabs.isEmpty()) return null;
        active = Ui.clamp(active, 0, tabs.size() - 1);
        return tabs.get(active);
    }
}
