// Stand-in for the Minecraft client: one window of 480x270 GUI pixels, the screen and HUD, the
// connection to a stand-in server, queued tasks, the client tick and a rendered frame.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public LocalPlayer player;
    public ClientLevel level;

    /**
     * The user is fixed here as an offline "Steve", while the game takes its user from the launch
     * settings.
     */
    private final User user = new User("Steve", UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes()));
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Window window;
    private ClientPacketListener connection;
    private ServerData currentServer;
    private boolean localServer;

    /**
     * Creates the client on the first call, unlike the game, where the instance is set once when
     * the client is built at startup.
     */
    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** The window exists once the client has started. */
    public void createWindow() {
        // The window has a fixed size of 480x270 GUI pixels here, while the game's size follows
        // the real window and the GUI scale.
        window = new Window(480, 270);
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public User getUser() {
        return user;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public boolean isLocalServer() {
        return localServer;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Joins a server, or the local world when {@code server} is null. */
    public void connect(ServerData server) {
        if (connection != null) disconnect();
        currentServer = server;
        localServer = server == null;
        connection = new ClientPacketListener(this);
        player = new LocalPlayer(user.getProfileId(), user.getName());
        level = new ClientLevel(player);
        connection.addPlayer(user.getName());
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, packet -> {}, this);
    }

    public void disconnect() {
        if (connection == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, this);
        connection = null;
        player = null;
        level = null;
        currentServer = null;
        localServer = false;
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        // Only the queued tasks and the end-of-tick event run here, while the game's tick also
        // fires the start-of-tick event and updates the world and player.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        gui.extractRenderState(g, (int) mouseHandler.xpos(), (int) mouseHandler.ypos());
        return g;
    }
}
