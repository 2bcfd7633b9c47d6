// Stand-in for a sound event, known by its location.
package net.minecraft.sounds;

public record SoundEvent(String location) {}
