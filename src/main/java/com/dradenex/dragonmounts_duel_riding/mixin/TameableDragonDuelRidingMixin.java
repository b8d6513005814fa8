/*
 * Lets a tamed dragon carry two riders: a pilot player in front and a guest player, villager or
 * animal behind. The pilot's UUID lives in a synced optional entry, which is registered in
 * defineSynchedData and kept across saves by the save and load hooks. It is set when a player the
 * dragon is tamed for boards and cleared when the passenger list empties or the tick check fails.
 * getControllingPassenger and the hasLocalDriver redirects read that id, so only the pilot steers.
 * Guests board through mobInteract and mobs board by pushing, both only while the pilot is aboard,
 * and positionRider places each rider along the body yaw.
 */
package com.dradenex.dragonmounts_duel_riding.mixin;

import com.github.kay9.dragonmounts.dragon.TameableDragon;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a second seat to DragonMounts dragons for a guest player or a non-player entity behind the pilot.
 */
@Mixin(value = TameableDragon.class, remap = false)
public abstract class TameableDragonDuelRidingMixin extends TamableAnimal {
    /**
     * Counts the pilot too, so a limit of 2 leaves one seat behind; every boarding check compares
     * the passenger list size against it.
     */
    @Unique
    private static final int dragonmounts_duel_riding$MAX_PASSENGERS = 2;
    /**
     * Save tag key for the pilot UUID; it is written only while an id is set, so a missing key
     * reads back as no pilot.
     */
    @Unique
    private static final String dragonmounts_duel_riding$NBT_ACTIVE_PILOT = "DuelRidingActivePilot";
    /**
     * Registered on TameableDragon's class, so it takes the next id in that entity's synced data.
     * It holds empty while no pilot is recorded and must be defined in defineSynchedData before
     * any read or write.
     */
    @Unique
    private static final EntityDataAccessor<Optional<UUID>> dragonmounts_duel_riding$DATA_ACTIVE_PILOT =
            SynchedEntityData.m_135353_(TameableDragon.class, EntityDataSerializers.f_135041_);

    /**
     * Present only to satisfy the superclass constructor; a mixin class is never instantiated on
     * its own.
     */
    protected TameableDragonDuelRidingMixin(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /**
     * Allows a player as first rider and one eligible passenger behind the active pilot.
     *
     * @param passenger candidate passenger being added
     * @return {@code true} when an additional passenger may board
     */
    @Override
    protected boolean m_7310_(final Entity passenger) {
        return dragonmounts_duel_riding$canAddPassenger(passenger);
    }

    /**
     * Pushes as usual, then lets an eligible pushed mob board as passenger.
     *
     * @param entity entity pushing against the dragon
     */
    @Override
    public void m_7334_(final Entity entity) {
        // The normal push runs first and boarding is tried afterwards, so the push still applies
        // when the mob then mounts.
        super.m_7334_(entity);
        this.dragonmounts_duel_riding$tryBoardPushedPassenger(entity);
    }

    /**
     * An empty list admits only a player, so a mob can never take the front seat. After that, a
     * second rider needs a free seat, a saddle, an adult dragon and canUsePassengerSeat.
     */
    @Unique
    private boolean dragonmounts_duel_riding$canAddPassenger(final Entity passenger) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        if (dragon.m_20197_().isEmpty()) {
            return passenger instanceof Player;
        }
        // The size test comes first. With one rider aboard, 1 < 2 passes; with two, it fails
        // before the saddle, age or seat rules are checked.
        return dragon.m_20197_().size() < dragonmounts_duel_riding$MAX_PASSENGERS
                && dragon.m_6254_()
                && dragon.isAdult()
                && dragonmounts_duel_riding$canUsePassengerSeat(dragon, passenger);
    }

