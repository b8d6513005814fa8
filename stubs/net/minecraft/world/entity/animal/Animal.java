package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Animal (and the AgeableMob above it): the baby flag and the breeding item. */
public abstract class Animal extends Mob {
    private boolean baby;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }

    public void m_6863_(boolean baby) {
        this.baby = baby;
    }

    public boolean m_6898_(ItemStack stack) {
        return stack.item().equals("wheat");
    }
}
