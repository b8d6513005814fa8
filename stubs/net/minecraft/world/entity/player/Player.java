package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player: sneaking and where it sits on a mount. */
public class Player extends LivingEntity {
    private boolean shiftKeyDown;

    public Player(Level level) {
        super(new EntityType<Player>(), level);
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_36341_() {
        return shiftKeyDown;
    }

    @Override
    public double m_6049_() {
        return -0.35;
    }
}
