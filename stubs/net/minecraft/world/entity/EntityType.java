package net.minecraft.world.entity;

/** Stand-in for Minecraft's EntityType: only a type marker here. */
public final class EntityType<T extends Entity> {
}
