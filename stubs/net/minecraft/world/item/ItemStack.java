package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack: an item's name and whether it can be eaten. */
public record ItemStack(String item, boolean edible) {
    public static final ItemStack f_41583_ = new ItemStack("air", false);
}
