// Stand-in for the client's world: it holds only the local player.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public class ClientLevel {
    private final Player localPlayer;

    public ClientLevel(Player localPlayer) {
        this.localPlayer = localPlayer;
    }

    public Player getPlayerByUUID(UUID uuid) {
        return localPlayer.getUUID().equals(uuid) ? localPlayer : null;
    }
}
