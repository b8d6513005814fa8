/*
 * Exercises the mixed-in dragon only through the game's own calls (clicking, boarding, leaving,
 * pushing, placing riders, saving, loading and ticking) and checks passengers, controller,
 * navigation and the saved pilot UUID. JUnit builds fresh fields for every test, so each dragon
 * starts tamed to owner and saddled. Most tests click as owner first, which makes owner the pilot
 * before the case under test.
 */
package com.dradenex.dragonmounts_duel_riding;

import static net.minecraft.world.InteractionResult.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.kay9.dragonmounts.dragon.TameableDragon;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;

import org.junit.jupiter.api.Test;

/** The mod's jobs, through the game's own calls on the dragon that Mixin wove the mod into. */
class DuelRidingTest {
    private static final String PILOT_KEY = "DuelRidingActivePilot";
    private final Level server = new Level(false);
    private final Player owner = new Player(server);
    private final Player guest = new Player(server);
    private final AbstractVillager villager = new AbstractVillager(new EntityType<>(), server);
    /**
     * Initialisers run in textual order, so owner already exists when dragon(server) tames the
     * dragon to it; declared above owner, this field would pass null.
     */
    private final TameableDragon dragon = dragon(server);

    /**
     * The level argument lets one test build a client-side dragon; every dragon built here is
     * tamed to owner and saddled, which the stub dragon's click needs before it seats anyone.
     */
    private TameableDragon dragon(Level level) {
        TameableDragon newDragon = new TameableDragon(new EntityType<>(), level);
        newDragon.m_21828_(owner);
        newDragon.setSaddled(true);
        return newDragon;
    }

    private InteractionResult click(Player player) {
        return dragon.m_6096_(player, InteractionHand.MAIN_HAND);
    }

    private static CompoundTag save(TameableDragon saved) {
        return saved.m_20240_(new CompoundTag());
    }

    private void assertSeat(String position, Entity rider) {
        dragon.m_7332_(rider);
        assertEquals(position, rider.m_20182_().toString());
    }

    @Test
    void modLoadsWithItsMixinAppliedToTheDragon() throws Exception {
        assertEquals(DragonMountsDuelRiding.MOD_ID, DragonMountsDuelRiding.class.getAnnotation(Mod.class).value());
        byte[] modsToml = getClass().getResourceAsStream("/META-INF/mods.toml").readAllBytes();
        assertTrue(new String(modsToml).contains("modId=\"dragonmounts_duel_riding\""));
        // Only the mixin declares canAddPassenger in the dragon.
        assertNotNull(TameableDragon.class.getDeclaredMethod("m_7310_", Entity.class));
    }

    @Test
    void ownerBoardsAsPilotAndDrives() {
        // Starts a path so the test can see boarding stop it; m_26571_ reads true once the path is
        // stopped.
        dragon.m_21573_().m_26519_(1.0, 2.0, 3.0, 1.0);
        // Expects refusal even though the stub Entity's m_7310_ alone would accept any rider while
        // the dragon is empty.
        assertFalse(villager.m_20329_(dragon));
        assertEquals(CONSUME, click(owner));
        assertEquals(List.of(owner), dragon.m_20197_());
        assertSame(owner, dragon.m_6688_());
        assertEquals(owner.m_20148_(), save(dragon).m_128342_(PILOT_KEY));
        // The stub dragon's m_20348_ stops the path once a player is the first passenger.
        assertTrue(dragon.m_21573_().m_26571_());
    }

    @Test
    void guestBoardsBehindThePilot() {
        click(owner);
        dragon.m_6710_(villager);
        dragon.m_21839_(true);
        dragon.m_21837_(true);
        dragon.m_21573_().m_26519_(1.0, 2.0, 3.0, 1.0);
        assertEquals(CONSUME, click(guest));
        assertEquals(List.of(owner, guest), dragon.m_20197_());
        assertTrue(dragon.m_21573_().m_26571_());
        assertNull(dragon.m_5448_());
        assertFalse(dragon.m_21827_() || dragon.m_21825_());
    }

    @Test
    void guestNeverDrivesNorControlsEvenWhenThePilotLeaves() {
        click(owner);
        dragon.m_21573_().m_26519_(1.0, 2.0, 3.0, 1.0);
        guest.m_20329_(dragon);
        guest.m_8127_();
        // The path must survive the guest getting on and off, though the stub dragon's passenger
        // hooks alone would stop it while owner is first passenger.
        assertFalse(dragon.m_21573_().m_26571_());
        guest.m_20329_(dragon);
        owner.m_8127_();
        // The guest is now the first passenger, which the stub's m_6688_ alone would return; the
        // test expects no controller.
        assertNull(dragon.m_6688_());
        click(owner);
        // Owner joins behind the guest here, so first-in-list order alone would still answer
        // guest.
        assertSame(owner, dragon.m_6688_());
    }

    @Test
    void guestClickOnTheClientSucceedsWithoutBoarding() {
        TameableDragon clientDragon = dragon(new Level(true));
        owner.m_20329_(clientDragon);
        assertEquals(SUCCESS, clientDragon.m_6096_(guest, InteractionHand.MAIN_HAND));
        assertEquals(List.of(owner), clientDragon.m_20197_());
    }

