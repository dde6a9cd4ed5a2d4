/*
 * Defines a gravity-free helper entity that gives one piece of a car its own hit box. Each tick
 * the box is refitted from the parent car's computePartBoundingBox for this part's type. The
 * parent's network id and the part type travel in synced entity data, while the parent's UUID is
 * what gets saved. tick finds the parent by UUID on the server or by the synced id, and discards
 * the part when no living parent is found. Clicks, attacks and damage are passed on to the parent,
 * and the part reports itself invulnerable.
 */
package com.dalbera.swingingcar.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class CarPartEntity extends Entity {
    /**
     * Segments name slices of the car body and roof; PartType pairs one of them with a Side.
     */
    public enum Segment {
        BODY,
        BODY_FRONT_OUTER,
        BODY_FRONT_MIDDLE,
        BODY_FRONT_INNER,
        BODY_REAR_INNER,
        BODY_REAR_MIDDLE,
        BODY_REAR_OUTER,
        ROOF_STEP1_FRONT,
        ROOF_STEP2_FRONT,
        ROOF_MAIN,
        ROOF_STEP2_REAR,
        ROOF_STEP1_REAR,
    }

    public enum Side {
        LEFT,
        RIGHT
    }

    /**
     * The ordinal of each constant is what gets synced and saved, so reordering or inserting
     * constants changes which part an existing saved or synced value points to.
     */
    public enum PartType {
        BODY_LEFT(Segment.BODY_FRONT_OUTER, Side.LEFT),
        BODY_RIGHT(Segment.BODY_FRONT_OUTER, Side.RIGHT),
        ROOF_STEP1_FRONT_LEFT(Segment.ROOF_STEP1_FRONT, Side.LEFT),
        ROOF_STEP1_FRONT_RIGHT(Segment.ROOF_STEP1_FRONT, Side.RIGHT),
        ROOF_STEP2_FRONT_LEFT(Segment.ROOF_STEP2_FRONT, Side.LEFT),
        ROOF_STEP2_FRONT_RIGHT(Segment.ROOF_STEP2_FRONT, Side.RIGHT),
        ROOF_MAIN_LEFT(Segment.ROOF_MAIN, Side.LEFT),
        ROOF_MAIN_RIGHT(Segment.ROOF_MAIN, Side.RIGHT),
        ROOF_STEP2_REAR_LEFT(Segment.ROOF_STEP2_REAR, Side.LEFT),
        ROOF_STEP2_REAR_RIGHT(Segment.ROOF_STEP2_REAR, Side.RIGHT),
        ROOF_STEP1_REAR_LEFT(Segment.ROOF_STEP1_REAR, Side.LEFT),
        ROOF_STEP1_REAR_RIGHT(Segment.ROOF_STEP1_REAR, Side.RIGHT),
        BODY_REAR_LEFT(Segment.BODY_REAR_OUTER, Side.LEFT),
        BODY_REAR_RIGHT(Segment.BODY_REAR_OUTER, Side.RIGHT),
        BODY_FRONT_MIDDLE_LEFT(Segment.BODY_FRONT_MIDDLE, Side.LEFT),
        BODY_FRONT_MIDDLE_RIGHT(Segment.BODY_FRONT_MIDDLE, Side.RIGHT),
        BODY_FRONT_INNER_LEFT(Segment.BODY_FRONT_INNER, Side.LEFT),
        BODY_FRONT_INNER_RIGHT(Segment.BODY_FRONT_INNER, Side.RIGHT),
        BODY_REAR_INNER_LEFT(Segment.BODY_REAR_INNER, Side.LEFT),
        BODY_REAR_INNER_RIGHT(Segment.BODY_REAR_INNER, Side.RIGHT),
        BODY_REAR_MIDDLE_LEFT(Segment.BODY_REAR_MIDDLE, Side.LEFT),
        BODY_REAR_MIDDLE_RIGHT(Segment.BODY_REAR_MIDDLE, Side.RIGHT);

        private final Segment segment;
        private final Side side;

        PartType(Segment segment, Side side) {
            this.segment = segment;
            this.side = side;
        }

        public Segment segment() {
            return segment;
        }

        public Side side() {
            return side;
        }
    }

    /**
     * A value of −1 means no parent id is known yet.
     */
    private static final EntityDataAccessor<Integer> DATA_PARENT_ID =
            SynchedEntityData.defineId(CarPartEntity.class, EntityDataSerializers.INT);

    /**
     * Holds the PartType ordinal as a byte, which fits all 22 constants.
     */
    private static final EntityDataAccessor<Byte> DATA_PART_TYPE =
            SynchedEntityData.defineId(CarPartEntity.class, EntityDataSerializers.BYTE);

    /**
     * Not saved itself; tick looks it up by parentUuid on the server, or from DATA_PARENT_ID when
     * only the id is known.
     */
    private CarEntity parent;

    /**
     * Saved in place of the parent id, which changes when the world is reloaded.
     */
    @Nullable
    private UUID parentUuid;

    public CarPartEntity(EntityType<? extends CarPartEntity> type, Level level) {
        super(type, level);
        // Gravity is off, and tick also clears motion, so the position comes only from the parent.
        this.setNoGravity(true);
    }

    public CarPartEntity(EntityType<? extends CarPartEntity> type, Level level, CarEntity parent, PartType partType) {
        this(type, level);
        this.parent = parent;
        this.parentUuid = parent.getUUID();
        this.setParentId(parent.getId());
        this.setPartType(partType);
        // Fitting the box right away means the part is in place before its first tick.
        this.updateFromParent();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_PARENT_ID, -1);
        builder.define(DATA_PART_TYPE, (byte) PartType.BODY_LEFT.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // With no saved UUID, parentUuid stays null and the synced id is still −1. The first tick
        // then finds no parent and discards the part.
        this.parentUuid = tag.hasUUID("ParentUUID") ? tag.getUUID("ParentUUID") : null;
        // A missing key reads as 0, which gives BODY_LEFT. Out-of-range values are clamped.
        this.setPartTypeOrdinal(tag.getInt("PartType"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.parentUuid != null) {
            tag.putUUID("ParentUUID", this.parentUuid);
        }
        tag.putInt("PartType", this.getPartType().ordinal());
    }

    @Override
    public void tick() {
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);

        // The UUID lookup runs only on a server level. On success it also writes the synced id so
        // that clients can find the same parent.
        if (this.parent == null && this.parentUuid != null && this.level() instanceof ServerLevel serverLevel
                && serverLevel.getEntity(this.parentUuid) instanceof CarEntity carEntity) {
            this.parent = carEntity;
            this.setParentId(carEntity.getId());
        }

        // This fallback by synced id is how a client, which has no UUID, resolves its parent.
        if (this.parent == null && this.getParentId() != -1) {
            Entity entity = this.level().getEntity(this.getParentId());
            if (entity instanceof CarEntity carEntity) {
                this.parent = carEntity;
            }
        }

        // A single tick with no parent found, or with a dead parent, is enough to remove the part.
        if (this.parent == null || !this.parent.isAlive()) {
            this.discard();
            return;
        }

        this.updateFromParent();
    }

    private void updateFromParent() {
        if (this.parent == null) {
            return;
        }

        // The box is set first and the position is then placed at its bottom centre with
        // setPosRaw, so the box is not rebuilt from the entity's own size. For example, a box
        // spanning x 1–3, y 10–12 and z 4–6 gives the position (2, 10, 5).
        AABB box = this.parent.computePartBoundingBox(this.getPartType());
        this.setBoundingBox(box);

        double centerX = (box.minX + box.maxX) * 0.5;
        double centerZ = (box.minZ + box.maxZ) * 0.5;
        this.setPosRaw(centerX, box.minY, centerZ);
    }

    public int getParentId() {
        return this.entityData.get(DATA_PARENT_ID);
    }

    public void setParentId(int id) {
        this.entityData.set(DATA_PARENT_ID, id);
    }

    @Nullable
    public UUID getParentUuid() {
        return this.parentUuid;
    }

    @Nullable
    public CarEntity getParentCar() {
        return this.parent;
    }

    public PartType getPartType() {
        // The stored byte is used directly as an index into values(); clamping on load keeps
        // loaded values in range.
        return PartType.values()[this.entityData.get(DATA_PART_TYPE)];
    }

    private void setPartType(PartType partType) {
        this.entityData.set(DATA_PART_TYPE, (byte) partType.ordinal());
    }

    private void setPartTypeOrdinal(int ordinal) {
        // Clamps into 0–21, for example 30 becomes 21 and −4 becomes 0.
        int clamped = Math.max(0, Math.min(PartType.values().length - 1, ordinal));
        this.entityData.set(DATA_PART_TYPE, (byte) clamped);
    }

    /**
     * Being pickable and collidable lets player clicks and collisions land on the part, which then
     * passes them to the parent.
     */
    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeCollidedWith() {
        return true;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return this.parent != null ? this.parent.interact(player, hand) : InteractionResult.PASS;
    }

    @Override
    public InteractionResult interactAt(Player player, Vec3 hitVec, InteractionHand hand) {
        if (this.parent == null) {
            return InteractionResult.PASS;
        }

        // hitVec is relative to this part's position and is rebased onto the parent. For example,
        // a part at (10, 64, 5) hit at (0.2, 1, 0) gives the world point (10.2, 65, 5). With the
        // parent at (8, 64, 5), that becomes (2.2, 1, 0).
        Vec3 worldHit = this.position().add(hitVec);
        Vec3 parentRelativeHit = worldHit.subtract(this.parent.position());
        return this.parent.interactAt(player, parentRelativeHit, hand);
    }

    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (this.parent != null && attacker instanceof Player player) {
            // A player's attack is first offered to the parent as a plant reset limited to this
            // part's box. Returning true skips the normal attack handling.
            if (this.parent.tryResetPlant(player, this.getBoundingBox())) {
                return true;
            }
        }

        return super.skipAttackInteraction(attacker);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage goes straight to the parent; this method does not consult isInvulnerableTo.
        if (this.parent != null) {
            return this.parent.hurt(source, amount);
        }

        return false;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return true;
    }
}
