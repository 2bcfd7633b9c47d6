// Stand-in for a player on the client, with a skin.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(UUID uuid, String name) {
        super(uuid, name);
    }

    public PlayerSkin getSkin() {
        return new PlayerSkin(getPlainName());
    }
}
