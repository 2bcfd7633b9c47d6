// Stand-in for the connection to a server: the online players, and a stand-in server that echoes
// chat back as a message from the local player and knows no commands of its own.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Map<UUID, PlayerInfo> players = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Offline-mode ids, so a name always gets the same id. */
    public static UUID idOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public void addPlayer(String name) {
        players.put(idOf(name), new PlayerInfo(new GameProfile(idOf(name), name)));
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public PlayerInfo getPlayerInfo(String name) {
        for (PlayerInfo info : players.values()) if (info.getProfile().name().equals(name)) return info;
        return null;
    }

    public Collection<PlayerInfo> getOnlinePlayers() {
        return players.values();
    }

    /** A chat message from a player as a server sends it: the name hovers the player and suggests /tell. */
    public static Component chatFrom(String name, String text) {
        Component who = Component.literal(name).setStyle(Style.EMPTY
                .withHoverEvent(new HoverEvent.ShowEntity(new HoverEvent.EntityTooltipInfo("minecraft:player",
                        idOf(name), java.util.Optional.of(Component.literal(name)))))
                .withClickEvent(new ClickEvent.SuggestCommand("/tell " + name + " ")));
        return Component.translatable("chat.type.text", who, Component.literal(text));
    }

    public void sendChat(String text) {
        minecraft.gui.getChat().addMessage(chatFrom(minecraft.getUser().getName(), text));
    }

    /** Fabric API runs a client command here before the server sees it. */
    public void sendCommand(String command) {
        if (ClientCommands.run(command)) return;
        minecraft.gui.getChat().addMessage(Component.literal("Unknown or incomplete command: /" + command)
                .withStyle(ChatFormatting.RED));
    }
}
