package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/** Stand-in for Minecraft's EntityDataSerializers: only OPTIONAL_UUID. */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {
    };
}
