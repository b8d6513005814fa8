/*
 * In this stub, an owner's click on a saddled dragon seats them only when the level's m_5776_ is
 * false, and the first passenger drives if it is a player. Boarding or leaving while a player
 * drives stops navigation.
 */
package com.github.kay9.dragonmounts.dragon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for the dragon mod's TameableDragon, from what the mixin calls and targets; its driver handling stops it. */
public class TameableDragon extends TamableAnimal {
    private boolean saddled;

    public TameableDragon(EntityType<? extends TameableDragon> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
    }

    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (isTamedFor(player) && m_6254_()) {
            if (!m_9236_().m_5776_()) {
                player.m_20329_(this);
            }
            return InteractionResult.m_19078_(m_9236_().m_5776_());
        }
        return super.m_6071_(player, hand);
    }

    @Override
    protected void m_20348_(Entity passenger) {
        super.m_20348_(passenger);
        if (hasLocalDriver()) {
            m_21573_().m_26573_();
        }
    }

    @Override
    protected void m_20351_(Entity passenger) {
        if (hasLocalDriver()) {
            m_21573_().m_26573_();
        }
        super.m_20351_(passenger);
    }

    @Override
    public LivingEntity m_6688_() {
        return !m_20197_().isEmpty() && m_20197_().get(0) instanceof Player player ? player : null;
    }

    @Override
    protected void m_19956_(Entity passenger, MoveFunction callback) {
        super.m_19956_(passenger, callback);
    }

    public boolean isAdult() {
        return !m_6162_();
    }

    public boolean isTamedFor(Player player) {
        return m_21830_(player);
    }

    public boolean isFoodItem(ItemStack stack) {
        return stack.edible();
    }

    public boolean hasLocalDriver() {
        return m_6688_() instanceof Player;
    }

    public void setSaddled(boolean saddled) {
        this.saddled = saddled;
    }

    public boolean m_6254_() {
        return saddled;
    }
}
