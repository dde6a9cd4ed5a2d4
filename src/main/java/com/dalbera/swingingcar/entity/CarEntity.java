/*
 * A stationary entity that players repair in six steps by handing it the right item in order,
 * after which one player can ride it. It also carries a plant on its front bumper that can be
 * harvested and regrows, and three nest slots that periodically spawn a mob looked up by registry
 * id. On the server, each tick runs down the timers, moves a signed tilt value according to where
 * nearby players stand along the car's length, and keeps one child part entity alive for each
 * entry in PART_TYPES. Both sides rebuild the bounding box every tick as the union of per-part
 * boxes. Repair stage, facing, tilt, nests and plant are synced to clients, while the timers live
 * only on the server and in saved data. Shapes and attachment points are worked out in car-local
 * space (x across the car, z along it, negative z toward the front) and then turned to the facing
 * by rotate, whose inverse is toLocal.
 */
package com.dalbera.swingingcar.entity;

import com.dalbera.swingingcar.registry.ModEntities;
import com.dalbera.swingingcar.registry.ModItems;

import java.util.EnumMap;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CarEntity extends Entity implements GeoEntity {
    /**
     * Synced values: repair stage (kept to 1..6), facing as a 2D data value, signed tilt ticks
     * (kept to ±MAX_TILT_TICKS), and nest and plant types stored as enum ordinals in bytes.
     */
    private static final EntityDataAccessor<Integer> DATA_REPAIR_STAGE = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte> DATA_FACING = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> DATA_TILT_TICKS = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Byte> DATA_NEST_SLOT_0 = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> DATA_NEST_SLOT_1 = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> DATA_NEST_SLOT_2 = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Byte> DATA_PLANT_TYPE = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Boolean> DATA_PLANT_READY = SynchedEntityData.defineId(CarEntity.class, EntityDataSerializers.BOOLEAN);

    // Main body (all segments share outer bounds except the roof side sections).
    private static final double HALF_WIDTH = 21.0 / 18.0;
    /**
     * Left and right body halves reach past x = 0 by this amount; roof halves use
     * ROOF_CENTER_OVERLAP_X instead, and computePartBoundingBox picks between the two by segment.
     */
    private static final double SIDE_OVERLAP_X = 0.5 / 16.0; // 0.5px overlap to avoid side gaps.
    private static final double ROOF_CENTER_OVERLAP_X = 1.0 / 16.0;
    private static final double BODY_WIDTH_TRIM = 2.0 / 16.0; // Narrow all body panels slightly to avoid side gaps.
    /**
     * The AXIS_X_* trims are applied only when the facing is east or west; see getAxisXWidthTrim.
     */
    private static final double AXIS_X_BODY_WIDTH_TRIM = 0.0; // No axis-X trim for body panels.
    private static final double AXIS_X_ROOF_WIDTH_TRIM = 0.25 / 16.0; // Reduce roof half-width to prevent side telescoping.
    /**
     * Local z where BODY_FRONT_INNER ends and BODY_REAR_INNER begins.
     */
    private static final double BODY_SPLIT_Z = 0.0;
    private static final double BODY_SPLIT_OVERLAP_Z = 0.0;

    // True body extents (Z).
    private static final double FRONT_OFFSET = 3.2083333333333335;
    /**
     * Together with FRONT_OFFSET this gives the body length in local z, from -FRONT_OFFSET at the
     * front to +BACK_OFFSET at the rear.
     */
    private static final double BACK_OFFSET = 3.2291666666666665;

    // Equal-width vertical body slices.
    private static final double BODY_FRONT_OUTER_END_Z = -2.1388888888888893;
    /**
     * Slice boundaries in local z. Front outer runs from -3.2083 to -2.1389, middle to -1.0694 and
     * inner to BODY_SPLIT_Z, each about 1.069 long; the rear slices mirror this out to
     * BACK_OFFSET.
     */
    private static final double BODY_FRONT_MIDDLE_END_Z = -1.0694444444444446;
    private static final double BODY_REAR_INNER_END_Z = 1.0763888888888888;
    private static final double BODY_REAR_MIDDLE_END_Z = 2.1527777777777777;

    // Body height (6..20 px above ground).
    private static final double BODY_MIN_Y = 6.0 / 16.0;
    /**
     * Untilted top of every body slice. ROOF_MIN_Y is derived from it, so raising this lifts the
     * untilted roof too.
     */
    private static final double BODY_MAX_Y = 20.0 / 16.0;
    // Keep low-body slices supported along full width to avoid visual floating.
    private static final double LOW_BODY_TOP_FLOOR_Y = 4.0 / 16.0;
    // Positive visual depth even in high-smooth mode.
    private static final double MIN_BODY_THICKNESS_Y = 2.0 / 16.0;

    // Roof configuration.
    private static final double ROOF_OFFSET_Y = -2.0 / 16.0;
    /**
     * Added to roofBottom for the roof top while tilted: 1.125 + 0.6458 = 1.7708, which equals
     * ROOF_MAX_Y, so the roof keeps its untilted height.
     */
    private static final double ROOF_HEIGHT = 0.6458333333333333;
    /**
     * Each roof step is laid outward from the main roof bounds in 2px lengths; ROOF_STEP_OVERLAP
     * pushes neighbouring steps into each other.
     */
    private static final double ROOF_STEP_LEN = 2.0 / 16.0;
    private static final double ROOF_STEP_OVERLAP = 1.0 / 16.0;
    private static final double ROOF_STRAIGHT_SHIFT = 0.0;
    /**
     * The STRAIGHT values apply when facing north or south and the SIDE values when facing east or
     * west, both in getRoofMainBounds.
     */
    private static final double ROOF_STRAIGHT_EXTEND_FRONT = ROOF_STEP_LEN; // 2px extension toward front.
    private static final double ROOF_STRAIGHT_TRIM_BACK = 10.0 / 16.0; // Shorter rear taper.
    private static final double ROOF_SIDE_SHIFT = 0.0;
    private static final double ROOF_SIDE_EXTEND_FRONT = -9.0 / 8.0;
    private static final double ROOF_SIDE_TRIM_BACK = -6.0 / 8.0;

    /**
     * Counted down in tick; the sound plays on the tick it reaches zero.
     */
    private static final int LEVELUP_DELAY_TICKS = 10; // Delay after stage 6 before the level-up sound.

    /**
     * At 20 ticks per second this is 2400 ticks between a harvest and the plant becoming ready
     * again.
     */
    private static final int PLANT_REGROW_TICKS = 20 * 60 * 2; // 2 minutes.
    /**
     * 6000 ticks between seagull spawns at each occupied nest slot.
     */
    private static final int NEST_SPAWN_TICKS = 20 * 60 * 5; // 5 minutes.

    // Tilt configuration.
    private static final int MAX_TILT_TICKS = 320;
    /**
     * Tilt ticks are grouped into this many shape stages, which index the TILT_* arrays below
     * (stage 0 plus 8 stages, 9 entries).
     */
    private static final int TILT_SHAPE_STAGES = 8;
    /**
     * 320 / 8 = 40 ticks per shape stage.
     */
    private static final int TILT_SHAPE_STEP_TICKS = MAX_TILT_TICKS / TILT_SHAPE_STAGES;
    /**
     * At full progress the high end of the body is raised by this amount and the low end is
     * lowered by TILT_LOW_TOTAL_Y plus the stage's Y trim, never below LOW_BODY_TOP_FLOOR_Y.
     */
    private static final double TILT_HIGH_TOTAL_Y = 14.0 / 16.0;
    private static final double TILT_LOW_TOTAL_Y = 15.0 / 16.0;
    private static final double TILT_ROOF_OFFSET_Y = 0.0; // No roof drop; the same lift applies to the entire roof.
    /**
     * The animation position grows linearly with |tilt ticks| and reaches this tick at
     * MAX_TILT_TICKS; see getTiltAnimationTick.
     */
    private static final double TILT_ANIM_PEAK_TICK = 15.0;
    /**
     * Eased progress per shape stage; stage 4 gives 0.35 and stage 8 gives 1.0. Every height and
     * pixel offset of the tilted shape is scaled by this value.
     */
    private static final double[] TILT_STAGE_PROGRESS = new double[]{
            0.0, 0.05, 0.12, 0.22, 0.35, 0.52, 0.70, 0.86, 1.0
    };
    // Opposite-side top slices contract in Y (cheek stays on ground) and overshoot in Z on the blocked end.
    private static final double[] TILT_LOW_STAGE_TRIM_Y = new double[]{
            0.0, 0.0, 0.0, 0.0, 1.0 / 16.0, 1.0 / 16.0, 2.0 / 16.0, 2.0 / 16.0, 3.0 / 16.0
    };
    /**
     * By the code, the outer body slice on the low end is shortened in z by this amount from its
     * far end (see the BODY_FRONT_OUTER and BODY_REAR_OUTER cases), and never to less than 1px.
     */
    private static final double[] TILT_LOW_EDGE_TRIM_Z = new double[]{
            0.0, 0.0, 0.0, 0.0, 2.0 / 16.0, 2.0 / 16.0, 4.0 / 16.0, 4.0 / 16.0, 6.0 / 16.0
    };
    /**
     * Positive tilt plays this clip and negative tilt plays CAR_TILT_BACK. The controller scrubs
     * either one by tilt amount rather than by elapsed time.
     */
    private static final RawAnimation CAR_TILT_FORWARD = RawAnimation.begin().thenLoop("trembling_vpered");
    private static final RawAnimation CAR_TILT_BACK = RawAnimation.begin().thenLoop("trembling_nazad");

    /**
     * Driver seat in car-local space before tilt and facing rotation. getDriverSeatLocalPos picks
     * the NS or EW variant by facing axis.
     */
    private static final Vec3 DRIVER_SEAT_LOCAL_POS_NS = new Vec3(-0.5725, -0.1675, -0.4825);
    private static final Vec3 DRIVER_SEAT_LOCAL_POS_EW = new Vec3(0.6150, -0.1675, 0.4550);
    /**
     * Slot 2. Slots 0 and 1 use the two REAR_* positions below; see getNestLocalOffset.
     */
    private static final Vec3 FRONT_NEST_LOCAL_POS = new Vec3(-1.0 / 16.0, 1.2625, -1.95);
    // Left-column slot ("rear") normalized for axis-X so nest stays inside the visible roof body.
    private static final Vec3 REAR_LEFT_NEST_LOCAL_POS = new Vec3(-0.42, 1.2625, 2.48);
    // Right-column slot ("rear") normalized for axis-X so nest stays inside the visible roof body.
    private static final Vec3 REAR_RIGHT_NEST_LOCAL_POS = new Vec3(0.42, 1.7625, 0.72);
    /**
     * Plant attachment point; the z sign flips between north/south and east/west facing.
     */
    private static final Vec3 PLANT_LOCAL_POS_NS = new Vec3(0.0, 0.74, -2.52);
    private static final Vec3 PLANT_LOCAL_POS_EW = new Vec3(0.0, 0.74, 2.52);

    /**
     * Bumper zone used by isFrontBumperHit. For north/south facing it is the hit region z <=
     * -0.25; for east/west it is z >= 0.25.
     */
    private static final double BUMPER_INTERACT_FRONT_Z = 4.0 / 16.0;
    private static final double BUMPER_INTERACT_WIDTH_X = 21.6 / 16.0;
    private static final double BUMPER_INTERACT_MIN_Y = -8.0 / 16.0;
    private static final double BUMPER_INTERACT_MAX_Y = 2.4;
    /**
     * Box in car-local space inside which a main-hand use may start riding; see isSeatEntryHit.
     */
    private static final double SEAT_INTERACT_MIN_Z = -24.8 / 16.0;
    private static final double SEAT_INTERACT_MAX_Z = 5.6 / 16.0;
    private static final double SEAT_INTERACT_MAX_X = 1.05;
    private static final double SEAT_INTERACT_MIN_Y = 12.0 / 16.0;
    private static final double SEAT_INTERACT_MAX_Y = 33.6 / 16.0;

    // Roof placement: dimensions stay intact, but geometry shifts back so front overlaps the body.
    private static final double ROOF_SHIFT_BACK = 9.0 / 16.0;
    private static final double ROOF_MIN_Z = -6.0 / 16.0;
    private static final double ROOF_MAX_Z = 32.0 / 16.0;
    private static final double ROOF_CENTER_Z = 13.0 / 16.0;
    /**
     * Starting z range of the main roof, adjusted per facing axis by getRoofMainBounds.
     */
    private static final double ROOF_MAIN_BASE_MIN_Z = -0.1875;
    private static final double ROOF_MAIN_BASE_MAX_Z = 1.8125;
    /**
     * 20/16 - 2/16 = 1.125: the untilted bottom of every roof section.
     */
    private static final double ROOF_MIN_Y = BODY_MAX_Y + ROOF_OFFSET_Y;
    private static final double ROOF_STEP1_MAX_Y = 1.3402777777777777;
    private static final double ROOF_STEP2_MAX_Y = 1.5555555555555556;
    private static final double ROOF_MAX_Y = 1.7708333333333333;

    /**
     * GeckoLib per-entity animation state, returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Server-side countdown to the level-up sound, saved as LevelupDelay.
     */
    private int levelupDelayTicks = 0;
    /**
     * Per-slot countdown to the next spawn, indexed by nest slot 0..2 and saved as NestSpawn0..2.
     */
    private final int[] nestSpawnTicks = new int[3];
    /**
     * Counts down only while the plant is not ready; reaching zero makes it ready.
     */
    private int plantRegrowTicks = 0;

    /**
     * Twenty-two part types, a left and right half for each body slice and roof section. This
     * order drives both part creation in ensureParts and the box union in computeMainBoundingBox.
     */
    private static final CarPartEntity.PartType[] PART_TYPES = new CarPartEntity.PartType[]{
            CarPartEntity.PartType.BODY_LEFT,
            CarPartEntity.PartType.BODY_RIGHT,
            CarPartEntity.PartType.BODY_FRONT_MIDDLE_LEFT,
            CarPartEntity.PartType.BODY_FRONT_MIDDLE_RIGHT,
            CarPartEntity.PartType.BODY_FRONT_INNER_LEFT,
            CarPartEntity.PartType.BODY_FRONT_INNER_RIGHT,
            CarPartEntity.PartType.BODY_REAR_INNER_LEFT,
            CarPartEntity.PartType.BODY_REAR_INNER_RIGHT,
            CarPartEntity.PartType.BODY_REAR_MIDDLE_LEFT,
            CarPartEntity.PartType.BODY_REAR_MIDDLE_RIGHT,
            CarPartEntity.PartType.BODY_REAR_LEFT,
            CarPartEntity.PartType.BODY_REAR_RIGHT,
            CarPartEntity.PartType.ROOF_STEP1_FRONT_LEFT,
            CarPartEntity.PartType.ROOF_STEP1_FRONT_RIGHT,
            CarPartEntity.PartType.ROOF_STEP2_FRONT_LEFT,
            CarPartEntity.PartType.ROOF_STEP2_FRONT_RIGHT,
            CarPartEntity.PartType.ROOF_MAIN_LEFT,
            CarPartEntity.PartType.ROOF_MAIN_RIGHT,
            CarPartEntity.PartType.ROOF_STEP2_REAR_LEFT,
            CarPartEntity.PartType.ROOF_STEP2_REAR_RIGHT,
            CarPartEntity.PartType.ROOF_STEP1_REAR_LEFT,
            CarPartEntity.PartType.ROOF_STEP1_REAR_RIGHT
    };
    /**
     * Server-side cache of live part entities by type. Entries that die are replaced by
     * ensureParts.
     */
    private final EnumMap<CarPartEntity.PartType, CarPartEntity> parts = new EnumMap<>(CarPartEntity.PartType.class);

    public CarEntity(EntityType<? extends CarEntity> type, Level level) {
        super(type, level);
        // Without gravity the entity keeps its height, and tick also zeroes movement.
        this.setNoGravity(true);
    }

    /**
     * Defaults for a new car: stage 1, facing north, no tilt, empty nests, and a fern that is
     * ready to harvest.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_REPAIR_STAGE, 1);
        builder.define(DATA_FACING, (byte) Direction.NORTH.get2DDataValue());
        builder.define(DATA_TILT_TICKS, 0);
        builder.define(DATA_NEST_SLOT_0, (byte) NestType.NONE.ordinal());
        builder.define(DATA_NEST_SLOT_1, (byte) NestType.NONE.ordinal());
        builder.define(DATA_NEST_SLOT_2, (byte) NestType.NONE.ordinal());
        builder.define(DATA_PLANT_TYPE, (byte) PlantType.FERN.ordinal());
        builder.define(DATA_PLANT_READY, true);
    }

    /**
     * Missing keys read as 0, so stage clamps to 1, nest slots become NONE and the plant becomes
     * FERN. Facing is kept only when the key exists, and negative timers are raised to 0. A tag
     * without PlantReady loads as not ready with a regrow count of 0; tickPlantGrowth skips that
     * state, so only a new plant or a reset makes it ready again.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.setRepairStage(tag.getInt("RepairStage"));
        if (tag.contains("Facing")) {
            this.setFacing(Direction.from2DDataValue(tag.getByte("Facing")));
        }
        this.levelupDelayTicks = Math.max(0, tag.getInt("LevelupDelay"));
        this.setTiltTicks(tag.getInt("TiltTicks"));
        this.setNestType(0, NestType.fromOrdinal(tag.getInt("NestSlot0")));
        this.setNestType(1, NestType.fromOrdinal(tag.getInt("NestSlot1")));
        this.setNestType(2, NestType.fromOrdinal(tag.getInt("NestSlot2")));
        this.nestSpawnTicks[0] = Math.max(0, tag.getInt("NestSpawn0"));
        this.nestSpawnTicks[1] = Math.max(0, tag.getInt("NestSpawn1"));
        this.nestSpawnTicks[2] = Math.max(0, tag.getInt("NestSpawn2"));
        this.setPlantType(PlantType.fromOrdinal(tag.getInt("PlantType")));
        this.setPlantReady(tag.getBoolean("PlantReady"));
        this.plantRegrowTicks = Math.max(0, tag.getInt("PlantRegrowTicks"));
    }

    /**
     * Nest and plant types are stored by ordinal, so reordering or inserting NestType or PlantType
     * constants changes what saved cars load as.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("RepairStage", this.getRepairStage());
        tag.putByte("Facing", (byte) this.getFacing().get2DDataValue());
        tag.putInt("LevelupDelay", this.levelupDelayTicks);
        tag.putInt("TiltTicks", this.getTiltTicks());
        tag.putInt("NestSlot0", this.getNestType(0).ordinal());
        tag.putInt("NestSlot1", this.getNestType(1).ordinal());
        tag.putInt("NestSlot2", this.getNestType(2).ordinal());
        tag.putInt("NestSpawn0", this.nestSpawnTicks[0]);
        tag.putInt("NestSpawn1", this.nestSpawnTicks[1]);
        tag.putInt("NestSpawn2", this.nestSpawnTicks[2]);
        tag.putInt("PlantType", this.getPlantType().ordinal());
        tag.putBoolean("PlantReady", this.isPlantReady());
        tag.putInt("PlantRegrowTicks", this.plantRegrowTicks);
    }

    /**
     * Server work runs in a fixed order: level-up timer, tilt, plant, nests, then parts. The
     * bounding box is rebuilt on both sides so that picking and culling follow the synced tilt
     * shape.
     */
    @Override
    public void tick() {
        super.tick();
        // Clears any velocity every tick, so knockback or pushing never moves the car.
        this.setDeltaMovement(Vec3.ZERO); // Car never moves from physics.

        // Applied every tick so clients, which only receive DATA_FACING, also take the matching
        // yaw.
        this.syncRotation();

        if (!this.level().isClientSide) {
            if (levelupDelayTicks > 0) {
                levelupDelayTicks--;
                if (levelupDelayTicks == 0) {
                    this.level().playSound(null, this.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
            }
            this.updateTilt();
            this.tickPlantGrowth();
            this.tickNestSpawns();
            this.ensureParts();
        }

        this.updateBoundingBox();
    }

    // ============ Facing ============

    public void setFacing(Direction direction) {
        // Up and down have no horizontal yaw, so they are stored as north.
        Direction clamped = direction.getAxis().isHorizontal() ? direction : Direction.NORTH;
        this.entityData.set(DATA_FACING, (byte) clamped.get2DDataValue());
        this.syncRotation();
    }

    public Direction getFacing() {
        return Direction.from2DDataValue(this.entityData.get(DATA_FACING));
    }

    private void syncRotation() {
        Direction facing = this.getFacing();
        float yaw = facing.toYRot();
        this.setRot(yaw, this.getXRot());
        // Setting the old yaw as well means a facing change snaps rather than interpolating from
        // the previous rotation.
        this.yRotO = yaw;
    }

    // ============ Repair ============

    public int getRepairStage() {
        // Clamped on read too, so any value that reaches the synced field still maps to 1..6.
        return Mth.clamp(this.entityData.get(DATA_REPAIR_STAGE), 1, 6);
    }

    public void setRepairStage(int stage) {
        this.entityData.set(DATA_REPAIR_STAGE, Mth.clamp(stage, 1, 6));
    }

    /**
     * Slot numbers outside 0..2 read as NONE.
     */
    public NestType getNestType(int slot) {
        return switch (slot) {
            case 0 -> NestType.fromOrdinal(this.entityData.get(DATA_NEST_SLOT_0));
            case 1 -> NestType.fromOrdinal(this.entityData.get(DATA_NEST_SLOT_1));
            case 2 -> NestType.fromOrdinal(this.entityData.get(DATA_NEST_SLOT_2));
            default -> NestType.NONE;
        };
    }

    public PlantType getPlantType() {
        return PlantType.fromOrdinal(this.entityData.get(DATA_PLANT_TYPE));
    }

    public boolean isPlantReady() {
        return this.entityData.get(DATA_PLANT_READY);
    }

    public ItemStack getNestRenderStack(int slot) {
        return this.getNestType(slot).createRenderStack();
    }

    public ItemStack getPlantRenderStack() {
        // Empty while the plant is regrowing, so nothing is drawn at the plant point.
        return this.isPlantReady() ? this.getPlantType().createHarvestStack() : ItemStack.EMPTY;
    }

    /**
     * Slot 0 is the left rear, 1 the right rear and 2 the front. The rear slots sink by up to
     * 0.125 as tilt rises; for example, 160 tilt ticks give progress 0.5 and a drop of 0.0625.
     * Negative tilt gives progress below zero and leaves them unchanged.
     */
    public Vec3 getNestLocalOffset(int slot) {
        Vec3 base = switch (slot) {
            case 0 -> REAR_LEFT_NEST_LOCAL_POS;
            case 1 -> REAR_RIGHT_NEST_LOCAL_POS;
            case 2 -> FRONT_NEST_LOCAL_POS;
            default -> Vec3.ZERO;
        };
        float tiltProgress = getTiltProgress(0.0F);
        if ((slot == 0 || slot == 1) && tiltProgress > 0.0F) {
            double extraDrop = Math.abs(tiltProgress) * 0.125; // Keep rear nests aligned to the dropped roof edge.
            return base.add(0.0, -extraDrop, 0.0);
        }
        return base;
    }

    public Vec3 getPlantLocalOffset() {
        return this.getPlantLocalPos();
    }

    private Vec3 getDriverSeatLocalPos() {
        return this.getFacing().getAxis() == Direction.Axis.X ? DRIVER_SEAT_LOCAL_POS_EW : DRIVER_SEAT_LOCAL_POS_NS;
    }

    private Vec3 getPlantLocalPos() {
        return this.getFacing().getAxis() == Direction.Axis.X ? PLANT_LOCAL_POS_EW : PLANT_LOCAL_POS_NS;
    }

    private void setNestType(int slot, NestType type) {
        byte value = (byte) type.ordinal();
        switch (slot) {
            case 0 -> this.entityData.set(DATA_NEST_SLOT_0, value);
            case 1 -> this.entityData.set(DATA_NEST_SLOT_1, value);
            case 2 -> this.entityData.set(DATA_NEST_SLOT_2, value);
            default -> {
            }
        }
    }

    private void setPlantType(PlantType type) {
        this.entityData.set(DATA_PLANT_TYPE, (byte) type.ordinal());
    }

    private void setPlantReady(boolean value) {
        this.entityData.set(DATA_PLANT_READY, value);
    }

    /**
     * Signed fraction of full tilt: 160 ticks give 0.5 and -320 give -1.0.
     */
    public float getTiltProgress(float partialTick) {
        return Mth.clamp((float) this.getTiltTicks() / MAX_TILT_TICKS, -1.0F, 1.0F);
    }

    /**
     * Playback tick for the tilt clip. For example, 80 ticks → 80/320 = 0.25 → 0.25 × 15 = 3.75;
     * zero tilt gives 0.
     */
    private double getTiltAnimationTick() {
        int abs = Math.abs(this.getTiltTicks());
        if (abs <= 0) {
            return 0.0;
        }
        double progress = (double) abs / MAX_TILT_TICKS;
        return Mth.clamp(progress * TILT_ANIM_PEAK_TICK, 0.0, TILT_ANIM_PEAK_TICK);
    }

    /**
     * At stage 6 the expected item is air, and a non-empty stack is never air, so a completed car
     * accepts nothing.
     */
    public boolean canRepairWith(ItemStack stack) {
        return !stack.isEmpty() && stack.is(getExpectedRepairItem());
    }

    private boolean isRepairPart(ItemStack stack) {
        return stack.is(ModItems.CAR_DOORS.get())
                || stack.is(ModItems.CAR_BUMPER.get())
                || stack.is(ModItems.CAR_HEADLIGHTS.get())
                || stack.is(ModItems.CAR_STEERING_WHEEL.get())
                || stack.is(ModItems.CAR_WHEELS.get());
    }

    /**
     * Checks run in order: already complete, then wrong item, each showing a message and returning
     * false with the stack untouched. Otherwise one item is used up (not in creative), the stage
     * goes up by one, anvil sounds play, and on reaching 6 the delayed level-up sound is armed.
     */
    public boolean tryRepair(Player player, ItemStack stack) {
        if (this.getRepairStage() >= 6) {
            player.displayClientMessage(Component.translatable("message.swingingcar.repair.complete"), true);
            return false;
        }

        Item expectedItem = this.getExpectedRepairItem();
        if (!stack.is(expectedItem)) {
            player.displayClientMessage(Component.translatable("message.swingingcar.repair.need", expectedItem.getDescription()), true);
            return false;
        }

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        int nextStage = this.getRepairStage() + 1;
        this.setRepairStage(nextStage);
        this.level().playSound(null, this.blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.0F, 1.0F);
        player.playSound(SoundEvents.ANVIL_LAND, 1.0F, 1.0F);

        if (nextStage >= 6) {
            // Play the level-up sound shortly after the repair completes.
            this.levelupDelayTicks = LEVELUP_DELAY_TICKS;
        }

        // The action-bar message gets the new stage and the total of 6 as its arguments.
        player.displayClientMessage(Component.translatable("message.swingingcar.repair.success", this.getRepairStage(), 6), true);
        return true;
    }

    /**
     * The order of required parts; stage N needs the item listed for N, and stage 6 has none.
     */
    private Item getExpectedRepairItem() {
        return switch (this.getRepairStage()) {
            case 1 -> ModItems.CAR_DOORS.get();
            case 2 -> ModItems.CAR_BUMPER.get();
            case 3 -> ModItems.CAR_HEADLIGHTS.get();
            case 4 -> ModItems.CAR_STEERING_WHEEL.get();
            case 5 -> ModItems.CAR_WHEELS.get();
            default -> Items.AIR;
        };
    }

    // ============ Plant + Nest ============

    private boolean canUseBonemeal(ItemStack stack) {
        return stack.is(Items.BONE_MEAL);
    }

    /**
     * Drops ten copies of the current plant's harvest stack with small random upward velocities.
     * It neither checks nor changes whether the plant is ready, so bone meal works during regrowth
     * as well.
     */
    private boolean tryUseBonemeal(Player player, ItemStack stack) {
        if (!this.canUseBonemeal(stack)) {
            return false;
        }

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        // 0.475 above the tilted, rotated plant point, which is also where a harvest drops.
        Vec3 plantPos = this.getAttachmentWorldPos(this.getPlantLocalPos(), 0.0F).add(0.0, 0.475, 0.0);
        if (this.level() instanceof ServerLevel serverLevel) {
            // Three bursts of 12 particles around the plant point; sendParticles needs a
            // ServerLevel, hence the instanceof check.
            for (int i = 0; i < 3; i++) {
                serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, plantPos.x, plantPos.y + 0.1, plantPos.z, 12, 0.25, 0.15, 0.25, 0.02);
            }
            serverLevel.levelEvent(2005, this.blockPosition(), 0);
        }

        ItemStack harvestStack = this.getPlantType().createHarvestStack();
        for (int i = 0; i < 10; i++) {
            // Each drop gets its own copy, because one stack instance cannot be shared between
            // item entities.
            ItemEntity entity = new ItemEntity(this.level(), plantPos.x, plantPos.y, plantPos.z, harvestStack.copy());
            entity.setDeltaMovement((this.random.nextDouble() - 0.5) * 0.15, 0.12 + this.random.nextDouble() * 0.08, (this.random.nextDouble() - 0.5) * 0.15);
            this.level().addFreshEntity(entity);
        }
        this.level().playSound(null, this.blockPosition(), SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 1.0F, 1.0F);
        return true;
    }

    /**
     * Client-side mirror of tryPlaceNest: true only for a recognised nest item while at least one
     * slot is free.
     */
    private boolean canPlaceNest(ItemStack stack, @Nullable Vec3 localHit) {
        NestType nestType = NestType.fromStack(stack);
        return nestType != NestType.NONE && this.findNestSlot(localHit) != -1;
    }

    /**
     * Fills the slot chosen by findNestSlot and starts its spawn timer at the full 6000 ticks, so
     * the first spawn comes five minutes after placing. When all slots are full the player gets a
     * message and nothing is consumed.
     */
    private boolean tryPlaceNest(Player player, ItemStack stack, @Nullable Vec3 localHit) {
        NestType nestType = NestType.fromStack(stack);
        if (nestType == NestType.NONE) {
            return false;
        }

        int slot = this.findNestSlot(localHit);
        if (slot == -1) {
            player.displayClientMessage(Component.translatable("message.swingingcar.nest.full"), true);
            return false;
        }

        this.setNestType(slot, nestType);
        this.nestSpawnTicks[slot] = NEST_SPAWN_TICKS;
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        this.level().playSound(null, this.blockPosition(), SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 1.0F, 0.9F);
        return true;
    }

    private boolean canPlantReplacement(ItemStack stack) {
        return PlantType.fromStack(stack) != null;
    }

    /**
     * Replaces the plant with the type matching the held item, makes it ready at once and cancels
     * any regrowth. PlantType.fromStack never returns FERN, so a fern comes back only through the
     * reset paths.
     */
    private boolean trySetPlantType(Player player, ItemStack stack) {
        PlantType type = PlantType.fromStack(stack);
        if (type == null) {
            return false;
        }

        this.setPlantType(type);
        this.setPlantReady(true);
        this.plantRegrowTicks = 0;
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        this.level().playSound(null, this.blockPosition(), SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.9F, 1.0F);
        return true;
    }

    /**
     * Drops one harvest stack straight up, marks the plant not ready and starts the 2400-tick
     * regrow; it does nothing while the plant is regrowing.
     */
    private boolean tryHarvestPlant(Player player) {
        if (!this.isPlantReady()) {
            return false;
        }

        Vec3 plantPos = this.getAttachmentWorldPos(this.getPlantLocalPos(), 0.0F).add(0.0, 0.475, 0.0);
        ItemEntity drop = new ItemEntity(this.level(), plantPos.x, plantPos.y, plantPos.z, this.getPlantType().createHarvestStack());
        drop.setDeltaMovement(0.0, 0.14, 0.0);
        this.level().addFreshEntity(drop);
        this.setPlantReady(false);
        this.plantRegrowTicks = PLANT_REGROW_TICKS;
        this.level().playSound(null, this.blockPosition(), SoundEvents.GRASS_BREAK, SoundSource.BLOCKS, 0.9F, 1.0F);
        return true;
    }

    /**
     * Requires sneaking and a ray hit inside the bumper zone. State changes only on the server,
     * but true is returned on both sides so that skipAttackInteraction cancels the attack on the
     * client as well.
     */
    public boolean tryResetPlant(Player player, @Nullable AABB targetBox) {
        if (!player.isSecondaryUseActive()) {
            return false;
        }

        Vec3 hitPos = this.pickHitPosition(player, targetBox);
        if (hitPos == null) {
            return false;
        }

        // pickHitPosition returns a world point, so the car position is removed before turning it
        // into car-local space.
        Vec3 localHit = this.toLocalHit(hitPos.subtract(this.position()));
        if (!this.isFrontBumperHit(localHit)) {
            return false;
        }

        if (!this.level().isClientSide) {
            this.setPlantType(PlantType.FERN);
            this.setPlantReady(true);
            this.plantRegrowTicks = 0;
            this.level().playSound(null, this.blockPosition(), SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8F, 0.8F);
        }
        return true;
    }

    /**
     * Skips both the ready state and a zero count, so the ready flag is set only by a count that
     * runs from 1 down to 0.
     */
    private void tickPlantGrowth() {
        if (this.isPlantReady() || this.plantRegrowTicks <= 0) {
            return;
        }

        this.plantRegrowTicks--;
        if (this.plantRegrowTicks == 0) {
            this.setPlantReady(true);
            this.level().playSound(null, this.blockPosition(), SoundEvents.BONE_MEAL_USE, SoundSource.BLOCKS, 0.7F, 1.2F);
        }
    }

    /**
     * An empty slot holds its timer at 0. An occupied slot counts down one per tick, and on the
     * tick it is already 0 it spawns and starts again at 6000, so an occupied slot loaded with a
     * timer of 0 spawns on the first tick.
     */
    private void tickNestSpawns() {
        for (int i = 0; i < this.nestSpawnTicks.length; i++) {
            if (this.getNestType(i) == NestType.NONE) {
                this.nestSpawnTicks[i] = 0;
                continue;
            }

            if (this.nestSpawnTicks[i] > 0) {
                this.nestSpawnTicks[i]--;
                continue;
            }

            this.spawnSeagullAtNest(i);
            this.nestSpawnTicks[i] = NEST_SPAWN_TICKS;
        }
    }

    /**
     * Resolves the entity type from the registry id at spawn time. If that id is not registered,
     * or the created entity is not living, nothing is spawned. The seagull faces the car's way,
     * may hold an item, and is made persistent when it is a Mob.
     */
    private void spawnSeagullAtNest(int slot) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.tryParse("alexsmobs:seagull"));
        if (type == null) {
            return;
        }

        Entity entity = type.create(this.level());
        if (!(entity instanceof LivingEntity)) {
            return;
        }

        // 0.125 above the nest point, using the same tilted and rotated offset the nest is drawn
        // at.
        Vec3 nestPos = this.getAttachmentWorldPos(this.getNestLocalOffset(slot), 0.0F).add(0.0, 0.125, 0.0);
        entity.moveTo(nestPos.x, nestPos.y, nestPos.z, this.getFacing().toYRot(), 0.0F);
        entity.setYRot(this.getFacing().toYRot());
        entity.setYBodyRot(this.getFacing().toYRot());
        entity.setYHeadRot(this.getFacing().toYRot());

        // About 30% of spawns get a held item from getRandomSeagullLoot.
        if (this.random.nextFloat() < 0.3F) {
            ((LivingEntity) entity).setItemSlot(EquipmentSlot.MAINHAND, this.getRandomSeagullLoot());
        }

        if (entity instanceof Mob mob) {
            mob.setPersistenceRequired();
        }

        this.level().addFreshEntity(entity);
    }

    /**
     * Each of the three items comes up with equal chance.
     */
    private ItemStack getRandomSeagullLoot() {
        return switch (this.random.nextInt(3)) {
            case 0 -> new ItemStack(Items.WHEAT_SEEDS);
            case 1 -> new ItemStack(Items.DEAD_BUSH);
            default -> new ItemStack(Items.SWEET_BERRIES);
        };
    }

    /**
     * Uses the slot under the hit point when that slot is free, and otherwise the lowest free slot
     * from 0 up. Returns -1 only when all three are full. For example, a hit on the left rear with
     * slot 0 taken and slot 1 free gives 1.
     */
    private int findNestSlot(@Nullable Vec3 localHit) {
        if (localHit != null) {
            int preferred = this.preferredNestSlot(localHit);
            if (preferred != -1 && this.getNestType(preferred) == NestType.NONE) {
                return preferred;
            }
        }

        for (int slot = 0; slot < 3; slot++) {
            if (this.getNestType(slot) == NestType.NONE) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Only the sign of x and a z threshold are used. For example, (0.3, y, 1.0) gives slot 1,
     * (-0.3, y, 1.0) gives slot 0, and any z below -0.35 gives slot 2.
     */
    private int preferredNestSlot(Vec3 localHit) {
        // Resolve interaction location in car-local space; yaw orientation does not change slot choice.
        if (localHit.z < -0.35) {
            return 2; // Front slot.
        }
        return localHit.x <= 0.0 ? 0 : 1; // Left side = slot 0, right side = slot 1.
    }

    /**
     * The width and height limits are the same for every facing; only the front condition flips
     * between z <= -0.25 and z >= 0.25 by facing axis.
     */
    private boolean isFrontBumperHit(Vec3 localHit) {
        return Math.abs(localHit.x) <= BUMPER_INTERACT_WIDTH_X
                && (this.getFacing().getAxis() == Direction.Axis.X
                ? localHit.z >= BUMPER_INTERACT_FRONT_Z
                : localHit.z <= -BUMPER_INTERACT_FRONT_Z)
                && localHit.y >= BUMPER_INTERACT_MIN_Y
                && localHit.y <= BUMPER_INTERACT_MAX_Y;
    }

    /**
     * Seat zone: |x| ≤ 1.05, z from -1.55 to 0.35 and y from 0.75 to 2.1, relative to the car
     * origin.
     */
    private boolean isSeatEntryHit(Vec3 localHit) {
        return Math.abs(localHit.x) <= SEAT_INTERACT_MAX_X
                && localHit.z >= SEAT_INTERACT_MIN_Z
                && localHit.z <= SEAT_INTERACT_MAX_Z
                && localHit.y >= SEAT_INTERACT_MIN_Y
                && localHit.y <= SEAT_INTERACT_MAX_Y;
    }

    /**
     * Takes the hit point relative to the car; x and z are turned into car-local axes and y is
     * kept as is.
     */
    private Vec3 toLocalHit(Vec3 relativeHit) {
        Vec3 local = toLocal(relativeHit.x, relativeHit.z, this.getFacing());
        return new Vec3(local.x, relativeHit.y, local.z);
    }

    /**
     * Casts a 6-block ray from the player's eyes. It is clipped against either the given box grown
     * by 0.1 or the whole car box grown by 0.2, and gives null when the ray misses.
     */
    @Nullable
    private Vec3 pickHitPosition(Player player, @Nullable AABB targetBox) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = eyePos.add(look.scale(6.0));
        AABB box = targetBox == null ? this.getBoundingBoxForCulling().inflate(0.2) : targetBox.inflate(0.1);
        return box.clip(eyePos, end).orElse(null);
    }

    /**
     * Tilts the local point about the local x axis through the car origin by the angle from
     * CarTiltUtil.getRotation, then turns its x and z by facing and adds the car position. Tilt
     * changes only y and z, so x offsets such as the driver seat's sideways shift are kept.
     */
    public Vec3 getAttachmentWorldPos(Vec3 localPos, float partialTick) {
        CarTiltUtil.TiltRotation rotation = CarTiltUtil.getRotation(this, partialTick);
        double x = localPos.x;
        double y = localPos.y;
        double z = localPos.z;

        // Apply X tilt before facing rotation.
        double xRad = Math.toRadians(rotation.xDeg());
        double cosX = Math.cos(xRad);
        double sinX = Math.sin(xRad);
        // A standard rotation of the (y, z) pair by the tilt angle; with 0 degrees, cos = 1 and
        // sin = 0, so the point is unchanged.
        double tiltedY = y * cosX - z * sinX;
        double tiltedZ = y * sinX + z * cosX;

        double[] rotated = rotate(x, tiltedZ, this.getFacing());
        return new Vec3(this.getX() + rotated[0], this.getY() + tiltedY, this.getZ() + rotated[1]);
    }

    // ============ Interaction + Riding ============

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return this.handleInteraction(player, hand, null);
    }

    @Override
    public InteractionResult interactAt(Player player, Vec3 hitVec, InteractionHand hand) {
        return this.handleInteraction(player, hand, hitVec);
    }

    /**
     * Only the main hand is handled. The client answers SUCCESS for any case the server is
     * expected to consume, without changing state. On the server the order sets priority: bone
     * meal on the bumper, then nest placement anywhere, then the bumper's reset, plant swap and
     * harvest, then repair, then riding. An item matching an earlier case never reaches a later
     * one.
     */
    private InteractionResult handleInteraction(Player player, InteractionHand hand, @Nullable Vec3 hitVec) {
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.getItemInHand(hand);
        // Null when no hit point is known, which turns off both zone flags.
        Vec3 localHit = this.resolveLocalHit(player, hitVec);
        boolean onFrontBumper = localHit != null && this.isFrontBumperHit(localHit);
        boolean onSeatEntry = localHit != null && this.isSeatEntryHit(localHit);

        if (this.level().isClientSide) {
            // Nest placement and repair are predicted regardless of where the car was hit,
            // matching the server calls below that take no zone flag.
            if ((onFrontBumper && this.canUseBonemeal(stack))
                    || this.canPlaceNest(stack, localHit)
                    || this.canRepairWith(stack)) {
                return InteractionResult.SUCCESS;
            }
            if (onFrontBumper && player.isSecondaryUseActive() && stack.isEmpty()) {
                return InteractionResult.SUCCESS;
            }
            if (onFrontBumper && (this.canPlantReplacement(stack) || this.isPlantReady())) {
                return InteractionResult.SUCCESS;
            }
            if (onSeatEntry && this.getRepairStage() >= 6 && !player.isSecondaryUseActive() && this.getPassengers().isEmpty()) {
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        }

        if (onFrontBumper && this.tryUseBonemeal(player, stack)) {
            return InteractionResult.CONSUME;
        }

        if (this.tryPlaceNest(player, stack, localHit)) {
            return InteractionResult.CONSUME;
        }

        if (onFrontBumper) {
            // Sneaking with an empty hand on the bumper restores a ready fern; tryResetPlantOnUse
            // always returns true.
            if (player.isSecondaryUseActive() && stack.isEmpty() && this.tryResetPlantOnUse()) {
                return InteractionResult.CONSUME;
            }
            if (this.trySetPlantType(player, stack)) {
                return InteractionResult.CONSUME;
            }
            if (this.tryHarvestPlant(player)) {
                return InteractionResult.CONSUME;
            }
        }

        // Only known parts reach tryRepair, so other items held against the car do not show the
        // "need" message.
        if (this.isRepairPart(stack) && this.tryRepair(player, stack)) {
            return InteractionResult.CONSUME;
        }

        // Riding needs a fully repaired car, no sneaking, no current rider on the car, and a
        // player who is not already riding something.
        if (onSeatEntry
                && this.getRepairStage() >= 6
                && !player.isSecondaryUseActive()
                && this.canAddPassenger(player)
                && !player.isPassenger()) {
            return player.startRiding(this) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }

        return InteractionResult.PASS;
    }

    private boolean tryResetPlantOnUse() {
        this.setPlantType(PlantType.FERN);
        this.setPlantReady(true);
        this.plantRegrowTicks = 0;
        this.level().playSound(null, this.blockPosition(), SoundEvents.GRASS_PLACE, SoundSource.BLOCKS, 0.8F, 0.8F);
        return true;
    }

    /**
     * interactAt supplies a hit already relative to the entity, so only the ray-cast world point
     * needs the car position removed.
     */
    @Nullable
    private Vec3 resolveLocalHit(Player player, @Nullable Vec3 hitVec) {
        if (hitVec != null) {
            return this.toLocalHit(hitVec);
        }

        Vec3 worldHit = this.pickHitPosition(player, null);
        return worldHit == null ? null : this.toLocalHit(worldHit.subtract(this.position()));
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean isPickable() {
        return true;
    }

    /**
     * A sneaking left-click on the bumper resets the plant and cancels the attack; any other
     * attack falls through to the default handling.
     */
    @Override
    public boolean skipAttackInteraction(Entity attacker) {
        if (attacker instanceof Player player && this.tryResetPlant(player, null)) {
            return true;
        }
        return super.skipAttackInteraction(attacker);
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Allows a single rider, and only once repair is complete.
     */
    @Override
    protected boolean canAddPassenger(Entity passenger) {
        return this.getRepairStage() >= 6 && this.getPassengers().isEmpty();
    }

    @Override
    public boolean shouldRiderSit() {
        return true;
    }

    /**
     * Puts the rider on the driver seat point after tilt and facing, so the rider follows the
     * car's tilt; the body yaw follows the car.
     */
    @Override
    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        if (!this.hasPassenger(passenger)) {
            return;
        }

        Vec3 seatPos = this.getAttachmentWorldPos(this.getDriverSeatLocalPos(), 0.0F);
        moveFunction.accept(passenger, seatPos.x, seatPos.y, seatPos.z);
        passenger.setYBodyRot(this.getYRot());
        passenger.setYHeadRot(passenger.getYRot());
    }

    // ============ Bounding box + Parts ============

    @Override
    public AABB getBoundingBoxForCulling() {
        return this.computeMainBoundingBox();
    }

    public void updateBoundingBox() {
        this.setBoundingBox(this.computeMainBoundingBox());
    }

    /**
     * Grows a box part by part with minmax, which gives the smallest box holding both inputs,
     * across all PART_TYPES.
     */
    private AABB computeMainBoundingBox() {
        AABB combined = null;
        for (CarPartEntity.PartType type : PART_TYPES) {
            AABB partBox = this.computePartBoundingBox(type);
            combined = combined == null ? partBox : combined.minmax(partBox);
        }
        return combined == null ? new AABB(this.getX(), this.getY(), this.getZ(), this.getX(), this.getY(), this.getZ()) : combined;
    }

    /**
     * Works out one part's box. The steps are: an x span from the side, then trims, then the roof
     * z layout, then tilted heights interpolated by the segment's tilt factor, then the segment's
     * z and y, then per-segment top offsets and flattened high roof steps. Finally the four
     * corners are turned by facing and offset to world space. Every value before the turn is in
     * car-local space.
     */
    public AABB computePartBoundingBox(CarPartEntity.PartType type) {
        double centerOverlapX = isBodySegment(type.segment()) ? SIDE_OVERLAP_X : ROOF_CENTER_OVERLAP_X;
        // For example, a left body half: minX = -1.1667 + 0.125 = -1.0417 and maxX = 0.03125 -
        // 0.125 = -0.09375; the right half mirrors this.
        double minX = type.side() == CarPartEntity.Side.LEFT ? -HALF_WIDTH : -centerOverlapX;
        double maxX = type.side() == CarPartEntity.Side.LEFT ? centerOverlapX : HALF_WIDTH;

        if (isBodySegment(type.segment())) {
            minX += BODY_WIDTH_TRIM;
            maxX -= BODY_WIDTH_TRIM;
        }

        if (this.getFacing().getAxis() == Direction.Axis.X) {
            double widthTrim = getAxisXWidthTrim(type.segment());
            minX += widthTrim;
            maxX -= widthTrim;
        }

        RoofBounds roofBounds = this.getRoofMainBounds();
        double roofMainMinZ = roofBounds.minZ;
        double roofMainMaxZ = roofBounds.maxZ;
        // Steps are placed outward from the main roof. Facing north, the main roof is
        // -0.3125..1.1875, front step 2 is -0.4375..-0.3125, front step 1 is -0.5625..-0.4375,
        // rear step 2 is 1.1875..1.3125 and rear step 1 is 1.3125..1.4375.
        double roofStep2FrontMinZ = roofMainMinZ - ROOF_STEP_LEN;
        double roofStep2FrontMaxZ = roofMainMinZ;
        double roofStep1FrontMinZ = roofStep2FrontMinZ - ROOF_STEP_LEN;
        double roofStep1FrontMaxZ = roofStep2FrontMinZ;
        double roofStep2RearMinZ = roofMainMaxZ;
        double roofStep2RearMaxZ = roofMainMaxZ + ROOF_STEP_LEN;
        double roofStep1RearMinZ = roofStep2RearMaxZ;
        double roofStep1RearMaxZ = roofStep1RearMinZ + ROOF_STEP_LEN;

        int tiltDirection = this.getTiltDirection();
        int tiltStage = this.getTiltShapeStage();
        double bodyTop = BODY_MAX_Y;
        double roofBottom = ROOF_MIN_Y;
        double roofStep1Top = ROOF_STEP1_MAX_Y;
        double roofStep2Top = ROOF_STEP2_MAX_Y;
        double roofTop = ROOF_MAX_Y;
        double lowEdgeTrimZ = 0.0;
        double tiltProgress = 0.0;

        // At stage 8 (progress 1.0) the high top is 1.25 + 0.875 = 2.125 and the low top is
        // max(0.25, 1.25 - 0.9375 - 0.1875) = 0.25. At stage 4 (progress 0.35) the high top is
        // 1.55625 and the low top is 1.25 - 0.328125 - 0.0625 = 0.859375.
        if (tiltDirection != 0 && tiltStage > 0) {
            tiltProgress = this.getTiltStageProgress(tiltStage);
            double highBodyTop = BODY_MAX_Y + TILT_HIGH_TOTAL_Y * tiltProgress;
            double lowBodyTop = Math.max(LOW_BODY_TOP_FLOOR_Y, BODY_MAX_Y - TILT_LOW_TOTAL_Y * tiltProgress - this.getLowStageTrimY(tiltStage));
            double factor = this.getTiltFactor(type.segment());
            // With positive tilt the factor is used directly, so the front (factor 0) sits at the
            // low top and the rear (factor 1) at the high top; negative tilt mirrors this.
            double t = tiltDirection > 0 ? factor : 1.0 - factor;
            bodyTop = lowBodyTop + (highBodyTop - lowBodyTop) * t;
            roofBottom = bodyTop + TILT_ROOF_OFFSET_Y;
            // The same rises above roofBottom as untilted: 1.3403 - 1.125 = 0.2153 and 1.5556 -
            // 1.125 = 0.4306.
            roofStep1Top = roofBottom + 0.21527777777777776;
            roofStep2Top = roofBottom + 0.4305555555555555;
            roofTop = roofBottom + ROOF_HEIGHT;
            lowEdgeTrimZ = this.getLowEdgeTrimZ(tiltStage);
        }

        double minZ;
        double maxZ;
        double minY;
        double maxY;

        switch (type.segment()) {
            case BODY_FRONT_OUTER -> {
                minZ = -FRONT_OFFSET;
                maxZ = BODY_FRONT_OUTER_END_Z;
                if (tiltDirection > 0) {
                    // At stage 8 the trim is 0.375, so minZ = min(-2.2014, -3.2083 + 0.375) =
                    // -2.8333. The min stops the slice from becoming shorter than 1px.
                    minZ = Math.min(maxZ - (1.0 / 16.0), minZ + lowEdgeTrimZ);
                }
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case BODY_FRONT_MIDDLE -> {
                minZ = BODY_FRONT_OUTER_END_Z;
                maxZ = BODY_FRONT_MIDDLE_END_Z;
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case BODY_FRONT_INNER -> {
                minZ = BODY_FRONT_MIDDLE_END_Z;
                maxZ = BODY_SPLIT_Z;
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case BODY_REAR_INNER -> {
                minZ = BODY_SPLIT_Z;
                maxZ = BODY_REAR_INNER_END_Z;
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case BODY_REAR_MIDDLE -> {
                minZ = BODY_REAR_INNER_END_Z;
                maxZ = BODY_REAR_MIDDLE_END_Z;
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case BODY_REAR_OUTER -> {
                minZ = BODY_REAR_MIDDLE_END_Z;
                maxZ = BACK_OFFSET;
                if (tiltDirection < 0) {
                    maxZ = Math.max(minZ + (1.0 / 16.0), maxZ - lowEdgeTrimZ);
                }
                minY = getBodyMinY(bodyTop);
                maxY = bodyTop;
            }
            case ROOF_STEP1_FRONT -> {
                minZ = roofStep1FrontMinZ;
                maxZ = roofStep1FrontMaxZ + ROOF_STEP_OVERLAP;
                minY = roofBottom;
                maxY = roofStep1Top;
            }
            case ROOF_STEP2_FRONT -> {
                minZ = roofStep2FrontMinZ - ROOF_STEP_OVERLAP;
                maxZ = roofStep2FrontMaxZ + ROOF_STEP_OVERLAP;
                minY = roofBottom;
                maxY = roofStep2Top;
            }
            case ROOF_MAIN -> {
                // The main roof spans from the outer edge of front step 1 to the outer edge of
                // rear step 1, so it covers both step sets in z.
                minZ = roofStep1FrontMinZ;
                maxZ = roofStep1RearMaxZ;
                if (tiltDirection > 0) {
                    maxZ = roofStep1RearMaxZ;
                } else if (tiltDirection < 0) {
                    minZ = roofStep1FrontMinZ;
                }
                minY = roofBottom;
                maxY = roofTop;
            }
            case ROOF_STEP2_REAR -> {
                minZ = roofStep2RearMinZ - ROOF_STEP_OVERLAP;
                maxZ = roofStep2RearMaxZ + ROOF_STEP_OVERLAP;
                minY = roofBottom;
                maxY = roofStep2Top;
            }
            case ROOF_STEP1_REAR -> {
                minZ = roofStep1RearMinZ - ROOF_STEP_OVERLAP;
                maxZ = roofStep1RearMaxZ;
                minY = roofBottom;
                maxY = roofStep1Top;
            }
            default -> {
                minZ = -FRONT_OFFSET;
                maxZ = BACK_OFFSET;
                minY = BODY_MIN_Y;
                maxY = bodyTop;
            }
        }

        // Per-segment top offsets while tilted.
        Direction.Axis facingAxis = this.getFacing().getAxis();
        // Offsets are scaled by tilt progress, so they vanish when the car is level.
        double maxYOffset = getSegmentTopYOffset(facingAxis, tiltDirection, tiltProgress, type.segment());
        maxY += maxYOffset;
        // Body tops are kept at least MIN_BODY_THICKNESS_Y, and the bottom is then recomputed from
        // the final top. Facing north at full forward tilt, the front outer top is 0.25 - 0.375 =
        // -0.125, which is raised to 0.125 with its bottom at 0.
        if (isBodySegment(type.segment())) {
            maxY = Math.max(maxY, MIN_BODY_THICKNESS_Y);
            minY = getBodyMinY(maxY);
        }
        // On the high end the roof steps lose their normal heights and become thin slabs just
        // above roofBottom.
        if (isHighRoofStepSegment(type.segment(), tiltDirection)) {
            maxY = getHighRoofStepTop(facingAxis, tiltDirection, type.segment(), roofBottom, tiltProgress);
        }

        // A turn by a multiple of 90 degrees maps the rectangle's corners onto an axis-aligned
        // rectangle, and the min and max of the four corners give it.
        double[] minRot = rotate(minX, minZ, this.getFacing());
        double[] maxRot = rotate(minX, maxZ, this.getFacing());
        double[] minRot2 = rotate(maxX, minZ, this.getFacing());
        double[] maxRot2 = rotate(maxX, maxZ, this.getFacing());

        double rotMinX = min4(minRot[0], maxRot[0], minRot2[0], maxRot2[0]);
        double rotMaxX = max4(minRot[0], maxRot[0], minRot2[0], maxRot2[0]);
        double rotMinZ = min4(minRot[1], maxRot[1], minRot2[1], maxRot2[1]);
        double rotMaxZ = max4(minRot[1], maxRot[1], minRot2[1], maxRot2[1]);

        double baseX = this.getX();
        double baseZ = this.getZ();
        double baseY = this.getY();
        return new AABB(
                baseX + rotMinX,
                baseY + minY,
                baseZ + rotMinZ,
                baseX + rotMaxX,
                baseY + maxY,
                baseZ + rotMaxZ
        );
    }

    /**
     * Local to world for each facing: north is unchanged, south negates both axes, east gives (z,
     * -x) and west gives (-z, x). toLocal is its exact inverse.
     */
    private static double[] rotate(double x, double z, Direction facing) {
        return switch (facing) {
            case SOUTH -> new double[]{-x, -z};
            case EAST -> new double[]{z, -x};
            case WEST -> new double[]{-z, x};
            default -> new double[]{x, z};
        };
    }

    private static double min4(double a, double b, double c, double d) {
        return Math.min(Math.min(a, b), Math.min(c, d));
    }

    private static double max4(double a, double b, double c, double d) {
        return Math.max(Math.max(a, b), Math.max(c, d));
    }

    private int getTiltDirection() {
        // 1 for forward (front low), -1 for backward, 0 when level.
        return Integer.compare(this.getTiltTicks(), 0);
    }

    /**
     * Ceiling division into 40-tick stages: 1..40 gives 1, 41 gives (41 + 39) / 40 = 2, and 320
     * gives 8; zero tilt gives 0.
     */
    private int getTiltShapeStage() {
        int abs = Math.abs(this.getTiltTicks());
        if (abs <= 0) {
            return 0;
        }
        return Math.min(TILT_SHAPE_STAGES, (abs + TILT_SHAPE_STEP_TICKS - 1) / TILT_SHAPE_STEP_TICKS);
    }

    /**
     * While ridden, tilt eases back toward 0 by one tick per tick. Otherwise, with no players
     * nearby or a player on the roof, it also eases back; when the players lean one way it moves
     * one tick per tick toward ±320, so a full tilt takes 320 ticks. A balanced crowd with
     * direction 0 holds the current value.
     */
    private void updateTilt() {
        if (!this.getPassengers().isEmpty()) {
            int current = this.getTiltTicks();
            if (current > 0) {
                this.setTiltTicks(current - 1);
            } else if (current < 0) {
                this.setTiltTicks(current + 1);
            }
            return;
        }

        TiltTarget target = this.detectTiltTarget();
        int current = this.getTiltTicks();
        int updated = current;

        if (!target.hasPlayers || target.center) {
            if (current > 0) {
                updated = current - 1;
            } else if (current < 0) {
                updated = current + 1;
            }
        } else if (target.direction != 0) {
            updated = Mth.clamp(current + target.direction, -MAX_TILT_TICKS, MAX_TILT_TICKS);
        }

        if (updated != current) {
            this.setTiltTicks(updated);
        }
    }

    /**
     * Looks at non-spectator players in the car box grown by 0.2. Any player on the main roof
     * makes the result centred. Players within 0.2 of the local z origin are ignored, and each of
     * the rest adds the sign of their local z. More players at the front (negative z) give
     * direction 1, which grows positive tilt and lowers the front. For example, two in front and
     * one behind score -1, giving direction 1.
     */
    private TiltTarget detectTiltTarget() {
        AABB queryBox = this.getBoundingBoxForCulling().inflate(0.2);
        List<Player> players = this.level().getEntitiesOfClass(Player.class, queryBox, player -> !player.isSpectator());
        if (players.isEmpty()) {
            return new TiltTarget(0, false, false);
        }

        RoofBounds roofBounds = this.getRoofMainBounds();
        boolean center = false;
        double score = 0.0;
        Direction facing = this.getFacing();

        for (Player player : players) {
            double dx = player.getX() - this.getX();
            double dz = player.getZ() - this.getZ();
            Vec3 local = toLocal(dx, dz, facing);
            double localX = local.x;
            double localZ = local.z;
            double localY = player.getY() - this.getY();

            if (this.isOnRoofMain(localX, localZ, localY, roofBounds)) {
                center = true;
                continue;
            }

            if (Math.abs(localZ) < 0.2) {
                continue;
            }
            score += Math.signum(localZ);
        }

        if (center) {
            return new TiltTarget(0, true, true);
        }
        int dir = score < 0.0 ? 1 : score > 0.0 ? -1 : 0;
        return new TiltTarget(dir, false, true);
    }

    /**
     * Player feet are checked against the roof bottom at the car's middle (t = 0.5) while tilted,
     * with a 0.01 tolerance. Only the main roof's z range counts, not the steps, and the full half
     * width is allowed in x.
     */
    private boolean isOnRoofMain(double localX, double localZ, double localY, RoofBounds roofBounds) {
        double roofBottom = ROOF_MIN_Y;
        int tiltDirection = this.getTiltDirection();
        int tiltStage = this.getTiltShapeStage();
        if (tiltDirection != 0 && tiltStage > 0) {
            double tiltProgress = this.getTiltStageProgress(tiltStage);
            double highBodyTop = BODY_MAX_Y + TILT_HIGH_TOTAL_Y * tiltProgress;
            double lowBodyTop = Math.max(LOW_BODY_TOP_FLOOR_Y, BODY_MAX_Y - TILT_LOW_TOTAL_Y * tiltProgress - this.getLowStageTrimY(tiltStage));
            double bodyTop = lowBodyTop + (highBodyTop - lowBodyTop) * 0.5;
            roofBottom = bodyTop + TILT_ROOF_OFFSET_Y;
        }
        if (localY < roofBottom - 0.01) {
            return false;
        }
        if (localZ < roofBounds.minZ || localZ > roofBounds.maxZ) {
            return false;
        }
        return Math.abs(localX) <= HALF_WIDTH;
    }

    /**
     * World offset to car-local axes; y is left as zero for the caller to fill in.
     */
    private static Vec3 toLocal(double dx, double dz, Direction facing) {
        return switch (facing) {
            case SOUTH -> new Vec3(-dx, 0.0, -dz);
            case EAST -> new Vec3(-dz, 0.0, dx);
            case WEST -> new Vec3(dz, 0.0, -dx);
            default -> new Vec3(dx, 0.0, dz);
        };
    }

    /**
     * Result of detectTiltTarget: the direction to step (-1, 0 or 1), whether a player is on the
     * roof, and whether any players were found at all.
     */
    private static final class TiltTarget {
        private final int direction;
        private final boolean center;
        private final boolean hasPlayers;

        private TiltTarget(int direction, boolean center, boolean hasPlayers) {
            this.direction = direction;
            this.center = center;
            this.hasPlayers = hasPlayers;
        }
    }

    /**
     * Used as the interpolation weight between the low and high tops. The switch has no default,
     * so adding a Segment constant fails to compile until it gets a factor here.
     */
    private static double getTiltFactor(CarPartEntity.Segment segment) {
        // Position of each segment along the tilt axis (0 = front, 1 = rear).
        return switch (segment) {
            case BODY_FRONT_OUTER -> 0.00;
            case BODY_FRONT_MIDDLE -> 0.14;
            case BODY_FRONT_INNER -> 0.28; // Отсек 3: начало
            case BODY_REAR_INNER -> 0.72;  // Отсек 3: конец
            case BODY_REAR_MIDDLE -> 0.86;
            case BODY_REAR_OUTER -> 1.00;
            case ROOF_STEP1_FRONT -> 0.38;
            case ROOF_STEP2_FRONT -> 0.46;
            case ROOF_MAIN, BODY -> 0.50; // Основной перелом (порог)
            case ROOF_STEP2_REAR -> 0.54;
            case ROOF_STEP1_REAR -> 0.62;
        };
    }

    /**
     * Clamping keeps the index within the 9-entry arrays for any stage value.
     */
    private static double getTiltStageProgress(int tiltStage) {
        int clampedStage = Mth.clamp(tiltStage, 0, TILT_SHAPE_STAGES);
        return TILT_STAGE_PROGRESS[clampedStage];
    }

    private static double getLowStageTrimY(int tiltStage) {
        int clampedStage = Mth.clamp(tiltStage, 0, TILT_SHAPE_STAGES);
        return TILT_LOW_STAGE_TRIM_Y[clampedStage];
    }

    private static double getLowEdgeTrimZ(int tiltStage) {
        int clampedStage = Mth.clamp(tiltStage, 0, TILT_SHAPE_STAGES);
        return TILT_LOW_EDGE_TRIM_Z[clampedStage];
    }

    /**
     * Picks the low-end or high-end table by which end is down. Segments that are neither front
     * nor rear, such as ROOF_MAIN, get no offset.
     */
    private static double getSegmentTopYOffset(Direction.Axis facingAxis, int tiltDirection, double tiltProgress, CarPartEntity.Segment segment) {
        if (tiltDirection == 0 || tiltProgress <= 0.0) {
            return 0.0;
        }
        boolean frontLow = tiltDirection > 0;
        boolean frontSegment = isFrontSegment(segment);
        boolean rearSegment = isRearSegment(segment);
        if (!frontSegment && !rearSegment) {
            return 0.0;
        }
        boolean isLowSegment = frontLow ? frontSegment : rearSegment;
        return isLowSegment
                ? getLowSegmentTopYOffset(facingAxis, frontLow, tiltProgress, segment)
                : getHighSegmentTopYOffset(facingAxis, frontLow, tiltProgress, segment);
    }

    /**
     * Pixel offsets for segments on the low end, scaled by progress. For example, facing north
     * with the front low, BODY_FRONT_OUTER's -6px at progress 1.0 is -0.375; at stage 4 it is
     * -6/16 × 0.35 = -0.13125.
     */
    private static double getLowSegmentTopYOffset(Direction.Axis facingAxis, boolean frontLow, double tiltProgress, CarPartEntity.Segment segment) {
        if (facingAxis == Direction.Axis.X) {
            double pixels = frontLow
                    ? switch (segment) {
                        case BODY_FRONT_OUTER -> 1.0;
                        case BODY_FRONT_MIDDLE -> 2.0;
                        case BODY_FRONT_INNER -> 3.0;
                        case ROOF_STEP1_FRONT -> 4.0;
                        case ROOF_STEP2_FRONT -> 5.0;
                        default -> 0.0;
                    }
                    : switch (segment) {
                        case BODY_REAR_INNER -> 0.0;
                        case BODY_REAR_MIDDLE -> -1.0;
                        case BODY_REAR_OUTER -> -2.0;
                        case ROOF_STEP2_REAR -> 5.0;
                        case ROOF_STEP1_REAR -> 4.0;
                        default -> 0.0;
                    };
            return pixelsToOffset(pixels, tiltProgress);
        }

        double pixels = switch (segment) {
            case BODY_FRONT_OUTER -> frontLow ? -6.0 : 0.0;
            case BODY_FRONT_MIDDLE -> frontLow ? -1.0 : 2.0;
            case BODY_FRONT_INNER -> frontLow ? 0.0 : 3.0;
            case BODY_REAR_INNER -> frontLow ? 3.0 : 3.0;
            case BODY_REAR_MIDDLE -> frontLow ? 2.0 : 2.0;
            case BODY_REAR_OUTER -> frontLow ? 3.0 : 1.0;
            case ROOF_STEP1_FRONT -> 4.0;
            case ROOF_STEP2_FRONT -> 5.0;
            case ROOF_STEP2_REAR -> 5.0;
            case ROOF_STEP1_REAR -> 4.0;
            default -> 0.0;
        };
        if (facingAxis == Direction.Axis.X) {
            pixels = frontLow
                    ? switch (segment) {
                        case BODY_FRONT_OUTER, BODY_FRONT_MIDDLE, BODY_FRONT_INNER -> pixels - 4.0;
                        default -> pixels;
                    }
                    : switch (segment) {
                        case BODY_REAR_INNER, BODY_REAR_MIDDLE, BODY_REAR_OUTER -> pixels + 2.0;
                        default -> pixels;
                    };
        }
        return pixelsToOffset(pixels, tiltProgress);
    }

    /**
     * Pixel offsets for body segments on the high end. For example, facing north with the front
     * low, BODY_REAR_OUTER's 4px at progress 1.0 adds 0.25, taking its top from 2.125 to 2.375.
     */
    private static double getHighSegmentTopYOffset(Direction.Axis facingAxis, boolean frontLow, double tiltProgress, CarPartEntity.Segment segment) {
        if (facingAxis == Direction.Axis.X) {
            double pixels = frontLow
                    ? switch (segment) {
                        case BODY_REAR_INNER -> 1.0;
                        case BODY_REAR_MIDDLE -> 0.0;
                        case BODY_REAR_OUTER -> 3.0;
                        default -> 0.0;
                    }
                    : switch (segment) {
                        case BODY_FRONT_OUTER -> 4.0;
                        case BODY_FRONT_MIDDLE -> 2.0;
                        case BODY_FRONT_INNER -> 1.0;
                        default -> 0.0;
                    };
            return pixelsToOffset(pixels, tiltProgress);
        }

        double pixels = switch (segment) {
            case BODY_FRONT_OUTER -> frontLow ? 0.0 : 2.0;
            case BODY_FRONT_MIDDLE -> frontLow ? 0.0 : 1.0;
            case BODY_FRONT_INNER -> frontLow ? 0.0 : 1.0;
            case BODY_REAR_INNER -> frontLow ? 2.0 : 0.0;
            case BODY_REAR_MIDDLE -> frontLow ? 1.0 : 0.0;
            case BODY_REAR_OUTER -> frontLow ? 4.0 : 0.0;
            default -> 0.0;
        };
        if (facingAxis == Direction.Axis.X) {
            pixels = frontLow
                    ? switch (segment) {
                        case BODY_REAR_INNER -> pixels + 1.0;
                        case BODY_REAR_MIDDLE -> pixels + 2.0;
                        case BODY_REAR_OUTER -> pixels + 4.0;
                        default -> pixels;
                    }
                    : switch (segment) {
                        case BODY_FRONT_OUTER, BODY_FRONT_MIDDLE, BODY_FRONT_INNER -> pixels - 2.0;
                        default -> pixels;
                    };
        }
        return pixelsToOffset(pixels, tiltProgress);
    }

    /**
     * Used only for east/west facing: 0 for body slices and 0.25px off each side of the roof
     * sections.
     */
    private static double getAxisXWidthTrim(CarPartEntity.Segment segment) {
        return switch (segment) {
            case BODY_FRONT_OUTER, BODY_FRONT_MIDDLE, BODY_FRONT_INNER,
                    BODY_REAR_INNER, BODY_REAR_MIDDLE, BODY_REAR_OUTER -> AXIS_X_BODY_WIDTH_TRIM;
            default -> AXIS_X_ROOF_WIDTH_TRIM;
        };
    }

    private static boolean isBodySegment(CarPartEntity.Segment segment) {
        return switch (segment) {
            case BODY_FRONT_OUTER, BODY_FRONT_MIDDLE, BODY_FRONT_INNER,
                    BODY_REAR_INNER, BODY_REAR_MIDDLE, BODY_REAR_OUTER -> true;
            default -> false;
        };
    }

    private static boolean isFrontSegment(CarPartEntity.Segment segment) {
        return switch (segment) {
            case BODY_FRONT_OUTER, BODY_FRONT_MIDDLE, BODY_FRONT_INNER,
                    ROOF_STEP1_FRONT, ROOF_STEP2_FRONT -> true;
            default -> false;
        };
    }

    private static boolean isRearSegment(CarPartEntity.Segment segment) {
        return switch (segment) {
            case BODY_REAR_INNER, BODY_REAR_MIDDLE, BODY_REAR_OUTER,
                    ROOF_STEP2_REAR, ROOF_STEP1_REAR -> true;
            default -> false;
        };
    }

    /**
     * When the front is low (positive tilt) the rear steps are high, and when the front is high
     * the front steps are high.
     */
    private static boolean isHighRoofStepSegment(CarPartEntity.Segment segment, int tiltDirection) {
        if (tiltDirection == 0) {
            return false;
        }
        boolean highFront = tiltDirection < 0;
        return switch (segment) {
            case ROOF_STEP1_FRONT, ROOF_STEP2_FRONT -> highFront;
            case ROOF_STEP2_REAR, ROOF_STEP1_REAR -> !highFront;
            default -> false;
        };
    }

    /**
     * For north/south facing with the front low, rear step 2 rises 2px and rear step 1 rises 1px
     * above roofBottom, scaled by progress. Every other case gives 1px, for example 0.0625 at
     * progress 1.0.
     */
    private static double getHighRoofStepTop(Direction.Axis facingAxis, int tiltDirection, CarPartEntity.Segment segment, double roofBottom, double tiltProgress) {
        if (facingAxis == Direction.Axis.Z) {
            if (tiltDirection > 0) {
                double offset = switch (segment) {
                    case ROOF_STEP2_REAR -> pixelsToOffset(2.0, tiltProgress);
                    case ROOF_STEP1_REAR -> pixelsToOffset(1.0, tiltProgress);
                    default -> 0.0;
                };
                return roofBottom + offset;
            }
        }
        return roofBottom + pixelsToOffset(1.0, tiltProgress);
    }

    private static double pixelsToOffset(double pixels, double tiltProgress) {
        // For example, 4px at progress 0.35 gives 4 / 16 × 0.35 = 0.0875 blocks.
        return pixels / 16.0 * tiltProgress;
    }

    /**
     * z range of the main roof section in car-local space, before the steps are added.
     */
    private static final class RoofBounds {
        private final double minZ;
        private final double maxZ;

        private RoofBounds(double minZ, double maxZ) {
            this.minZ = minZ;
            this.maxZ = maxZ;
        }
    }

    /**
     * Facing north or south gives -0.1875 - 0.125 = -0.3125 to 1.8125 - 0.625 = 1.1875. Facing
     * east or west gives -0.1875 - 0.75 = -0.9375 to 1.8125 - 1.125 = 0.6875.
     */
    private RoofBounds getRoofMainBounds() {
        boolean straight = this.getFacing().getAxis() == Direction.Axis.Z;
        double minZ = ROOF_MAIN_BASE_MIN_Z;
        double maxZ = ROOF_MAIN_BASE_MAX_Z;
        if (straight) {
            minZ += ROOF_STRAIGHT_SHIFT;
            maxZ += ROOF_STRAIGHT_SHIFT;
            minZ -= ROOF_STRAIGHT_EXTEND_FRONT;
            maxZ -= ROOF_STRAIGHT_TRIM_BACK;
        } else {
            minZ += ROOF_SIDE_SHIFT;
            maxZ += ROOF_SIDE_SHIFT;
            minZ += ROOF_SIDE_TRIM_BACK;
            maxZ += ROOF_SIDE_EXTEND_FRONT;
        }
        return new RoofBounds(minZ, maxZ);
    }

    private static double getBodyMinY(double bodyTop) {
        // Keeps a body slice at most MIN_BODY_THICKNESS_Y thick below a low top and never below
        // ground. For example, a top of 0.25 gives min(0.375, 0.125) = 0.125, and a top of 1.25
        // gives 0.375.
        return Math.min(BODY_MIN_Y, Math.max(0.0, bodyTop - MIN_BODY_THICKNESS_Y));
    }

    private int getTiltTicks() {
        return this.entityData.get(DATA_TILT_TICKS);
    }

    private void setTiltTicks(int value) {
        // The only writer of the synced tilt; clamping keeps every stored value within ±320.
        this.entityData.set(DATA_TILT_TICKS, Mth.clamp(value, -MAX_TILT_TICKS, MAX_TILT_TICKS));
    }

    /**
     * Runs every server tick. A cached part that is missing or dead is first looked for in the
     * level by parent UUID and type; only when none is found is a new part spawned, so a part
     * already present is reused rather than duplicated.
     */
    private void ensureParts() {
        for (CarPartEntity.PartType type : PART_TYPES) {
            CarPartEntity part = parts.get(type);
            if (part == null || !part.isAlive()) {
                part = this.findPart(type);
                if (part == null) {
                    part = new CarPartEntity(ModEntities.CAR_PART.get(), this.level(), this, type);
                    this.level().addFreshEntity(part);
                }
                parts.put(type, part);
            }
        }
    }

    @Nullable
    private CarPartEntity findPart(CarPartEntity.PartType type) {
        // Parts are matched by parent UUID and type, within the car's box grown by 1.
        List<CarPartEntity> parts = this.level().getEntitiesOfClass(
                CarPartEntity.class,
                this.getBoundingBoxForCulling().inflate(1.0),
                part -> this.getUUID().equals(part.getParentUuid()) && part.getPartType() == type
        );
        // When more than one part matches, the first one returned is used.
        return parts.isEmpty() ? null : parts.get(0);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Tracked parts are discarded only on the server, since the map is filled only by
        // server-side ensureParts.
        super.remove(reason);
        if (!this.level().isClientSide) {
            for (CarPartEntity part : parts.values()) {
                if (part != null) {
                    part.discard();
                }
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The predicate picks the clip by tilt sign and forces a reset whenever the clip changes.
        // At zero tilt it resets and stops, so the car returns to its rest pose.
        controllers.add(new AnimationController<CarEntity>(this, "car_controller", 0, state -> {
            AnimationController<CarEntity> controller = state.getController();
            int tilt = this.getTiltTicks();
            if (tilt > 0) {
                if (!CAR_TILT_FORWARD.equals(controller.getCurrentRawAnimation())) {
                    controller.forceAnimationReset();
                }
                state.setAndContinue(CAR_TILT_FORWARD);
                return PlayState.CONTINUE;
            }
            if (tilt < 0) {
                if (!CAR_TILT_BACK.equals(controller.getCurrentRawAnimation())) {
                    controller.forceAnimationReset();
                }
                state.setAndContinue(CAR_TILT_BACK);
                return PlayState.CONTINUE;
            }
            controller.forceAnimationReset();
            return PlayState.STOP;
        }) {
            // Replaces the time-based tick with one worked out from the current tilt, so the
            // clip's pose follows how far the car is tilted. Returning 0 during a transition or
            // with no clip keeps the rest pose.
            @Override
            protected double adjustTick(double tick) {
                if (this.currentAnimation == null || this.animationState == AnimationController.State.TRANSITIONING) {
                    return 0.0;
                }
                // Cleared so the controller does not restart its own tick count over the
                // tilt-driven value.
                this.shouldResetTick = false;
                return this.animatable.getTiltAnimationTick();
            }
        });
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    /**
     * Stored by ordinal in synced data and NBT. fromOrdinal maps any out-of-range number to NONE.
     */
    public enum NestType {
        NONE,
        TWIG,
        HAY;

        public static NestType fromOrdinal(int ordinal) {
            NestType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : NONE;
        }

        /**
         * Accepts only items whose registry key has the namespace checked here and a path ending
         * in "nest". A path containing "hay" gives HAY and any other match gives TWIG; everything
         * else, including an empty stack, is NONE.
         */
        public static NestType fromStack(ItemStack stack) {
            if (stack.isEmpty()) {
                return NONE;
            }

            ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.getItem());
            if (key == null || !"incubation".equals(key.getNamespace()) || !key.getPath().endsWith("nest")) {
                return NONE;
            }

            return key.getPath().contains("hay") ? HAY : TWIG;
        }

        /**
         * Looks up the display item by fixed id each call and gives an empty stack if that item is
         * not registered.
         */
        public ItemStack createRenderStack() {
            if (this == NONE) {
                return ItemStack.EMPTY;
            }

            String path = this == HAY ? "incubation:hay_nest" : "incubation:twig_nest";
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.tryParse(path));
            return item == null ? ItemStack.EMPTY : new ItemStack(item);
        }

        @Nullable
        public BlockState createRenderBlockState() {
            if (this == NONE) {
                return null;
            }

            String path = this == HAY ? "incubation:hay_nest" : "incubation:twig_nest";
            Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.tryParse(path));
            return block == null ? null : block.defaultBlockState();
        }
    }

    /**
     * Each type holds a template stack. createHarvestStack hands out copies, so callers can change
     * their stack without affecting the template.
     */
    public enum PlantType {
        FERN(new ItemStack(Blocks.FERN)),
        GLOW_BERRIES(new ItemStack(Items.GLOW_BERRIES)),
        SWEET_BERRIES(new ItemStack(Items.SWEET_BERRIES)),
        DEAD_BUSH(new ItemStack(Items.DEAD_BUSH)),
        WHEAT_SEEDS(new ItemStack(Items.WHEAT_SEEDS));

        private final ItemStack harvestStack;

        PlantType(ItemStack harvestStack) {
            this.harvestStack = harvestStack;
        }

        public static PlantType fromOrdinal(int ordinal) {
            PlantType[] values = values();
            // Out-of-range ordinals fall back to FERN, the default plant.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : FERN;
        }

        @Nullable
        public static PlantType fromStack(ItemStack stack) {
            if (stack.is(Items.GLOW_BERRIES)) {
                return GLOW_BERRIES;
            }
            if (stack.is(Items.SWEET_BERRIES)) {
                return SWEET_BERRIES;
            }
            if (stack.is(Items.DEAD_BUSH)) {
                return DEAD_BUSH;
            }
            if (stack.is(Items.WHEAT_SEEDS)) {
                return WHEAT_SEEDS;
            }
            return null;
        }

        public ItemStack createHarvestStack() {
            return this.harvestStack.copy();
        }

        /**
         * The switch covers every constant with no default, so a new PlantType fails to compile
         * until it is given a texture path.
         */
        public String getTexturePath() {
            return switch (this) {
                case FERN -> "textures/block/car_fern.png";
                case GLOW_BERRIES -> "textures/block/car_glowberries.png";
                case SWEET_BERRIES -> "textures/block/car_sweetberries.png";
                case DEAD_BUSH -> "textures/block/car_dead_bush.png";
                case WHEAT_SEEDS -> "textures/block/car_wheat.png";
            };
        }
    }

}
