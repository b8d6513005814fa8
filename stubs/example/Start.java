/*
 * Plays one scene and prints each step: owner click, villager push, saddle off and on, guest
 * click, then the save tag beside the owner's UUID.
 */
package example;

import com.dradenex.dragonmounts_duel_riding.DragonMountsDuelRiding;
import com.github.kay9.dragonmounts.dragon.TameableDragon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;

/** The start in the stand-in host: constructs the mod, makes the game's calls on a dragon, prints the results. */
public final class Start {
    private static final Map<Entity, String> NAMES = new HashMap<>();

    public static void main(String[] args) {
        new DragonMountsDuelRiding();
        System.out.println("constructed mod " + DragonMountsDuelRiding.class.getAnnotation(Mod.class).value());
        final Level level = new Level(false);
        final TameableDragon dragon = new TameableDragon(new EntityType<>(), level);
        final Player owner = new Player(level);
        final Player guest = new Player(level);
        final AbstractVillager villager = new AbstractVillager(new EntityType<>(), level);
        NAMES.putAll(Map.of(owner, "owner", guest, "guest", villager, "villager"));
        // HashMap allows a null key, so a missing controller prints as nobody.
        NAMES.put(null, "nobody");
        dragon.m_21828_(owner);
        dragon.setSaddled(true);
        dragon.f_20883_ = 90.0F;

        System.out.println("owner right-clicks: " + dragon.m_6096_(owner, InteractionHand.MAIN_HAND));
        dragon.m_7334_(villager);
        report("villager pushes", dragon);
        dragon.setSaddled(false);
        report("unsaddled", dragon);
        dragon.setSaddled(true);
        System.out.println("guest right-clicks: " + dragon.m_6096_(guest, InteractionHand.MAIN_HAND));
        report("saddled again", dragon);
        System.out.println("save: " + dragon.m_20240_(new CompoundTag()) + ", owner " + owner.m_20148_());
    }

    private static void report(String step, TameableDragon dragon) {
        System.out.println(step + "; controlled by " + NAMES.get(dragon.m_6688_()) + "; riders:");
        for (final Entity rider : dragon.m_20197_()) {
            dragon.m_7332_(rider);
            System.out.println("  " + NAMES.get(rider) + " at " + rider.m_20182_());
        }
    }
}
