/*
 * Saving here writes only subclass data, riding checks only m_7310_, and ticking does nothing, far
 * less than the game's Entity does.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Entity: riding, synced data, saving and rider placement, under their run-time names. */
public abstract class Entity {
    private final SynchedEntityData entityData = new SynchedEntityData();
    private final List<Entity> passengers = new ArrayList<>();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private Entity vehicle;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private boolean removed;
    public float f_19859_;
    public float f_19860_;

    public Entity(EntityType<?> type, Level level) {
        this.level = level;
        m_8097_();
    }

    protected void m_8097_() {
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        m_7380_(tag);
        return tag;
    }

    public void m_20258_(CompoundTag tag) {
        m_7378_(tag);
    }

    public void m_8119_() {
    }

    public SynchedEntityData m_20088_() {
        return entityData;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public float m_146908_() {
        // Yaw is fixed at 0 in this stub, whereas the game returns the entity's stored yaw.
        return 0.0F;
    }

    public float m_146909_() {
        return 0.0F;
    }

    public void m_5618_(float yBodyRot) {
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
    }

    /**
     * Pushing does nothing here, whereas the game's Entity pushes the two entities apart.
     */
    public void m_7334_(Entity entity) {
    }

    public List<Entity> m_20197_() {
        return passengers;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public boolean m_20329_(Entity vehicle) {
        if (!vehicle.m_7310_(this)) {
            return false;
        }
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            final Entity oldVehicle = vehicle;
            vehicle = null;
            oldVehicle.m_20351_(this);
        }
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void m_20348_(Entity passenger) {
        passengers.add(passenger);
    }

    protected void m_20351_(Entity passenger) {
        passengers.remove(passenger);
    }

    public LivingEntity m_6688_() {
        return null;
    }

    public double m_6048_() {
        // This stub uses a fixed 1.5, whereas the game derives this offset from the entity's
        // height.
        return 1.5;
    }

    public double m_6049_() {
        return 0.0;
    }

    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    protected void m_19956_(Entity passenger, MoveFunction callback) {
        if (m_20363_(passenger)) {
            callback.m_20372_(passenger, position.f_82479_,
                    position.f_82480_ + m_6048_() + passenger.m_6049_(), position.f_82481_);
        }
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }
}
