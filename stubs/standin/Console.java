// The stand-in client's console: starts the client with the mod, then reads one command a line,
// standing for the player's window and the server. Each input event is followed by a rendered
// frame and a client tick, as in the game loop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

public final class Console {
    private static final String HELP = "commands: join ADDRESS | join singleplayer, leave, player NAME, say NAME TEXT, "
            + "system TEXT, link TEXT COMMAND, chat, key CODE, type TEXT, click X Y [right], drag X1 Y1 X2 Y2, "
            + "scroll X Y AMOUNT, tick [N], shot FILE, clipboard [TEXT], quit";

    private final Minecraft mc = Minecraft.getInstance();

    private Console() {}

    public static void main(String[] args) throws Exception {
        Console console = new Console();
        console.mc.createWindow();
        FabricLoader.getInstance().invokeClientEntrypoints();
        ClientCommands.registerAll();
        console.step();
        System.out.println("ready; " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            try {
                if (!console.run(line.trim())) return;
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.flush();
        }
        console.mc.stop();
    }

    /** One frame, then one client tick. */
    private void step() {
        mc.render();
        mc.tick();
    }

    private void button(int button, int action) {
        mc.mouseHandler.onButton(0L, new MouseButtonInfo(button, 0), action);
        step();
    }

    private void move(double x, double y) {
        mc.mouseHandler.onMove(0L, x, y);
        step();
    }

    /** False once the client has stopped. */
    private boolean run(String line) throws Exception {
        String[] p = line.split(" ");
        String rest = p.length > 1 ? line.substring(p[0].length() + 1) : "";
        switch (p[0]) {
            case "join" -> {
                mc.connect(rest.equals("singleplayer") ? null : new ServerData(rest, rest));
                step();
            }
            case "leave" -> {
                mc.disconnect();
                step();
            }
            case "player" -> mc.getConnection().addPlayer(rest);
            case "say" -> {
                String[] s = rest.split(" ", 2);
                mc.gui.getChat().addMessage(ClientPacketListener.chatFrom(s[0], s.length > 1 ? s[1] : ""));
                step();
            }
            case "system" -> {
                mc.gui.getChat().addMessage(Component.literal(rest));
                step();
            }
            case "link" -> {
                int cut = rest.lastIndexOf(' ');
                String command = rest.substring(cut + 1);
                mc.gui.getChat().addMessage(Component.literal(rest.substring(0, cut)).setStyle(Style.EMPTY
                        .withUnderlined(true).withClickEvent(new ClickEvent.RunCommand(command))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(command)))));
                step();
            }
            case "chat" -> {
                mc.gui.setScreen(new ChatScreen(""));
                step();
            }
            case "key" -> {
                int key = Integer.parseInt(p[1]);
                mc.keyboardHandler.keyPress(key, true);
                step();
                mc.keyboardHandler.keyPress(key, false);
                step();
            }
            case "type" -> {
                rest.codePoints().forEach(mc.keyboardHandler::charTyped);
                step();
            }
            case "click" -> {
                int button = p.length > 3 && p[3].equals("right") ? 1 : 0;
                move(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                button(button, 1);
                button(button, 0);
            }
            case "drag" -> {
                move(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                button(0, 1);
                move(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
                button(0, 0);
            }
            case "scroll" -> {
                move(Double.parseDouble(p[1]), Double.parseDouble(p[2]));
                mc.mouseHandler.onScroll(0L, Double.parseDouble(p[3]));
                step();
            }
            case "tick" -> {
                int n = p.length > 1 ? Integer.parseInt(p[1]) : 1;
                for (int i = 0; i < n; i++) step();
            }
            case "shot" -> shot(rest);
            case "clipboard" -> {
                if (p.length > 1) mc.keyboardHandler.setClipboard(rest);
                else System.out.println("clipboard " + mc.keyboardHandler.getClipboard());
            }
            case "quit" -> {
                mc.stop();
                return false;
            }
            default -> System.out.println("unknown command; " + HELP);
        }
        return true;
    }

    /** One frame as PNG at twice the GUI size, and every text drawn with its x and y. */
    private void shot(String file) throws Exception {
        GuiGraphicsExtractor frame = mc.render();
        File out = new File(file);
        if (out.getAbsoluteFile().getParentFile() != null) out.getAbsoluteFile().getParentFile().mkdirs();
        ImageIO.write(frame.image(), "png", out);
        System.out.println("shot " + file);
        for (String text : frame.texts()) System.out.println("  " + text);
    }
}
