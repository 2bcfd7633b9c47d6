/*
 * Subclasses Screen only to reach its inherited static click-event handler and expose it to
 * package code through run. The private constructor is never called here.
 */
package calrilix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

final class ClickRunner extends Screen {

    private ClickRunner() {
        super(Component.empty());
    }

    static void run(ClickEvent event, Minecraft mc, Screen after) {
        defaultHandleGameClickEvent(event, mc, after);
    }
}
