/*
 * Copies each mouse button event that reaches the game's mouse handler into Keys, recording the
 * button as pressed or not before the game's own handling of that event runs.
 */
package calrilix.client.mixin;

import calrilix.client.Keys;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public abstract class MouseStateMixin {
    @Inject(method = "onButton", at = @At("HEAD"))
    private void calrilix$button(final long window, final MouseButtonInfo info, final int action, final CallbackInfo ci) {
        // Any action other than GLFW_PRESS, such as a release, is passed as false.
        Keys.setButton(info.button(), action == GLFW.GLFW_PRESS);
    }
}
