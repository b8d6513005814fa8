/*
 * Marks the class as the Forge mod entry point under the id in MOD_ID.
 */
package com.dradenex.dragonmounts_duel_riding;

import net.minecraftforge.fml.common.Mod;

@Mod(DragonMountsDuelRiding.MOD_ID)
public final class DragonMountsDuelRiding {
    public static final String MOD_ID = "dragonmounts_duel_riding";
}
