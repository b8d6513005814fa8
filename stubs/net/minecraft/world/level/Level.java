package net.minecraft.world.level;

/** Stand-in for Minecraft's Level: only which side it runs on. */
public class Level {
    public final boolean f_46443_;

    public Level(boolean clientSide) {
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }
}
