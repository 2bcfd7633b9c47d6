// Stand-in for drawing a player's face: a square in the skin's face colour.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public final class PlayerFaceExtractor {
    private PlayerFaceExtractor() {}

    public static void extractRenderState(GuiGraphicsExtractor c, PlayerSkin skin, int x, int y, int size) {
        c.fill(x, y, x + size, y + size, skin.faceColor());
    }
}
