package calrilix.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.PlayerSkin;

/** Window/tab geometry, chat message drawing, tab actions and drag handling. */
public final class ChatUi {
  private static final int BAR_H = 14;
  private static final int MIN_W = 90;
  private static final int MIN_H = 50;
  private static final int EDGE = 5;
  /**
   * HUD lines show for 10 s, and the last second fades.
   */
  private static final long HUD_MS = 10000L;

  private static final int TAB = 0;
  private static final int EDIT = 1;
  private static final int ADD = 2;
  private static final int CLOSE = 3;

  /**
   * Drag modes start at 1, so 0 can mean no drag.
   */
  private static final int MOVE = 1;
  private static final int RESIZE_W = 2;
  private static final int RESIZE_H = 3;
  private static final int RESIZE_WH = 4;

  private static boolean prevDown;
  private static boolean prevRight;
  private static ChatWindow dragWin;
  private static int mode;
  private static int grabX, grabY;
  private static int startX, startY, startW, startH;
  private static boolean changed;

  /** Current filter text, set through {@link ChatUi#setSearch(String, boolean, boolean)}. */
  private static String query = "";

  private static boolean searchCase, searchRegex;

  /** Compiled pattern while regex mode is active; null otherwise. */
  private static Pattern searchPattern;

  private static int version;
  private static int cacheVersion = -1;
  /**
   * Keyed by tab identity, so two tabs with equal contents keep separate filtered lists.
   */
  private static final Map<ChatTab, List<ChatLine>> CACHE = new IdentityHashMap<>();

  private static String lowerQuery = "";

  /**
   * The message whose right-click menu is open, or null. The clicked line is kept here so the menu
   * acts on it reliably even after the chat has scrolled. {@link #menuX}/{@link #menuY} anchor the
   * popup's top-left corner.
   */
  private static ChatLine menuLine;

  private static int menuX, menuY;
  private static boolean menuConfirm;

  /**
   * True while {@link #drawPreview} renders its sample window; {@link #visible} then ignores the
   * active filter.
   */
  private static boolean previewMode;

  public static EditBox searchField;
  private static boolean searchOpen = true;
  private static boolean uiCase, uiRegex;

  private static final int SB_H = 12;
  // Reply text set by the context menu, for the chat box to pick up.
  public static String pendingReply;

  /**
   * Mouse position of the current frame, cached so hover checks (the send-time tip) can test
   * what's under the cursor while drawing.
   */
  private static int mouseX, mouseY;

  /**
   * Hover tooltip (e.g. a message's send time) requested while drawing, flushed by {@link
   * #drawTip}. Each frame re-evaluates its own condition, so it appears and clears like vanilla
   * text tooltips rather than lingering until a click.
   */
  private static String tipText;

  private static int tipX, tipY;

  /** Whether the filter bar is open. */
  public static boolean searchOpen() {
    return searchOpen;
  }

  /** Applies the filter bar's text with the current case/regex flags. */
  public static void onSearchText(String text) {
    setSearch(text, uiCase, uiRegex);
  }

  /** Top of the filter bar, in the bottom-left corner of the screen. */
  private static int searchBarY(int sh) {
    return sh - 28;
  }

  private static int searchFieldWidth(int sw) {
    // The field is between 50 and 120 px wide. For example, sw 100 gives 74.
    return Math.max(50, Math.min(120, sw - 26));
  }

  public static int searchFieldX() {
    return 18;
  }

  public static int searchFieldY(int sh) {
    return searchBarY(sh) + 2;
  }

  public static int searchFieldW(int sw) {
    return searchFieldWidth(sw);
  }

  private static void applySearchFlags() {
    // Before the field exists, the stored query is reapplied with the new flags.
    String t = searchField == null ? query : searchField.getValue();
    setSearch(t, uiCase, uiRegex);
  }

  private static boolean searchClick(Minecraft mc, Font tr, int mx, int my) {
    int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
    int y = searchBarY(sh), fw = searchFieldWidth(sw);
    // Clicks on the magnifier and on the field both focus the field.
    if (Ui.inside(mx, my, 4, y, SB_H, SB_H)) {
      if (searchField != null && mc.gui.screen() != null) mc.gui.screen().setFocused(searchField);
      return true;
    }
    if (Ui.inside(mx, my, 18, y, fw, SB_H)) {
      if (searchField != null && mc.gui.screen() != null) mc.gui.screen().setFocused(searchField);
      return true;
    }
    return false;
  }

  private static void drawSearchBar(
      GuiGraphicsExtractor c, Font tr, CalriLixConfig config, int mx, int my, int sw, int sh) {
    CalriLixConfig.Patches p = config.patches();
    int y = searchBarY(sh), fw = searchFieldWidth(sw);
    boolean over = Ui.inside(mx, my, 4, y, SB_H, SB_H);
    // Magnifier button.
    c.fill(
        4,
        y,
        4 + SB_H,
        y + SB_H,
        Ui.withAlpha(
            Ui.blend(p.barColor, p.tabAccent, searchOpen ? 0.4F : (over ? 0.25F : 0.08F)), 240));
    int rim = 0xFF1B3A5C, glass = 0xFF8FD8FF;
    c.fill(7, y + 2, 10, y + 3, rim);
    c.fill(6, y + 3, 11, y + 6, rim);
    c.fill(7, y + 6, 10, y + 7, rim);
    c.fill(7, y + 3, 10, y + 6, glass);
    c.fill(7, y + 3, 8, y + 4, 0xFFFFFFFF);
    c.fill(10, y + 7, 12, y + 8, 0xFF8B5A2B);
    c.fill(11, y + 8, 13, y + 9, 0xFF8B5A2B);
    // Search field, once it exists.
    if (searchField == null) return;
    boolean focused = searchField.isFocused();
    c.fill(18, y, 18 + fw, y + SB_H, Ui.withAlpha(Ui.blend(p.barColor, p.tabAccent, focused ? 0.3F : 0.15F), 240));
    if (focused) c.fill(18, y + SB_H - 1, 18 + fw, y + SB_H, p.tabAccent);
    // Colour state (red = invalid regex, gold = no match, green = matching).
    int total = 0;
    // This counts visible lines across every window's active tab, so gold means nothing matches in
    // any window.
    for (ChatWindow w : ChatTabs.windows()) { ChatTab t = w.activeTab(); if (t != null) total += visible(t, false).size(); }
    int col;
    // The colour follows the field text, even when setSearch refused it and the last good filter
    // still applies.
    if (!validQuery(searchField.getValue(), uiRegex, uiCase)) col = 0xFFFF6060;
    else if (searchActive() && total == 0) col = 0xFFFFD155;
    else if (searchActive()) col = 0xFF66E07A;
    else col = 0xFFFFFFFF;
    searchField.setTextColor(col);
  }