    /**
     * Both method names are listed so either form matches, and require = 1 makes applying fail if
     * none is found. The new entry starts empty.
     */
    @Inject(method = {"defineSynchedData", "m_8097_"}, at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$defineSynchedData(final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        dragon.m_20088_().m_135372_(dragonmounts_duel_riding$DATA_ACTIVE_PILOT, Optional.empty());
    }

    @Inject(method = {"addAdditionalSaveData", "m_7380_"}, at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$addAdditionalSaveData(final CompoundTag tag, final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // Writes the key only when a pilot id is present, so a dragon without a pilot adds nothing
        // to its save.
        dragonmounts_duel_riding$getPilotId(dragon)
                .ifPresent(pilotId -> tag.m_128362_(dragonmounts_duel_riding$NBT_ACTIVE_PILOT, pilotId));
    }

    @Inject(method = {"readAdditionalSaveData", "m_7378_"}, at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$readAdditionalSaveData(final CompoundTag tag, final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // A tag without the key sets the id to empty rather than leaving the current value, so a
        // loaded dragon never keeps a pilot that was not saved.
        dragonmounts_duel_riding$setPilotId(dragon, tag.m_128403_(dragonmounts_duel_riding$NBT_ACTIVE_PILOT)
                ? Optional.of(tag.m_128342_(dragonmounts_duel_riding$NBT_ACTIVE_PILOT))
                : Optional.empty());
    }

    @Inject(method = {"tick", "m_8119_"}, at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$tick(final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // The presence test comes first so the synced entry is written only when there is
        // something to clear, not on every tick.
        if (!dragon.m_20160_() && dragonmounts_duel_riding$getPilotId(dragon).isPresent()) {
            dragonmounts_duel_riding$setPilotId(dragon, Optional.empty());
        }
    }

    @Inject(method = {"mobInteract", "m_6071_"}, at = @At("RETURN"), cancellable = true, require = 1)
    private void dragonmounts_duel_riding$mobInteract(
            final Player player,
            final InteractionHand hand,
            final CallbackInfoReturnable<InteractionResult> cir
    ) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        final InteractionResult originalResult = cir.getReturnValue();
        // If the dragon's own handling returned a result that consumes the action, it stands. Only
        // otherwise may a guest board. A null result counts as not handled.
        if (originalResult != null && originalResult.m_19077_()) {
            return;
        }

        final ItemStack stack = player.m_21120_(hand);
        if (!dragonmounts_duel_riding$canBoardAsGuest(dragon, player, stack)) {
            return;
        }

        // Boarding and stopping the navigation and the target happen only on the server. Both
        // sides clear the sitting flags, and the sided success gets the same check.
        if (!dragon.m_9236_().m_5776_()) {
            player.m_20329_(dragon);
            dragon.m_21573_().m_26573_();
            dragon.m_6710_(null);
        }
        dragon.m_21839_(false);
        dragon.m_21837_(false);
        // The result depends on the side, so client and server both report the interaction as
        // handled even though only the server mounts the player.
        cir.setReturnValue(InteractionResult.m_19078_(dragon.m_9236_().m_5776_()));
    }

    @Inject(method = {"addPassenger", "m_20348_"}, at = @At("HEAD"), require = 1)
    private void dragonmounts_duel_riding$addPassenger(final Entity passenger, final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // Only a player the dragon is tamed for becomes pilot; guests and mobs leave the id
        // unchanged. This runs at HEAD, so the redirected hasLocalDriver check inside addPassenger
        // already sees the new pilot.
        if (passenger instanceof Player player && dragon.isTamedFor(player)) {
            dragonmounts_duel_riding$setPilotId(dragon, Optional.of(player.m_20148_()));
        }
    }

    @Redirect(
            method = {"addPassenger", "m_20348_"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/kay9/dragonmounts/dragon/TameableDragon;hasLocalDriver()Z"
            ),
            require = 1
    )
    private boolean dragonmounts_duel_riding$hasLocalDriverAfterAddingPassenger(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // Inside addPassenger, the driver branch counts only when the entity just added is the
        // pilot, so a guest or mob boarding does not trigger it. With no id, isPilot is false and
        // the branch is skipped.
        return dragonmounts_duel_riding$isPilot(dragon, passenger) && dragon.hasLocalDriver();
    }

    @Redirect(
            method = {"removePassenger", "m_20351_"},
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/github/kay9/dragonmounts/dragon/TameableDragon;hasLocalDriver()Z"
            ),
            require = 1
    )
    private boolean dragonmounts_duel_riding$hasLocalDriverBeforeRemovingPassenger(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // Same rule on removal: the branch runs only when the leaving passenger is the pilot. The
        // id is still set at this point because clearing happens at TAIL.
        return dragonmounts_duel_riding$isPilot(dragon, passenger) && dragon.hasLocalDriver();
    }

    @Inject(method = {"removePassenger", "m_20351_"}, at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$removePassenger(final Entity passenger, final CallbackInfo ci) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // The id is cleared only when nobody is left. If the pilot leaves while a guest stays, the
        // id remains and getControllingPassenger returns null, so the guest cannot steer and no
        // one new may board.
        if (dragon.m_20197_().isEmpty()) {
            dragonmounts_duel_riding$setPilotId(dragon, Optional.empty());
        }
    }

    @Inject(method = "setSaddled", at = @At("TAIL"), require = 1)
    private void dragonmounts_duel_riding$setSaddled(final boolean saddled, final CallbackInfo ci) {
        // Only removing the saddle matters; saddling leaves the passengers as they are.
        if (saddled) {
            return;
        }

        final TameableDragon dragon = (TameableDragon) (Object) this;
        // A copy is walked so the passenger list can change while mob passengers are handled;
        // players stay aboard.
        for (final Entity passenger : new ArrayList<>(dragon.m_20197_())) {
            if (dragonmounts_duel_riding$isMobPassenger(passenger)) {
                passenger.m_8127_();
            }
        }
    }

    /**
     * With no pilot id, the original lookup runs. With an id, only that passenger controls, and
     * only while it is a player the dragon is tamed for and the dragon is saddled. Otherwise the
     * result is null.
     */
    @Inject(method = {"getControllingPassenger", "m_6688_"}, at = @At("HEAD"), cancellable = true, require = 1)
    private void dragonmounts_duel_riding$getControllingPassenger(final CallbackInfoReturnable<LivingEntity> cir) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        final Optional<UUID> pilotId = dragonmounts_duel_riding$getPilotId(dragon);
        if (pilotId.isEmpty()) {
            return;
        }

        // Only a living passenger with the recorded UUID is found; a pilot who has left gives null
        // here.
        final LivingEntity pilot = dragonmounts_duel_riding$findLivingPassenger(dragon, pilotId.get()).orElse(null);
        if (pilot instanceof Player player && dragon.isTamedFor(player) && dragon.m_6254_()) {
            cir.setReturnValue(pilot);
            return;
        }

        cir.setReturnValue(null);
    }

    @Inject(method = {"positionRider", "m_19956_"}, at = @At("HEAD"), cancellable = true, require = 1)
    private void dragonmounts_duel_riding$positionRider(
            final Entity passenger,
            final Entity.MoveFunction callback,
            final CallbackInfo ci
    ) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // Only this dragon's passengers that need the custom seat are handled here. A lone pilot
        // falls through to the dragon's own placement.
        if (!dragon.m_20363_(passenger) || !dragonmounts_duel_riding$shouldUseCustomSeat(dragon, passenger)) {
            return;
        }

        final double yOffset = dragon.m_6048_() + passenger.m_6049_();
        final double zOffset = dragonmounts_duel_riding$getSeatZOffset(dragon, passenger);
        // The local offset (0, y, z) is rotated by minus the body yaw, then moved by the position.
        final Vec3 seat = new Vec3(0.0, yOffset, zOffset)
                .m_82524_((float) Math.toRadians(-dragon.f_20883_))
                .m_82549_(dragon.m_20182_());

        callback.m_20372_(passenger, seat.f_82479_, seat.f_82480_, seat.f_82481_);
        passenger.f_19859_ = passenger.m_146908_();
        passenger.f_19860_ = passenger.m_146909_();
        passenger.m_5618_(dragon.f_20883_);
        // Cancelling skips the dragon's own positionRider, so the seat set above is final for this
        // tick.
        ci.cancel();
    }

