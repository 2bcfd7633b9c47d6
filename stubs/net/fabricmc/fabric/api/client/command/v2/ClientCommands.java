// Stand-in for Fabric API's client commands: the dispatcher they are registered in, and running a
// typed command through it before the server would see it.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public final class ClientCommands {
    private static final CommandDispatcher<FabricClientCommandSource> DISPATCHER = new CommandDispatcher<>();
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource();

    private ClientCommands() {}

    public static LiteralArgumentBuilder<FabricClientCommandSource> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** Fires the registration event once the client has started. */
    public static void registerAll() {
        ClientCommandRegistrationCallback.EVENT.invoker().register(DISPATCHER, new CommandBuildContext());
    }

    public static Set<String> names() {
        return DISPATCHER.names();
    }

    /** True when a client command took the command. */
    public static boolean run(String command) {
        if (!DISPATCHER.names().contains(command.split(" ", 2)[0])) return false;
        try {
            DISPATCHER.execute(command, SOURCE);
        } catch (CommandSyntaxException e) {
            SOURCE.sendFeedback(Component.literal(e.getMessage()));
        }
        return true;
    }
}