  private static void drawToggle(
      GuiGraphicsExtractor c, Font tr, CalriLixConfig.Patches p, int x, int y, int w, String t, boolean on, boolean over) {
    c.fill(x, y, x + w, y + SB_H, Ui.withAlpha(Ui.blend(p.barColor, p.tabAccent, on ? 0.45F : (over ? 0.25F : 0.08F)), 240));
    c.centeredText(tr, Component.literal(t), x + w / 2, y + 6, on ? p.textColor : Ui.blend(p.textColor, p.barColor, 0.4F));
  }

  private ChatUi() {}

  public static String searchQuery() {
    return query;
  }

  public static boolean searchCase() {
    return searchCase;
  }

  public static boolean searchRegex() {
    return searchRegex;
  }

  public static boolean searchActive() {
    return !query.isEmpty();
  }

  /**
   * Whether {@code q} is a usable filter for the given flags - a broken regex is rejected so the
   * bar shows it red instead of filtering, and the last good pattern stays in force.
   */
  public static boolean validQuery(String q, boolean regex, boolean cs) {
    if (regex && !q.isEmpty()) {
      try {
        Pattern.compile(q, cs ? 0 : Pattern.CASE_INSENSITIVE);
        return true;
      } catch (PatternSyntaxException e) {
        return false;
      }
    }
    return true;
  }

  /** Sets the chat filter: a case-sensitive/insensitive substring or regex over message text. */
  public static void setSearch(String q, boolean cs, boolean regex) {
    // A broken regex returns before anything is assigned, so the query, the flags and the pattern
    // all stay as they were.
    if (!validQuery(q, regex, cs)) return; // broken regex - keep the last good filter
    query = q == null ? "" : q;
    // The query is lowered once here, so each match only lowers the line. Both sides use the
    // default locale.
    lowerQuery = query.toLowerCase();
    searchCase = cs;
    searchRegex = regex;
    // The filter bar types with the same flags, so typing there keeps what the menu set.
    uiCase = cs;
    uiRegex = regex;
    // Other lines now show, so each window starts again from its newest line, as a tab switch does.
    for (ChatWindow w : ChatTabs.windows()) w.scroll = 0;
    searchPattern =
        regex && !query.isEmpty()
            ? Pattern.compile(query, cs ? 0 : Pattern.CASE_INSENSITIVE)
            : null;
    invalidate();
  }

  /** Clears the chat filter (all messages visible). */
  public static void clearSearch() {
    setSearch("", false, false);
  }

  /**
   * Whether {@code line} matches the current filter. In regex mode the pattern is searched with
   * {@code find()} (substring match).
   */
  private static boolean matches(ChatLine line) {
    if (searchPattern != null) return searchPattern.matcher(line.plain).find();
    return searchCase ? line.plain.contains(query) : line.plain.toLowerCase().contains(lowerQuery);
  }

  /** Marks the filtered list stale - call after chat lines change. */
  public static void invalidate() {
    // A version bump empties the filter cache and also forces totalRows to recount.
    version++;
  }

  /** Lines a tab displays: every line, or only query matches while a filter is active. */
  private static List<ChatLine> visible(ChatTab tab, boolean hud) {
    // The HUD and the preview always show every line. The unfiltered path returns the tab's own
    // list, not a copy, so callers only read it.
    if (hud || previewMode || !searchActive()) return tab.lines;
    // A version change drops every cached tab at once. cacheVersion starts at -1, so the first
    // filtered lookup always rebuilds.
    if (cacheVersion != version) {
      CACHE.clear();
      cacheVersion = version;
    }
    List<ChatLine> cached = CACHE.get(tab);
    if (cached == null) {
      cached = new ArrayList<>();
      for (ChatLine l : tab.lines) if (matches(l)) cached.add(l);
      CACHE.put(tab, cached);
    }
    return cached;
  }

  private static boolean mouseDown(Minecraft mc) {
    return Keys.mouseLeft();
  }

  private static boolean rightDown(Minecraft mc) {
    return Keys.mouseRight();
  }

  /**
   * Width available to wrap a line's text: leaves room for the head when it will draw with one.
   */
  private static int wrapWidth(ChatLine line, int width) {
    // 10 px is the 8 px face plus a 2 px gap.
    boolean head = line.sender != null && CalriLixConfig.getInstance().isChatHeads();
    return head ? width - 10 : width;
  }

  /**
   * Last skin resolved per sender, used when the player is no longer in the tab list or the world.
   * The client's lists still win whenever the player is listed. Cleared when it grows past 300
   * entries.
   */
  private static final Map<UUID, PlayerSkin> SKINS = new HashMap<>();

  private static final int ITEM_H = 14;
  private static final int PIN_H = 11;

  /**
   * Draws a sender's face from the tab list, the in-world player, or the last known skin. No-op
   * when nothing is known yet, so an unresolved sender simply shows nothing.
   */
  private static void drawHead(GuiGraphicsExtractor c, UUID id, int x, int y) {
    Minecraft mc = Minecraft.getInstance();
    PlayerSkin skin = null;
    if (mc.getConnection() != null) {
      PlayerInfo e = mc.getConnection().getPlayerInfo(id);
      if (e != null) skin = e.getSkin();
    }
    if (skin == null
        && mc.level != null
        && mc.level.getPlayerByUUID(id) instanceof AbstractClientPlayer p) {
      skin = p.getSkin();
    }
    if (skin != null) {
      // The skin cache is cleared all at once when it passes 300 entries, before the put, so it
      // never holds more than 301.
      if (SKINS.size() > 300) SKINS.clear();
      SKINS.put(id, skin);
    } else {
      // This falls back to the last face seen once the player is neither in the tab list nor in
      // the world.
      skin = SKINS.get(id); // last known face - survives the lists / an entity being gone
    }
    if (skin != null) PlayerFaceExtractor.extractRenderState(c, skin, x, y, 8);
  }

  /** One wrapped visual line hit by hover/click, with the indent before its text. */
  private record Hit(ChatLine line, FormattedCharSequence text, int indent) {}

  /**
   * The chat line drawn on the wrapped row under the mouse, or null when nothing's there. Uses the
   * exact wrap widths {@link #drawMessages} renders with, so the hit row is the row clicked - the
   * anchor right-click context actions test against.
   */
  private static ChatLine lineAt(Font tr, ChatWindow win, int mx, int my) {
    Hit h = hitAt(tr, win, mx, my);
    return h == null ? null : h.line();
  }

  private static Hit hitAt(Font tr, ChatWindow win, int mx, int my) {
    ChatTab tab = win.activeTab();
    if (tab == null) return null;
    int lineH = lineHeight();
    // These must match the arguments drawWindow passes to drawMessages, or hits land on the wrong
    // row. For example, h=150 with no pin gives height 150-14-4 = 132, which is 14 rows at lineH
    // 9.
    int top = win.y + BAR_H + 2 + pinH(win), height = win.h - BAR_H - 4 - pinH(win);
    int visible = height / lineH, bottom = top + height, skip = win.scroll, row = 0;
    List<ChatLine> source = visible(tab, false);
    // Rows are counted upward from the newest message. Within a message, the wrapped rows also go
    // from last to first. scroll counts wrapped rows, not messages.
    for (int i = source.size() - 1; i >= 0 && row < visible; i--) {
      ChatLine line = source.get(i);
      List<FormattedCharSequence> wrapped = line.lines(tr, wrapWidth(line, win.w - 12));
      for (int j = wrapped.size() - 1; j >= 0 && row < visible; j--) {
        if (skip > 0) {
          skip--;
          continue;
        }
        int ly = bottom - (row + 1) * lineH;
        if (my >= ly && my < ly + lineH) {
          // A line with a head wraps 10 px narrower than the window text width, so a narrower wrap
          // width means the text starts 10 px in.
          int indent = wrapWidth(line, win.w - 12) == win.w - 12 ? 0 : 10;
          return new Hit(line, wrapped.get(j), indent);
        }
        row++;
      }
    }
    return null;
  }

