/*
 * Takes over the vanilla chat box: every message added to it goes to the chat tabs instead, and
 * its HUD drawing is replaced by the windows' own.
 */
package calrilix.client.mixin;

import calrilix.client.ChatTabs;
import calrilix.client.ChatUi;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands every chat message to the windows and draws the windows' HUD in place of the vanilla chat.
 */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {

    /**
     * Cancelled at the start, so the vanilla chat never stores the message and ChatTabs.handle
     * sees each one.
     */
    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), cancellable = true)
    private void calrilix$addMessage(Component message, CallbackInfo ci) {
        ChatTabs.handle(message);
        ci.cancel();
    }

    /**
     * The vanilla chat HUD is skipped completely; ChatUi draws the windows in its place.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void calrilix$renderHud(GuiGraphicsExtractor context, int tickCount, int mouseX, int mouseY, boolean focused, CallbackInfo ci) {
        ChatUi.renderHud(context);
        ci.cancel();
    }
}
