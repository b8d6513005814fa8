package net.minecraft.world;

/** Stand-in for Minecraft's InteractionResult: the answers the mod and its dragon give. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS;

    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME;
    }

    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
