package calrilix.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class CalriLixClient implements ClientModInitializer {
    private static boolean menuKeyWasDown;

    /** Display name of the configured menu key. */
    public static String keyName() {
        return KeyNames.of(CalriLixConfig.getInstance().getMenuKey());
    }

    @Override
    public void onInitializeClient() {
        CalriLixConfig.load();
        ChatTabs.load();
        ChatExtras.load();
        // Restore the persisted message history.
        ChatTabs.loadHistory();
        ProfileManager.init();

        // Joining a server applies that server's auto-mapped profile (if any) and marks
        // the session boundary with the server address.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> client.execute(() -> {
            ProfileManager.autoSwitch();
            String addr = ProfileManager.currentServer();
            // An empty address or "singleplayer" is labelled with the localized Singleplayer text.
            ChatTabs.boundary(addr.isEmpty() || addr.equals(ProfileManager.SINGLEPLAYER) ? Lang.t("Singleplayer") : addr);
        }));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
            // History is saved here as well, not only on disconnect.
            ProfileManager.saveActive();
            ChatTabs.saveHistory();
            ChatExtras.save();
        });

        // Persist the message history when leaving a world so it can be restored
        // on the next connection.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ChatTabs.saveHistory());

        // Configurable keybind - plain key polling (no KeyMapping registration, so it
        // never lands in Minecraft's Controls screen). Opens the menu on key press
        // while no screen is open.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // There is no window early in startup, so polling waits until one exists.
            if (client.getWindow() == null) return;
            boolean down = Keys.down(CalriLixConfig.getInstance().getMenuKey());
            // The menu opens only on the press edge and only with no screen open, so holding the
            // key never reopens it.
            if (down && !menuKeyWasDown && client.gui.screen() == null) {
                client.gui.setScreen(new CalriLixScreen());
            }
            // Updated every tick, even while a screen is open, so a key held while another screen
            // closes does not open the menu afterwards.
            menuKeyWasDown = down;
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("calrilix").executes(context -> {
                    Minecraft client = Minecraft.getInstance();
                    // Queued so the screen is set after the command handler returns.
                    client.execute(() -> client.gui.setScreen(new CalriLixScreen()));
                    context.getSource().sendFeedback(Component.literal("Nobody: opening menu"));
                    // Brigadier success count.
                    return 1;
                }))
        );
    }
}
