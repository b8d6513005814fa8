/*
 * Only body yaw, scale and held items exist here, with none of the game's health, effects or
 * movement.
 */
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's LivingEntity: body yaw, scale and held items. */
public abstract class LivingEntity extends Entity {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    public float f_20883_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_5618_(float yBodyRot) {
        f_20883_ = yBodyRot;
    }

    public boolean m_6162_() {
        return false;
    }

    public float m_6134_() {
        return m_6162_() ? 0.5F : 1.0F;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