    /**
     * A guest is a player the dragon is not tamed for and who is not sneaking. The dragon must be
     * adult, saddled, already carrying its live pilot, and have a free seat. Food and breeding
     * items never lead to boarding.
     */
    @Unique
    private static boolean dragonmounts_duel_riding$canBoardAsGuest(
            final TameableDragon dragon,
            final Player player,
            final ItemStack stack
    ) {
        // Cheap flag checks run before findActivePilot, which scans the passenger list.
        return !player.m_36341_()
                && !dragon.isTamedFor(player)
                && dragon.m_6254_()
                && dragon.isAdult()
                && dragon.m_20160_()
                && !dragon.m_20363_(player)
                && dragon.m_20197_().size() < dragonmounts_duel_riding$MAX_PASSENGERS
                && !dragon.isFoodItem(stack)
                && !dragon.m_6898_(stack)
                && dragonmounts_duel_riding$findActivePilot(dragon).isPresent();
    }

    @Unique
    private void dragonmounts_duel_riding$tryBoardPushedPassenger(final Entity entity) {
        final TameableDragon dragon = (TameableDragon) (Object) this;
        // Boarding from a push happens only on the server.
        if (!dragon.m_9236_().m_5776_() && dragonmounts_duel_riding$canBoardPushedPassenger(dragon, entity)) {
            // The dragon's own passenger rules still apply when the entity mounts, so
            // canAddPassenger is checked again.
            entity.m_20329_(dragon);
        }
    }

    @Unique
    private static boolean dragonmounts_duel_riding$canBoardPushedPassenger(
            final TameableDragon dragon,
            final Entity entity
    ) {
        // Eligible mobs must be alive and not riding. The dragon needs a live pilot and a
        // free seat.
        return dragonmounts_duel_riding$isMobPassenger(entity)
                && dragon.m_6254_()
                && dragon.isAdult()
                && dragon.m_20160_()
                && !dragon.m_20363_(entity)
                && !entity.m_20159_()
                && entity.m_6084_()
                && dragon.m_20197_().size() < dragonmounts_duel_riding$MAX_PASSENGERS
                && dragonmounts_duel_riding$findActivePilot(dragon).isPresent();
    }

