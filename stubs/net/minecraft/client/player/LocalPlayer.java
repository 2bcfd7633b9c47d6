// Stand-in for the local player: sounds and overlay messages are printed to the console.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(UUID uuid, String name) {
        super(uuid, name);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("sound " + sound.location() + " volume " + volume + " pitch " + pitch);
    }

    public void sendOverlayMessage(Component message) {
        System.out.println("overlay " + message.getString());
    }
}