    @Test
    void guestIsRefusedWhenSneakingHoldingFoodOnABabyUnsaddledUnpilotedOrFullDragon() {
        click(owner);
        guest.m_20260_(true);
        assertEquals(PASS, click(guest));
        guest.m_20260_(false);
        // Fish counts as food through the stub's isFoodItem; wheat is not edible but is the stub
        // Animal's breeding item, and both are refused.
        guest.m_21008_(InteractionHand.MAIN_HAND, new ItemStack("fish", true));
        assertEquals(PASS, click(guest));
        guest.m_21008_(InteractionHand.MAIN_HAND, new ItemStack("wheat", false));
        assertEquals(PASS, click(guest));
        guest.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        dragon.m_6863_(true);
        assertEquals(PASS, click(guest));
        dragon.m_6863_(false);
        dragon.setSaddled(false);
        assertEquals(PASS, click(guest));
        dragon.setSaddled(true);
        // The dragon is now full with two riders, so a third player is refused both by click and
        // by direct boarding.
        click(guest);
        Player third = new Player(server);
        assertEquals(PASS, click(third));
        assertFalse(third.m_20329_(dragon));
        owner.m_8127_();
        assertEquals(PASS, click(third));
        assertFalse(third.m_20329_(dragon));
        assertEquals(List.of(guest), dragon.m_20197_());
    }

    @Test
    void pushingVillagerBoardsBehindThePilot() {
        click(owner);
        // m_7334_ does nothing in the stub Entity, so the villager's boarding can only come from
        // the mixin.
        dragon.m_7334_(villager);
        assertEquals(List.of(owner, villager), dragon.m_20197_());
    }

    @Test
    void pushingMobIsRefusedWhenDeadRidingADragonOrUnpiloted() {
        click(owner);
        AbstractVillager rider = new AbstractVillager(new EntityType<>(), server);
        rider.m_20329_(villager);
        // Three refused cases: a mob already riding something, another dragon, and a villager
        // marked removed so that m_6084_ reads false.
        dragon.m_7334_(rider);
        dragon.m_7334_(dragon(server));
        villager.m_146870_();
        dragon.m_7334_(villager);
        assertEquals(List.of(owner), dragon.m_20197_());
        guest.m_20329_(dragon);
        owner.m_8127_();
        dragon.m_7334_(rider);
        assertEquals(List.of(guest), dragon.m_20197_());
    }

    @Test
    void ridersSitFrontAndRearAlongTheBodyYaw() {
        dragon.m_6034_(10.0, 64.0, 20.0);
        dragon.f_20883_ = 90.0F;
        click(owner);
        // y = 64 + 1.5 from the stub Entity's m_6048_ + -0.35 from Player's m_6049_ = 65.15; a
        // lone pilot sits at the dragon's own x.
        assertSeat("(10.000, 65.150, 20.000)", owner);
        click(guest);
        // With two aboard at body yaw 90, the pilot shifts -1.0 along x to 9.0 and the guest +0.35
        // to 10.35.
        assertSeat("(9.000, 65.150, 20.000)", owner);
        assertSeat("(10.350, 65.150, 20.000)", guest);
        assertEquals(90.0F, guest.f_20883_);
        dragon.m_6863_(true);
        // As a baby both offsets shrink to three quarters, -1.0 to -0.75 and 0.35 to 0.2625 (shown
        // as 10.263), while the height stays 65.150.
        assertSeat("(9.250, 65.150, 20.000)", owner);
        assertSeat("(10.263, 65.150, 20.000)", guest);
        dragon.m_6863_(false);
        owner.m_8127_();
        assertSeat("(10.350, 65.150, 20.000)", guest);
    }

    @Test
    void pilotIsSavedOnlyWhileSetAndLoadedBack() {
        assertFalse(save(dragon).m_128403_(PILOT_KEY));
        click(owner);
        TameableDragon loaded = dragon(server);
        loaded.m_20258_(save(dragon));
        assertEquals(owner.m_20148_(), save(loaded).m_128342_(PILOT_KEY));
        // A tag without the key clears the loaded pilot instead of keeping the old one.
        loaded.m_20258_(new CompoundTag());
        assertFalse(save(loaded).m_128403_(PILOT_KEY));
    }

    @Test
    void unsaddlingSendsMobPassengersOffAndKeepsPlayers() {
        click(owner);
        dragon.m_7334_(villager);
        // Saddling an already saddled dragon must not unload anyone.
        dragon.setSaddled(true);
        assertTrue(villager.m_20159_());
        dragon.setSaddled(false);
        assertEquals(List.of(owner), dragon.m_20197_());
        assertFalse(villager.m_20159_());
        assertNull(dragon.m_6688_());
    }

    @Test
    void pilotClearsWhenTheLastRiderLeavesAndOnTickWhenNobodyRides() {
        click(owner);
        owner.m_8127_();
        assertFalse(save(dragon).m_128403_(PILOT_KEY));
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(PILOT_KEY, owner.m_20148_());
        dragon.m_20258_(tag);
        // A stale pilot, forced in by loading into a dragon nobody rides, must be cleared by a
        // single tick.
        dragon.m_8119_();
        assertFalse(save(dragon).m_128403_(PILOT_KEY));
    }
}