    @Unique
    private static boolean dragonmounts_duel_riding$canUsePassengerSeat(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // A player the dragon is tamed for may take the second seat even with no pilot aboard. Any
        // other player, or an eligible mob, needs the recorded pilot present.
        if (passenger instanceof Player player) {
            return dragon.isTamedFor(player) || dragonmounts_duel_riding$findActivePilot(dragon).isPresent();
        }
        return dragonmounts_duel_riding$isMobPassenger(passenger)
                && dragonmounts_duel_riding$findActivePilot(dragon).isPresent();
    }

    @Unique
    private static boolean dragonmounts_duel_riding$isMobPassenger(final Entity passenger) {
        // Players and dragons are ruled out first; TameableDragon extends TamableAnimal and so
        // would otherwise pass the Animal test. Of the rest, only villagers and animals qualify.
        return !(passenger instanceof Player)
                && !(passenger instanceof TameableDragon)
                && (passenger instanceof AbstractVillager || passenger instanceof Animal);
    }

    @Unique
    private static boolean dragonmounts_duel_riding$shouldUseCustomSeat(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // Once two riders are aboard, every rider gets the custom seat, so the pilot moves forward
        // too. With one rider, only a non-pilot does.
        return dragon.m_20197_().size() > 1 || dragonmounts_duel_riding$isPassengerSeat(dragon, passenger);
    }

    @Unique
    private static boolean dragonmounts_duel_riding$isPassengerSeat(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        final Optional<UUID> pilotId = dragonmounts_duel_riding$getPilotId(dragon);
        // With a pilot id, every other passenger sits at the rear, even when the pilot is no
        // longer aboard.
        if (pilotId.isPresent()) {
            return !passenger.m_20148_().equals(pilotId.get());
        }

        final List<Entity> passengers = dragon.m_20197_();
        // Without an id, list order decides: index 0 is the front seat and later riders sit
        // behind. An entity not in the list gives -1 and counts as front.
        return passengers.size() > 1 && passengers.indexOf(passenger) > 0;
    }

    @Unique
    private static boolean dragonmounts_duel_riding$isPilot(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // Gives false when no id is recorded, so then no passenger counts as pilot.
        return dragonmounts_duel_riding$getPilotId(dragon)
                .map(pilotId -> passenger.m_20148_().equals(pilotId))
                .orElse(false);
    }

    @Unique
    private static double dragonmounts_duel_riding$getSeatZOffset(
            final TameableDragon dragon,
            final Entity passenger
    ) {
        // Scale is floored at 0.75. The rear seat sits at -0.35 × scale and the front at +scale.
        // For example, a scale of 0.5 gives 0.75 and -0.2625, and 2.0 gives 2.0 and -0.7.
        final double scale = Math.max(0.75, dragon.m_6134_());
        return dragonmounts_duel_riding$isPassengerSeat(dragon, passenger) ? -0.35 * scale : scale;
    }

    @Unique
    private static Optional<LivingEntity> dragonmounts_duel_riding$findActivePilot(final TameableDragon dragon) {
        // Empty when no id is set or when the id's entity is no longer aboard, so a pilot who has
        // dismounted blocks new guests and mobs.
        return dragonmounts_duel_riding$getPilotId(dragon)
                .flatMap(pilotId -> dragonmounts_duel_riding$findLivingPassenger(dragon, pilotId));
    }

    @Unique
    private static Optional<LivingEntity> dragonmounts_duel_riding$findLivingPassenger(
            final TameableDragon dragon,
            final UUID uuid
    ) {
        for (final Entity passenger : dragon.m_20197_()) {
            // Non-living passengers are skipped even if their UUID matches.
            if (passenger instanceof LivingEntity livingEntity && passenger.m_20148_().equals(uuid)) {
                return Optional.of(livingEntity);
            }
        }
        return Optional.empty();
    }

    @Unique
    private static Optional<UUID> dragonmounts_duel_riding$getPilotId(final TameableDragon dragon) {
        return dragon.m_20088_().m_135370_(dragonmounts_duel_riding$DATA_ACTIVE_PILOT);
    }

    @Unique
    private static void dragonmounts_duel_riding$setPilotId(
            final TameableDragon dragon,
            final Optional<UUID> pilotId
    ) {
        // Every change to the pilot id passes through here, whether from boarding, loading,
        // ticking or removal.
        dragon.m_20088_().m_135381_(dragonmounts_duel_riding$DATA_ACTIVE_PILOT, pilotId);
    }
}