  /** Resets interaction state around a chat screen. */
  public static void reset() {
    Minecraft mc = Minecraft.getInstance();
    // This is seeded with the current button state, so a button already held when the screen opens
    // is not taken as a fresh press.
    prevDown = mc.getWindow() != null && mouseDown(mc);
    prevRight = mc.getWindow() != null && rightDown(mc);
    dragWin = null;
    // MOVE - 1 is 0, which matches no case in drag, so a held button moves nothing.
    mode = MOVE - 1;
    changed = false;
    menuLine = null;
    menuConfirm = false;
  }

  private static int lineHeight() {
    CalriLixConfig config = CalriLixConfig.getInstance();
    // For example, spacing 0 in compact mode gives 9 - 2 = 7. The result is always within 6..24.
    return Ui.clamp(9 + config.getChatSpacing() + (config.isCompactMessages() ? -2 : 0), 6, 24);
  }

  private static void ensureGeometry(ChatWindow win, int index, int sw, int sh) {
    // A window without a size gets 320x150. The first goes to the bottom-left, 190 px above the
    // bottom. Each later one steps 22 px down and left from the top-right; index 2, for example,
    // gets x = sw - 348 and y = 46.
    if (win.w <= 0 || win.h <= 0) {
      win.w = 320;
      win.h = 150;
      if (index == 0) {
        win.x = 2;
        win.y = sh - 40 - win.h;
      } else {
        int step = (index - 1) * 22;
        win.x = Math.max(0, sw - win.w - 6 - step);
        win.y = 24 + step;
      }
    }
    // The want* fields hold the size and position the user asked for, apart from the clamped
    // values drawn. A smaller screen only clamps the drawn rectangle, so when the screen grows
    // again the window returns to its wanted geometry. The wanted values are reset only when
    // x/y/w/h no longer match last*, meaning a drag or a loaded value changed them since the last
    // pass.
    if (!win.wantValid
        || win.x != win.lastX
        || win.y != win.lastY
        || win.w != win.lastW
        || win.h != win.lastH) {
      win.wantValid = true;
      win.wantX = win.x;
      win.wantY = win.y;
      win.wantW = win.w;
      win.wantH = win.h;
    }
    // Size is clamped before position, so the position range uses the final size. Math.max(MIN_W,
    // sw) keeps the upper bound at or above the lower one when the screen is narrower than MIN_W.
    win.w = Ui.clamp(win.wantW, MIN_W, Math.max(MIN_W, sw));
    win.h = Ui.clamp(win.wantH, MIN_H, Math.max(MIN_H, sh));
    win.x = Ui.clamp(win.wantX, 0, Math.max(0, sw - win.w));
    win.y = Ui.clamp(win.wantY, 0, Math.max(0, sh - win.h));
    win.lastX = win.x;
    win.lastY = win.y;
    win.lastW = win.w;
    win.lastH = win.h;
  }

  private static void ensureAll(int sw, int sh) {
    List<ChatWindow> windows = ChatTabs.windows();
    for (int i = 0; i < windows.size(); i++) ensureGeometry(windows.get(i), i, sw, sh);
  }

  private static String tabLabel(ChatTab tab) {
    // The unread count shows at most 99.
    return tab.unread > 0
        ? Lang.t(tab.name) + " (" + Math.min(tab.unread, 99) + ")"
        : Lang.t(tab.name);
  }

  private static List<int[]> slots(Font tr, ChatWindow win) {
    List<int[]> out = new ArrayList<>();
    // 34 px are kept on the right for the add and close buttons.
    int x = win.x + 2, limit = win.x + win.w - 34;
    ChatTab active = win.activeTab();
    int act = active == null ? 0 : win.tabs.indexOf(active);
    // This finds the first tab to show so that the active tab, and its edit button, fit. Tabs
    // before it scroll out of the strip. 16 per tab matches the layout below: width + 14 plus a 2
    // px gap.
    int start = 0;
    for (; start < act; start++) {
      int need = 0;
      for (int i = start; i <= act; i++) {
        ChatTab t = win.tabs.get(i);
        need += tr.width(tabLabel(t)) + 16;
        if (i == act && !t.main) need += tr.width(Lang.t("edit")) + 8;
      }
      if (x + need <= limit) break;
    }
    for (int i = start; i < win.tabs.size(); i++) {
      ChatTab tab = win.tabs.get(i);
      int w = tr.width(tabLabel(tab)) + 14;
      if (x + w > limit) break;
      // Each slot is {kind, tab index or -1, x, width}.
      out.add(new int[] {TAB, i, x, w});
      x += w;
      if (tab == active && !tab.main) {
        int ew = tr.width(Lang.t("edit")) + 8;
        if (x + ew <= limit) {
          out.add(new int[] {EDIT, i, x, ew});
          x += ew;
        }
      }
      x += 2;
    }
    // The add button follows the last tab but never sits further right than 32 px from the window
    // edge.
    out.add(new int[] {ADD, -1, Math.min(x, win.x + win.w - 32), 16});
    // Only windows after the first get a close button, so the first window cannot be removed from
    // here.
    if (ChatTabs.windows().indexOf(win) > 0)
      out.add(new int[] {CLOSE, -1, win.x + win.w - 16, 14});
    return out;
  }

