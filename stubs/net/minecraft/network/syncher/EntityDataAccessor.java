package net.minecraft.network.syncher;

/** Stand-in for Minecraft's EntityDataAccessor: the key of one synced data slot. */
public final class EntityDataAccessor<T> {
}
