package calrilix.client.mixin;

import calrilix.client.ChatUi;
import calrilix.client.Lang;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The open chat screen draws all the CalriLix special menus so they appear only when chat is open.
 */
@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin extends Screen {

    @Shadow
    protected EditBox input;

    @Shadow
    CommandSuggestions commandSuggestions;

    protected ChatScreenMixin(Component title) {
        super(title);
    }

    @Shadow
    public abstract void moveInHistory(int offset);

    /**
     * Runs before the vanilla key handling. It only takes up and down while the chat input is
     * focused. Other keys, or a focused search box, pass through.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void calrilix$history(KeyEvent keyEvent, CallbackInfoReturnable<Boolean> cir) {
        int key = keyEvent.key();
        if (key != GLFW.GLFW_KEY_UP && key != GLFW.GLFW_KEY_DOWN) return;
        if (this.input == null || !this.input.isFocused()) return;
        // let the command suggestions menu use up and down to pick a suggestion
        if (this.commandSuggestions != null && this.commandSuggestions.keyPressed(keyEvent)) {
            cir.setReturnValue(true);
            return;
        }
        // Up steps back to older history entries (-1). Returning true keeps vanilla from also
        // handling the key.
        this.moveInHistory(key == GLFW.GLFW_KEY_UP ? -1 : 1);
        cir.setReturnValue(true);
    }

    // adds the search box on top of the chat
    @Inject(method = "init", at = @At("TAIL"))
    private void calrilix$init(CallbackInfo ci) {
        // init runs again when the screen is resized, so the field is rebuilt from the stored
        // query and open state.
        ChatUi.reset();
        // The x offset of 3 and width minus 6 leave a 3 pixel margin on each side of the 10 pixel
        // high box.
        EditBox field = new EditBox(this.font, ChatUi.searchFieldX() + 3, ChatUi.searchFieldY(this.height),
                ChatUi.searchFieldW(this.width) - 6, 10, Component.literal(""));
        field.setMaxLength(64);
        field.setBordered(false);
        field.setHint(Component.literal(Lang.t("Search...")).withStyle(ChatFormatting.GRAY));
        field.setValue(ChatUi.searchQuery());
        field.setResponder(ChatUi::onSearchText);
        field.setVisible(ChatUi.searchOpen());
        // addWidget gives the field input but does not draw it. It is drawn by hand in
        // calrilix$renderBefore.
        this.addWidget(field);
        ChatUi.searchField = field;
    }

    // searching from the box must not send a chat message
    @Inject(method = "handleChatInput", at = @At("HEAD"), cancellable = true, require = 0)
    private void calrilix$noSendFromSearch(String chatText, boolean addToHistory, CallbackInfo ci) {
        if (ChatUi.searchField != null && ChatUi.searchField.isFocused()) ci.cancel();
    }

    /**
     * At HEAD, so the menus are drawn under the vanilla chat screen content.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void calrilix$renderBefore(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        ChatUi.renderOpen(context, mouseX, mouseY);
        if (ChatUi.searchField != null) ChatUi.searchField.extractRenderState(context, mouseX, mouseY, delta);
    }

    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void calrilix$render(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // At TAIL, so the overlay is drawn on top of everything else.
        ChatUi.renderOverlay(context, mouseX, mouseY);
        if (ChatUi.pendingReply != null && this.input != null) {
            // a pending reply is put into the input on the next render
            this.input.setValue(ChatUi.pendingReply);
            // Cleared after use so the reply is put into the input only once.
            ChatUi.pendingReply = null;
        }
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void calrilix$scroll(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> cir) {

        // Returning true consumes the scroll. Otherwise the vanilla chat scrolls.
        if (ChatUi.scroll(mouseX, mouseY, verticalAmount)) cir.setReturnValue(true);

    }
}