  public static void renderOpen(GuiGraphicsExtractor c, int mx, int my) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.gui == null || mc.getWindow() == null) return;
    Font tr = mc.font;
    CalriLixConfig config = CalriLixConfig.getInstance();
    int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
    ensureAll(sw, sh);
    mouseX = mx;
    mouseY = my;
    tipText = null;
    boolean down = mouseDown(mc);
    // A press acts only on the frame the button goes down. While held, the drag follows the
    // pointer.
    if (down && !prevDown) press(mc, tr, mx, my);
    else if (down && dragWin != null) drag(mx, my, sw, sh);
    // Right-click copies hovered message - skip while copy-menu patch owns right-click.
    boolean right = rightDown(mc);
    if (right && !prevRight) {
      // Right-click opens the context menu when that patch is on; otherwise falls back to the
      // older instant copy-to-clipboard (the patch toggle decides, so exactly one ever happens).
      if (config.patches().contextMenu) openMenu(tr, mx, my);
      else if (config.isRightClickCopy()) copyLineUnderMouse(mc, tr, mx, my);
    }
    prevRight = right;
    // On release, the layout is saved only when a drag actually changed geometry.
    if (!down && prevDown) {
      if (changed) ChatTabs.save();
      dragWin = null;
      mode = MOVE - 1;
      changed = false;
    }
    prevDown = down;
    List<ChatWindow> windows = ChatTabs.windows();
    for (int i = 0; i < windows.size(); i++)
      drawWindow(c, tr, config, windows.get(i), mx, my); // context menu draws separately (on top)
    // "+ Window" control.
    String lb = Lang.t("+ Window");
    int bw = tr.width(lb) + 10;
    boolean over = Ui.inside(mx, my, 4, 4, bw, 14);
    CalriLixConfig.Patches pc = config.patches();
    c.fill(4, 4, 4 + bw, 18, Ui.withAlpha(Ui.blend(pc.barColor, pc.tabAccent, over ? 0.3F : 0.1F), 224));
    c.text(tr, Component.literal(lb), 9, 7, pc.textColor);
    // Filter bar, drawn after the windows.
    drawSearchBar(c, tr, config, mx, my, sw, sh);
  }

  /** Draws the context menu and tooltips last, so they land above everything else on screen. */
  public static void renderOverlay(GuiGraphicsExtractor c, int mx, int my) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.gui == null || mc.getWindow() == null) return;
    Font tr = mc.font;
    CalriLixConfig config = CalriLixConfig.getInstance();
    int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
    drawMenu(c, tr, config, mx, my, sw, sh);
    drawTip(c, tr, config, sw);
    drawHover(c, mc, tr, mx, my);
  }

  /**
   * Vanilla hover tooltip for a hovered message's hover-text / entity / item event (chat-screen
   * only). Skipped while the context menu is open or a window is being dragged.
   */
  private static void drawHover(GuiGraphicsExtractor c, Minecraft mc, Font tr, int mx, int my) {
    if (menuLine != null || dragWin != null) return;
    List<ChatWindow> windows = ChatTabs.windows();
    // The last window is drawn last, so it is the topmost and is tested first.
    for (int i = windows.size() - 1; i >= 0; i--) {
      ChatWindow win = windows.get(i);
      if (!Ui.inside(mx, my, win.x, win.y, win.w, win.h)) continue;
      // A pointer over the topmost window's bar, or over an empty row, ends the search. Windows
      // underneath never show a tooltip through it.
      if (my < win.y + BAR_H) return;
      Hit hit = hitAt(tr, win, mx, my);
      if (hit == null) return;
      // Message text starts at win.x + 4, plus the head indent.
      int localX = mx - (win.x + 4) - hit.indent();
      Style style = styleAt(tr, hit.text(), localX);
      if (style == null || style.getHoverEvent() == null) return;
      var ev = style.getHoverEvent();
      if (ev instanceof HoverEvent.ShowText st) {
        c.setTooltipForNextFrame(
            tr.split(st.value(), Math.max(120, mc.getWindow().getGuiScaledWidth() / 2)), mx, my);
      } else if (ev instanceof HoverEvent.ShowEntity se) {
        c.setTooltipForNextFrame(tr, se.entity().getTooltipLines(), Optional.empty(), mx, my);
      } else if (ev instanceof HoverEvent.ShowItem si) {
        c.setTooltipForNextFrame(tr, si.item().create(), mx, my);
      }
      return;
    }
  }

  private static void drawTip(GuiGraphicsExtractor c, Font tr, CalriLixConfig config, int sw) {
    if (tipText == null || menuLine != null) return;
    int w = tr.width(tipText) + 10;
    // The tip is kept on screen horizontally and drawn 14 px above its row.
    int x = Ui.clamp(tipX, 2, Math.max(2, sw - w - 2));
    int y = Math.max(2, tipY - 14);
    c.fill(x - 1, y - 1, x + w + 1, y + 13, Ui.withAlpha(config.getBorderColor(), 240));
    c.fill(x, y, x + w, y + 12, Ui.withAlpha(Ui.blend(config.getPanelBaseColor(), 0xFF000000, 0.4F), 245));
    c.text(tr, Component.literal(tipText), x + 5, y + 2, config.getTextColor());
  }

  /**
   * Vertical space a pinned strip takes at the top of the chat body (0 when nothing is pinned).
   */
  private static int pinH(ChatWindow win) {
    return win.pinned == null || win.pinned.isEmpty() ? 0 : PIN_H;
  }

  /**
   * Draws the pin strip at the top of the body. {@code hud} draws the passive HUD version (no
   * close button).
   */
  private static void drawPin(
      GuiGraphicsExtractor c, Font tr, ChatWindow win, int x, int y, int mx, int my, boolean hud) {
    if (pinH(win) == 0) return;
    CalriLixConfig.Patches p = CalriLixConfig.getInstance().patches();
    // Pinned-in-HUD uses the window's active-tab look, like its body.
    ChatTab tab = win.activeTab();
    int cBody = tab == null ? p.bodyColor : bodyOf(tab, win, p);
    int cText = tab == null ? p.textColor : textOf(tab, win, p);
    int cAccent = tab == null ? p.tabAccent : accentOf(tab, win, p);
    // HUD pins keep at least alpha 120 whatever the opacity setting. For example, 50% gives 127.
    int alpha = hud ? Math.max(120, p.hudOpacity * 255 / 100) : 255;
    c.fill(x, y, x + win.w, y + PIN_H, Ui.withAlpha(Ui.blend(cBody, cAccent, 0.18F), alpha));
    c.fill(x, y, x + 2, y + PIN_H, Ui.withAlpha(cAccent, alpha));
    // 24 px are left for the padding and the close mark.
    String t = tr.plainSubstrByWidth(win.pinned, win.w - 24);
    c.text(tr, Component.literal(t), x + 6, y + 2, cText);
    if (!hud) {
      boolean over = Ui.inside(mx, my, x + win.w - 14, y, 14, PIN_H);
      c.text(tr, Component.literal("x"), x + win.w - 10, y + 2, over ? 0xFFE0606A : Ui.blend(cText, cBody, 0.45F));
    }
  }

  /**
   * Right-click context menu items: copy text/with colors, reply, pin, ignore. Reply and ignore
   * only appear for lines with a known sender.
   */
  private static List<String> menuItems() {
    List<String> items = new ArrayList<>();
    items.add("Copy text");
    items.add("Copy with colors");
    // menuClick rebuilds this same list, so a row index maps to the item that was drawn, as long
    // as menuLine is unchanged in between.
    if (menuLine != null && menuLine.senderName != null) items.add("Reply");
    items.add("Pin message");
    if (menuLine != null && menuLine.senderName != null) items.add("Ignore player");
    return items;
  }

  private static void openMenu(Font tr, int mx, int my) {
    menuLine = null;
    menuConfirm = false;
    List<ChatWindow> windows = ChatTabs.windows();
    for (int i = windows.size() - 1; i >= 0; i--) {
      ChatWindow win = windows.get(i);
      // Only the body below the bar counts. Over an empty row, menuLine stays null and no menu
      // draws, but menuWin is still set.
      if (!Ui.inside(mx, my, win.x, win.y + BAR_H, win.w, win.h - BAR_H)) continue;
      menuLine = lineAt(tr, win, mx, my);
      menuWin = win;
      menuX = mx;
      menuY = my;
      return;
    }
  }

  private static int menuWidth(Font tr) {
    int w = 0;
    for (String item : menuItems()) w = Math.max(w, tr.width(Lang.t(item)));
    return w + 16;
  }

  /** The window the open menu was opened on. */
  private static ChatWindow menuWin;

  /** Draws the right-click menu, highlighting the hovered row. */
  private static void drawMenu(
      GuiGraphicsExtractor c, Font tr, CalriLixConfig config, int mx, int my, int sw, int sh) {
    if (menuLine == null) return;
    List<String> items = menuItems();
    int w = menuWidth(tr), h = items.size() * 14 + 4;
    // The clamped corner is written back, so menuClick hit-tests the same rectangle that was
    // drawn.
    menuX = Ui.clamp(menuX, 0, Math.max(0, sw - w));
    menuY = Ui.clamp(menuY, 0, Math.max(0, sh - h));
    c.fill(menuX - 1, menuY - 1, menuX + w + 1, menuY + h + 1, Ui.withAlpha(config.getBorderColor(), 255));
    c.fill(menuX, menuY, menuX + w, menuY + h, Ui.withAlpha(Ui.blend(config.getPanelBaseColor(), 0xFF000000, 0.3F), 250));
    for (int i = 0; i < items.size(); i++) {
      int iy = menuY + 2 + i * 14;
      boolean over = Ui.inside(mx, my, menuX, iy, w, 14);
      // Danger rows would tint red; none of the current items is one.
      boolean danger = false;
      if (over)
        c.fill(menuX + 1, iy, menuX + w - 1, iy + 14, Ui.withAlpha(danger ? 0xE0606A : config.getAccentColor(), 64));
      c.text(
          tr,
          Component.literal(Lang.t(items.get(i))),
          menuX + 8,
          iy + 3,
          danger ? 0xFFE0606A : config.getTextColor(),
          config.isMenuTextShadow());
    }
  }

  /**
   * Left-click while the menu is open: runs the chosen item or dismisses; true when consumed.
   */
  private static boolean menuClick(Minecraft mc, Font tr, int mx, int my) {
    if (menuLine == null) return false;
    List<String> items = menuItems();
    int w = menuWidth(tr), h = items.size() * 14 + 4;
    // A click outside closes the menu and returns false, so the same click still reaches tabs,
    // windows and links.
    if (!Ui.inside(mx, my, menuX, menuY, w, h)) {
      menuLine = null;
      menuConfirm = false;
      return false; // dismissed; the click still passes through below
    }
    // Integer division truncates toward zero, so the 2 px top padding maps to row 0. A click in
    // the bottom padding gives an index equal to the item count. That click is consumed and leaves
    // the menu open.
    int index = (my - menuY - 2) / 14;
    if (index >= 0 && index < items.size()) {
      String item = items.get(index);
      CalriLixConfig.Patches p = CalriLixConfig.getInstance().patches();
      switch (item) {
        case "Copy text" -> {
          mc.keyboardHandler.setClipboard(menuLine.plain);
          notice(mc, "Message copied");
        }
        case "Copy with colors" -> {
          mc.keyboardHandler.setClipboard(Fmt.toCodes(menuLine.original));
          notice(mc, "Message copied");
        }
        // String.replace swaps every "$" in the format for the sender name.
        case "Reply" -> pendingReply = p.replyFormat.replace("$", menuLine.senderName);
        case "Pin message" -> {
          if (menuWin != null) {
            String pin = menuLine.plain;
            // Pins are capped at 240 characters before saving.
            menuWin.pinned = pin.length() > 240 ? pin.substring(0, 240) : pin;
            ChatTabs.save();
            notice(mc, "Message pinned");
          }
        }
        case "Ignore player" -> {
          ChatExtras.ignorePlayer(menuLine.senderName);
          ChatTabs.refresh();
          notice(mc, "Player ignored");
        }
        default -> {}
      }
      menuLine = null;
      menuConfirm = false;
    }
    return true;
  }

  private static void notice(Minecraft mc, String key) {
    if (mc.player != null) mc.player.sendOverlayMessage(Component.literal(Lang.t(key)));
  }

  private static void copyLineUnderMouse(Minecraft mc, Font tr, int mx, int my) {
    List<ChatWindow> windows = ChatTabs.windows();
    for (int i = windows.size() - 1; i >= 0; i--) {
      ChatWindow win = windows.get(i);
      if (!Ui.inside(mx, my, win.x, win.y + BAR_H, win.w, win.h - BAR_H)) continue;
      ChatLine line = lineAt(tr, win, mx, my);
      if (line != null) {
        mc.keyboardHandler.setClipboard(line.plain);
        if (mc.player != null)
          mc.player.sendOverlayMessage(Component.literal(Lang.t("Message copied")));
      }
      return;
    }
  }

  /** The window holding the tab, or null when no window lists it. */
  private static ChatWindow windowOf(ChatTab tab) {
    if (tab == null) return null;
    for (ChatWindow w : ChatTabs.windows()) if (w.tabs.contains(tab)) return w;
    return null;
  }

  private static int textOf(ChatTab tab, ChatWindow win, CalriLixConfig.Patches p) {
    if (tab != null && tab.text != null) return tab.text;
    if (win != null && win.text != null) return win.text;
    return p.textColor;
  }

  private static int bodyOf(ChatTab tab, ChatWindow win, CalriLixConfig.Patches p) {
    if (tab != null && tab.body != null) return tab.body;
    if (win != null && win.body != null) return win.body;
    return p.bodyColor;
  }

  private static int accentOf(ChatTab tab, ChatWindow win, CalriLixConfig.Patches p) {
    if (tab != null && tab.accent != null) return tab.accent;
    if (win != null && win.accent != null) return win.accent;
    return p.tabAccent;
  }

  private static void drawWindow(
      GuiGraphicsExtractor c,
      Font tr,
      CalriLixConfig config,
      ChatWindow win,
      int mx,
      int my) {
    int x = win.x, y = win.y, height = win.h, y0 = y + BAR_H;
    CalriLixConfig.Patches p = config.patches();
    // Colours resolve per tab: config/built-in default < window override < tab override.
    ChatTab activeTab = win.activeTab();
    // The bar colour has a window override only; tabs cannot change it.
    int cBar = win.bar != null ? win.bar : p.barColor;
    int cBody = bodyOf(activeTab, win, p);
    int cText = textOf(activeTab, win, p);
    int cAccent = accentOf(activeTab, win, p);
    int oBar = win.barOpacity != null ? win.barOpacity : p.barOpacity;
    int oBody = win.bodyOpacity != null ? win.bodyOpacity : p.bodyOpacity;
    // Opacity is a percentage turned into alpha. For example, 50 gives 127.
    int barBg = Ui.withAlpha(cBar, oBar * 255 / 100);
    int bodyBg = Ui.withAlpha(cBody, oBody * 255 / 100);
    int muted = Ui.blend(cText, cBar, 0.45F);
    c.fill(x, y, x + win.w, y0, barBg); // tab bar strip (its window's color, at bar opacity)
    c.fill(x, y0, x + win.w, y + height, bodyBg); // message body
    for (int[] s : slots(tr, win)) {
      int kind = s[0], index = s[1], sx = s[2], sw = s[3];
      boolean hovered = Ui.inside(mx, my, sx, y + 1, sw, BAR_H - 1);
      if (kind == TAB) {
        boolean selected = win.tabs.get(index) == activeTab;
        int tabAccent = accentOf(win.tabs.get(index), win, p);
        // Hover brightens the tab toward its accent; the active tab uses a stronger wash + an
        // underline.
        int bg =
            selected
                ? Ui.blend(cBar, tabAccent, 0.3F)
                : hovered ? Ui.blend(cBar, tabAccent, 0.15F) : barBg;
        c.fill(sx, y + 1, sx + sw, y0, Ui.withAlpha(bg, 240));
        if (selected) c.fill(sx, y + 1, sx + sw, y + 3, tabAccent);
        c.text(
            tr,
            Component.literal(tabLabel(win.tabs.get(index))),
            sx + 7,
            y + 4,
            selected
                ? cText
                : win.tabs.get(index).unreadMention ? ChatExtras.data().mentionColor | 0xFF000000 : muted);
      } else if (kind == EDIT) {
        c.text(tr, Component.literal(Lang.t("edit")), sx + 4, y + 4, hovered ? cText : muted);
      } else if (kind == ADD) {
        c.text(tr, Component.literal("+"), sx + 5, y + 4, hovered ? cText : muted);
      } else {
        c.text(tr, Component.literal("x"), sx + 4, y + 4, hovered ? 0xFFE0606A : muted);
      }
    }
    if (activeTab != null) {
      drawPin(c, tr, win, x, y0, mx, my, false);
      drawMessages(
          c,
          tr,
          activeTab,
          x + 4,
          y0 + 2 + pinH(win),
          win.w - 12,
          height - BAR_H - 4 - pinH(win),
          win.scroll,
          false);
    }
    // This area must match the hit test in press.
    if (win.scroll > 0) {
      // Scrolled up: "jump to newest" chevron on the right edge just above the resize grip,
      // shadowed so it stays readable over busy chat.
      boolean overArrow = Ui.inside(mx, my, x + win.w - 16, y + height - 30, 14, 14);
      int arrow = Ui.blend(cAccent, 0xFFFFFFFF, overArrow ? 0.55F : 0.3F) | 0xFF000000;
      drawDownArrow(c, x + win.w - 13, y + height - 26, 0x90000000);
      drawDownArrow(c, x + win.w - 14, y + height - 27, arrow);
    }
    // Resize grip drawn in the bottom-right corner: sits just above the window's resize edge, which
    // is also where the left-click grip activation area is.
    boolean overGrip = Ui.inside(mx, my, x + win.w - 14, y + height - 14, 14, 14);
    int grip =
        overGrip ? cText | 0xFF000000 : Ui.withAlpha(Ui.blend(muted, cText, 0.4F), 224);
    drawResizeIcon(c, x + win.w - 9, y + height - 9, 0x80000000); // shadow at +1,+1
    drawResizeIcon(c, x + win.w - 10, y + height - 10, grip);
  }

  /** Tiny 8x8 "jump to newest" chevron (solid down-arrow) at its top-left corner. */
  private static void drawDownArrow(GuiGraphicsExtractor c, int x, int y, int col) {
    c.fill(x + 3, y + 0, x + 5, y + 4, col); // shaft
    c.fill(x + 0, y + 4, x + 8, y + 5, col);
    c.fill(x + 1, y + 5, x + 7, y + 6, col);
    c.fill(x + 2, y + 6, x + 6, y + 7, col);
    c.fill(x + 3, y + 7, x + 5, y + 8, col);
  }

  /** Small 8x8 diagonal resize mark (also used as its own drop shadow, 1px down-right). */
  private static void drawResizeIcon(GuiGraphicsExtractor c, int x, int y, int col) {
    for (int i = 1; i <= 5; i++) c.fill(x + i, y + i, x + i + 1, y + i + 1, col); // main diagonal
    c.fill(x, y, x + 3, y + 1, col); // small corner ticks
    c.fill(x, y + 1, x + 1, y + 3, col);
    c.fill(x + 4, y + 6, x + 7, y + 7, col);
    c.fill(x + 6, y + 4, x + 7, y + 6, col);
  }

  /**
   * Renders a sample chat window with sample messages into the given area, using the same drawing
   * as the real windows while leaving their mouse, tooltip and menu state untouched.
   */
  public static void drawPreview(GuiGraphicsExtractor c, int x, int y, int w, int h) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.font == null) return;
    CalriLixConfig config = CalriLixConfig.getInstance();
    ChatWindow win = new ChatWindow();
    win.x = x;
    win.y = y;
    win.w = w;
    win.h = h;
    ChatTab main = new ChatTab();
    main.name = "Main";
    main.main = true;
    main.lines.addAll(ChatTabs.previewLines());
    ChatTab other = new ChatTab();
    other.name = "Trade";
    win.tabs.add(main);
    win.tabs.add(other);
    // Mouse, tip and menu are saved and moved off-screen, so the preview triggers no hover, tip or
    // outline. finally restores them even if drawing throws.
    int oldX = mouseX, oldY = mouseY;
    String oldTip = tipText;
    ChatLine oldMenu = menuLine;
    mouseX = -1000;
    mouseY = -1000;
    menuLine = null;
    // This makes visible() return every sample line whatever the filter is.
    previewMode = true;
    try {
      c.fill(x, y, x + w, y + h, 0xFF2A3B2C);
      c.fill(x, y + h * 2 / 3, x + w, y + h, 0xFF3A2F24);
      drawWindow(c, mc.font, config, win, -1000, -1000);
    } finally {
      previewMode = false;
      mouseX = oldX;
      mouseY = oldY;
      tipText = oldTip;
      menuLine = oldMenu;
    }
  }

  private static void drawMessages(
      GuiGraphicsExtractor c,
      Font tr,
      ChatTab tab,
      int x,
      int top,
      int width,
      int height,
      int scroll,
      boolean hud) {
    int lineH = lineHeight();
    int visible = height / lineH;
    if (visible <= 0) return;
    CalriLixConfig.Patches pp = CalriLixConfig.getInstance().patches();
    long now = System.currentTimeMillis();
    // The HUD always shows the newest rows and ignores scroll.
    int bottom = top + height, skip = hud ? 0 : scroll, row = 0;
    List<ChatLine> source = visible(tab, hud);
    // HUD rows get the window's body colour at the HUD opacity.
    ChatWindow hudWin = windowOf(tab);
    // Only the RGB part is kept. The alpha is ORed in per row from the fade and the HUD opacity.
    int hudBody = Ui.withAlpha(bodyOf(tab, hudWin, pp), 0xFF) & 0x00FFFFFF;
    int textRgb = textOf(tab, hudWin, pp) & 0x00FFFFFF; // HUD messages use the window's text colour
    boolean timeHover = !hud && pp.timeHover; // hover-time patch gates the tip entirely
    boolean heads = CalriLixConfig.getInstance().isChatHeads();
    for (int i = source.size() - 1; i >= 0 && row < visible; i--) {
      ChatLine line = source.get(i);
      // Per-line alpha parts: HUD fade and right-click highlight bookkeeping.
      int alpha = 0xFF;
      int rowTop = Integer.MAX_VALUE, rowBottom = Integer.MIN_VALUE;
      if (hud) {
        long age = now - line.time;
        // This uses break rather than continue, so reaching one line older than HUD_MS also ends
        // the walk for every earlier line in the list; the list is treated as oldest-first.
        if (age > HUD_MS) break;
        // Lines fade out over the last second. For example, age 9500 ms gives 255 * 500 / 1000 =
        // 127.
        if (age > HUD_MS - 1000L) alpha = (int) (255L * (HUD_MS - age) / 1000L);
        // A nearly invisible line takes no row, so the lines below move up into its space.
        if (alpha <= 8) continue;
      }
      boolean hasHead = heads && line.sender != null;
      int indent = hasHead ? 10 : 0;
      List<FormattedCharSequence> wrapped = line.lines(tr, hasHead ? width - indent : width);
      for (int j = wrapped.size() - 1; j >= 0 && row < visible; j--) {
        if (skip > 0) {
          skip--;
          continue;
        }
        int ly = bottom - (row + 1) * lineH;
        // The sender's face beside the first wrapped row (one row for most lines).
        if (indent > 0 && j == 0) drawHead(c, line.sender, x, ly + (lineH - 8) / 2);
        if (hud)
          c.fill(
              x - 2,
              ly,
              x + width + 2,
              ly + lineH,
              hudBody | (alpha * (pp.hudOpacity * 255 / 100) / 255) << 24);
        // Text is centred in the row. For example, lineH 12 gives a 2 px offset.
        c.text(tr, wrapped.get(j), x + indent, ly + (lineH - 8) / 2, (alpha << 24) | textRgb, pp.textShadow);
        rowTop = Math.min(rowTop, ly);
        rowBottom = Math.max(rowBottom, ly + lineH);
        // Hovering the message's own send-time gutter (first visual line, panel only - the
        // standalone HUD is passive).
        if (!hud
            && j == 0
            && line.stampWidth > 0
            && tipText == null
            && timeHover
            && Ui.inside(mouseX, mouseY, x + indent, ly, line.stampWidth, lineH)) {
          tipText =
              ChatTabs.formatTime(line.time, CalriLixConfig.getInstance().patches().hoverPattern);
          tipX = mouseX;
          tipY = ly;
        }
        row++;
      }
      // Outline the line the context menu was opened on (panel only).
      if (!hud && line == menuLine && rowTop != Integer.MAX_VALUE) {
        int oc = pp.outlineColor;
        c.fill(x - 3, rowTop, x + width + 3, rowTop + 1, oc);
        c.fill(x - 3, rowBottom - 1, x + width + 3, rowBottom, oc);
        c.fill(x - 3, rowTop, x - 2, rowBottom, oc);
        c.fill(x + width + 2, rowTop, x + width + 3, rowBottom, oc);
      }
    }
  }

  /** Whether the chat screen was open last frame; closing it scrolls every window back down. */
  private static boolean wasChatOpen = false;

  /** Draws the standalone floating HUD mirror of each window's active tab. */
  public static void renderHud(GuiGraphicsExtractor c) {
    Minecraft mc = Minecraft.getInstance();
    boolean chatOpen = mc.gui.screen() instanceof ChatScreen;
    // Closing the chat scrolls every window back to the newest line. This runs before the early
    // returns, so the close is seen even when no player is loaded.
    if (wasChatOpen && !chatOpen) {
      for (ChatWindow w : ChatTabs.windows()) w.scroll = 0;
    }
    wasChatOpen = chatOpen;
    if (mc.player == null || mc.getWindow() == null) return;
    // The HUD is hidden while the player list is held, while the game HUD is hidden, and while the
    // chat screen draws the full windows instead.
    if (mc.options.keyPlayerList.isDown()) return;
    if (mc.gui.hud.isHidden()) return;
    Screen screen = mc.gui.screen();
    if (screen instanceof ChatScreen) return;
    Font tr = mc.font;
    int sw = mc.getWindow().getGuiScaledWidth(), sh = mc.getWindow().getGuiScaledHeight();
    ensureAll(sw, sh);
    for (ChatWindow win : ChatTabs.windows()) {
      ChatTab tab = win.activeTab();
      if (tab == null) continue;
      // Pinned messages show in the HUD too, at the top of the body.
      drawPin(c, tr, win, win.x, win.y + BAR_H, -1, -1, true);
      drawMessages(
          c,
          tr,
          tab,
          win.x + 4,
          win.y + BAR_H + 2 + pinH(win),
          win.w - 12,
          win.h - BAR_H - 4 - pinH(win),
          0,
          true);
    }
  }

  private static void press(Minecraft mc, Font tr, int mx, int my) {
    List<ChatWindow> windows = ChatTabs.windows();
    // A left-click while the menu is open picks its item (or just dismisses it).
    if (menuClick(mc, tr, mx, my)) return;
    String lb = Lang.t("+ Window");
    int bw = tr.width(lb) + 10;
    if (Ui.inside(mx, my, 4, 4, bw, 14)) {
      ChatTabs.addWindow();
      return;
    }
    if (searchClick(mc, tr, mx, my)) return;
    for (int i = windows.size() - 1; i >= 0; i--) {
      ChatWindow win = windows.get(i);
      if (!Ui.inside(mx, my, win.x, win.y, win.w, win.h)) continue;
      int y0 = win.y + BAR_H;
      if (my < y0) {
        for (int[] s : slots(tr, win)) {
          if (!Ui.inside(mx, my, s[2], win.y, s[3], BAR_H)) continue;
          switch (s[0]) {
            case TAB -> {
              ChatTabs.setActive(win, s[1]);
              // Clicking a tab both selects it and starts a move, so the bar can be dragged by a
              // tab as well.
              startDrag(win, MOVE, mx, my);
            }
            case EDIT -> openEditor(mc, win.tabs.get(s[1]), false);
            case ADD -> openEditor(mc, ChatTabs.addTab(win), true);
            // The only remaining kind is CLOSE.
            default -> ChatTabs.removeWindow(win);
          }
          return;
        }
        startDrag(win, MOVE, mx, my);
        return;
      }
      // Dismiss the pin inline-ish: its close button is the right edge of its own row.
      if (win.pinned != null && Ui.inside(mx, my, win.x + win.w - 14, win.y + BAR_H, 14, PIN_H)) {
        win.pinned = null;
        ChatTabs.save();
        return;
      }
      // This matches the chevron area drawn in drawWindow.
      if (win.scroll > 0
          && Ui.inside(mx, my, win.x + win.w - 16, win.y + win.h - 30, 14, 14)) {
        win.scroll = 0;
        return;
      }
      // This matches the grip area drawn in drawWindow.
      if (Ui.inside(mx, my, win.x + win.w - 14, win.y + win.h - 14, 14, 14)) {
        startDrag(win, RESIZE_WH, mx, my);
        return;
      }
      // A 5 px band on the right and bottom edges resizes. Links are only tried away from those
      // edges.
      boolean right = mx >= win.x + win.w - EDGE, bottom = my >= win.y + win.h - EDGE;
      // A link that was hit takes the click, so no drag starts.
      if (!right && !bottom && clickLink(mc, tr, win, mx, my)) return;
      if (right && bottom) startDrag(win, RESIZE_WH, mx, my);
      else if (right) startDrag(win, RESIZE_W, mx, my);
      else if (bottom) startDrag(win, RESIZE_H, mx, my);
      return;
    }
  }

  /**
   * The style (and through it, the click/hover event) of the glyph drawn at pixel {@code x} within
   * a wrapped line, or null past the end. Walks glyphs with their styles and widths.
   */
  private static Style styleAt(Font tr, FormattedCharSequence text, int x) {
    // Single-element arrays let the lambda update position and result.
    float[] pos = {0};
    Style[] found = {null};
    text.accept(
        (index, style, codePoint) -> {
          float w =
              tr.width(Component.literal(new String(Character.toChars(codePoint))).setStyle(style));
          // The first glyph whose span holds x wins. Each glyph is measured with its own style, so
          // bold or other styled text keeps its real width.
          if (found[0] == null && x >= pos[0] && x < pos[0] + w) found[0] = style;
          pos[0] += w;
          return true;
        });
    return found[0];
  }

  /** Runs a clickable URL / command / insert glyph under the mouse; true when one was hit. */
  private static boolean clickLink(Minecraft mc, Font tr, ChatWindow win, int mx, int my) {
    Hit hit = hitAt(tr, win, mx, my);
    if (hit == null) return false;
    int localX = mx - (win.x + 4) - hit.indent();
    Style style = styleAt(tr, hit.text(), localX);
    if (style != null && style.getClickEvent() != null) {
      ClickEvent event = style.getClickEvent();
      Screen current = mc.gui.screen();
      // The click runs on the next task rather than mid-frame. The screen is captured now, so the
      // runner gets the screen that was clicked.
      mc.execute(() -> ClickRunner.run(event, mc, current));
      return true;
    }
    return false;
  }

  private static void startDrag(ChatWindow win, int m, int mx, int my) {
    dragWin = win;
    mode = m;
    grabX = mx;
    grabY = my;
    startX = win.x;
    startY = win.y;
    startW = win.w;
    startH = win.h;
    changed = false;
  }

  private static void drag(int mx, int my, int sw, int sh) {
    if (dragWin == null) return;
    int dx = mx - grabX, dy = my - grabY;
    // An unmoved pointer leaves changed false, so a plain click on a tab does not save.
    if (dx == 0 && dy == 0) return;
    switch (mode) {
      case MOVE -> {
        dragWin.x = Ui.clamp(startX + dx, 0, Math.max(0, sw - dragWin.w));
        dragWin.y = Ui.clamp(startY + dy, 0, Math.max(0, sh - dragWin.h));
      }
      case RESIZE_W -> {
        dragWin.x = startX;
        dragWin.w = Ui.clamp(startW + dx, MIN_W, Math.max(MIN_W, sw - startX));
      }
      case RESIZE_H -> {
        dragWin.y = startY;
        dragWin.h = Ui.clamp(startH + dy, MIN_H, Math.max(MIN_H, sh - startY));
      }
      case RESIZE_WH -> {
        dragWin.x = startX;
        dragWin.y = startY;
        dragWin.w = Ui.clamp(startW + dx, MIN_W, Math.max(MIN_W, sw - startX));
        dragWin.h = Ui.clamp(startH + dy, MIN_H, Math.max(MIN_H, sh - startY));
      }
      default -> {}
    }
    changed = true;
  }

  private static void openEditor(Minecraft mc, ChatTab tab, boolean isNew) {
    Screen parent = mc.gui.screen();
    // The parent is captured before the deferred switch, so the editor can return to the chat
    // screen.
    mc.execute(() -> mc.gui.setScreen(new TabEditScreen(parent, tab, isNew)));
  }

  private static int totCSize = -1, totCWidth, totCVer = -1, totCTotal;
  private static boolean totCHeads;
  private static List<ChatLine> totCList;

  private static int totalRows(Font tr, ChatTab tab, int width) {
    List<ChatLine> src = visible(tab, false);
    // Cached count, reused while the list, its size, width, filter version and head setting match.
    boolean heads = CalriLixConfig.getInstance().isChatHeads();
    // The list identity, its size, the width, the filter version and the head setting are all
    // compared. Appending to the tab's own list does not bump version, so the size check is what
    // catches new unfiltered lines.
    if (src != totCList
        || src.size() != totCSize
        || width != totCWidth
        || version != totCVer
        || heads != totCHeads) {
      int total = 0;
      for (ChatLine line : src) {
        boolean h = heads && line.sender != null;
        total += line.lines(tr, h ? width - 10 : width).size();
      }
      totCList = src;
      totCSize = src.size();
      totCWidth = width;
      totCVer = version;
      totCHeads = heads;
      totCTotal = total;
    }
    return totCTotal;
  }

  /**
   * Scrolls the window under the mouse or switches tabs on the title bar. Returns true if handled.
   */
  public static boolean scroll(double mx, double my, double amount) {
    Minecraft mc = Minecraft.getInstance();
    Font tr = mc.font;
    for (int i = ChatTabs.windows().size() - 1; i >= 0; i--) {
      ChatWindow win = ChatTabs.windows().get(i);
      // Windows are tested topmost first. The first one under the pointer takes the event.
      if (!Ui.inside(mx, my, win.x, win.y, win.w, win.h)) continue;
      ChatTab tab = win.activeTab();
      // A window with no active tab still takes the scroll, so windows below it do not.
      if (tab == null) return true;
      if (my < win.y + BAR_H) {
        // Scrolling up (amount > 0) moves to the previous tab, and scrolling down to the next.
        ChatTabs.setActive(win, win.active + (amount > 0 ? -1 : 1));
        return true;
      }
      int width = win.w - 12, total = totalRows(tr, tab, width);
      // At least one row is counted as visible.
      int visible = Math.max(1, (win.h - BAR_H - 4 - pinH(win)) / lineHeight());
      // The maximum scroll is the rows that do not fit. For example, 40 total with 14 visible
      // gives 26.
      int max = Math.max(0, total - visible);
      // Each wheel unit scrolls 3 rows, rounded.
      win.scroll = Ui.clamp(win.scroll + (int) Math.round(amount * 3), 0, max);
      return true;
    }
    return false;
  }
}
