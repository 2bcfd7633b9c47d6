// Stand-in for Minecraft's ItemStack: an item known by its name.
package net.minecraft.world.item;

public record ItemStack(String name) {}
