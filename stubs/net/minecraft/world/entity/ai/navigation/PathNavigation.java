package net.minecraft.world.entity.ai.navigation;

/** Stand-in for Minecraft's PathNavigation: whether a mob is on its way somewhere. */
public class PathNavigation {
    private boolean moving;

    public boolean m_26519_(double x, double y, double z, double speed) {
        moving = true;
        return true;
    }

    public boolean m_26571_() {
        return !moving;
    }

    public void m_26573_() {
        moving = false;
    }
}
