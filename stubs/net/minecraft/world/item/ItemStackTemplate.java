// Stand-in for Minecraft's item template in an item hover: just the item's name.
package net.minecraft.world.item;

public record ItemStackTemplate(String name) {
    public ItemStack create() {
        return new ItemStack(name);
    }
}
