// Stand-in for a player's skin: no textures, only a face colour made from the player's name.
package net.minecraft.world.entity.player;

public record PlayerSkin(String owner) {
    public int faceColor() {
        return 0xFF000000 | (owner.hashCode() & 0x7F7F7F) | 0x404040;
    }
}
