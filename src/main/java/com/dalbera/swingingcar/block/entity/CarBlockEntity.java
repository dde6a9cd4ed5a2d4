/*
 * Holds the server-side state of a placed car block: a repair stage from 1 to 6, a signed tilt
 * counter and a countdown for a delayed sound. Players advance the stage through tryRepair by
 * handing over parts in a fixed order. Each change is marked dirty and pushed to clients through
 * syncToClient, getUpdateTag and getUpdatePacket. serverTick runs the sound countdown and clears
 * any tilt, while the getters clamp or reduce the fields for the renderers.
 */
package com.dalbera.swingingcar.block.entity;

import com.dalbera.swingingcar.block.CarBlock;
import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CarBlockEntity extends BlockEntity implements GeoBlockEntity {
    public static final int MAX_TILT_TICKS = 320;
    /**
     * Tilt ticks per shape stage in getTiltShapeStage; 320 / 80 gives at most four stages.
     */
    private static final int TILT_SHAPE_STEP_TICKS = 80;
    private static final boolean ENABLE_SWING = false;
    /**
     * Ticks between finishing the repair and the level-up sound played by serverTick.
     */
    private static final int LEVELUP_DELAY_TICKS = 10;

    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Repair progress: 1 is the first stage and 6 is fully repaired, and getExpectedRepairItem
     * maps it to the next part.
     */
    private int repairStage = 1;
    private int tiltTicks = 0;
    /**
     * Remaining ticks before the level-up sound; 0 means none is pending.
     */
    private int levelupDelayTicks = 0;

    public CarBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CAR_BLOCK_ENTITY.get(), pos, blockState);
    }

    /**
     * The countdown plays the level-up sound on the tick it reaches 0, so a value of 10 sounds ten
     * ticks later; a value already at 0 is left alone. Any nonzero tilt, including one loaded from
     * saved data, is cleared, and only then is the block marked changed and synced, so idle ticks
     * send no updates.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, CarBlockEntity blockEntity) {
        boolean dirty = false;

        if (blockEntity.levelupDelayTicks > 0) {
            blockEntity.levelupDelayTicks--;
            if (blockEntity.levelupDelayTicks == 0) {
                level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0F, 1.0F);
            }
        }

        if (blockEntity.tiltTicks != 0) {
            blockEntity.tiltTicks = 0;
            dirty = true;
        }

        if (dirty) {
            blockEntity.setChanged();
            blockEntity.syncToClient();
        }
    }

    /**
     * At stage 6 the expected item is air, and a non-empty stack is never air, so this returns
     * false once the car is complete.
     */
    public boolean canRepairWith(ItemStack stack) {
        return !stack.isEmpty() && stack.is(getExpectedRepairItem());
    }

    /**
     * When the car is complete or the stack is the wrong part, this returns false with a message
     * and leaves stack and stage unchanged. Otherwise it uses up one item unless the player is in
     * creative mode, advances and syncs the stage, plays the anvil sound and reports the new stage
     * out of 6.
     */
    public boolean tryRepair(Player player, ItemStack stack) {
        if (repairStage >= 6) {
            player.displayClientMessage(Component.translatable("message.swingingcar.repair.complete"), true);
            return false;
        }

        Item expectedItem = getExpectedRepairItem();
        if (!stack.is(expectedItem)) {
            player.displayClientMessage(Component.translatable("message.swingingcar.repair.need", expectedItem.getDescription()), true);
            return false;
        }

        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }

        repairStage = Mth.clamp(repairStage + 1, 1, 6);
        setChanged();
        syncToClient();

        level.playSound(null, worldPosition, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 1.0F, 1.0F);
        player.playSound(SoundEvents.ANVIL_LAND, 1.0F, 1.0F);

        // Reaching stage 6 starts the countdown that serverTick turns into the level-up sound.
        if (repairStage >= 6) {
            levelupDelayTicks = LEVELUP_DELAY_TICKS;
        }

        player.displayClientMessage(Component.translatable("message.swingingcar.repair.success", repairStage, 6), true);
        return true;
    }

    public int getRepairStage() {
        // Clamped to 1..6, the range the models use to build resource names.
        return Mth.clamp(repairStage, 1, 6);
    }

    public int getTiltDirection() {
        return Integer.compare(tiltTicks, 0);
    }

    /**
     * Rounds the tilt size up to whole steps of 80 ticks, capped at 4: 0 gives 0, 1 to 80 give 1,
     * and -100 gives (100 + 79) / 80 = 2.
     */
    public int getTiltShapeStage() {
        int abs = Math.abs(tiltTicks);
        if (abs <= 0) {
            return 0;
        }

        return Math.min(4, (abs + TILT_SHAPE_STEP_TICKS - 1) / TILT_SHAPE_STEP_TICKS);
    }

    /**
     * Parts in the order they must be fitted; any stage outside 1..5 expects air, which no
     * non-empty stack matches.
     */
    private Item getExpectedRepairItem() {
        return switch (repairStage) {
            case 1 -> ModItems.CAR_DOORS.get();
            case 2 -> ModItems.CAR_BUMPER.get();
            case 3 -> ModItems.CAR_HEADLIGHTS.get();
            case 4 -> ModItems.CAR_STEERING_WHEEL.get();
            case 5 -> ModItems.CAR_WHEELS.get();
            default -> Items.AIR;
        };
    }

    private int detectTargetDirection() {
        if (level == null) {
            return 0;
        }

        double halfX = 7.0D / 6.0D;
        double halfZ = 3.21875D;
        double minY = worldPosition.getY() + CarBlock.getYOffsetBlocks();
        double maxY = worldPosition.getY() + CarBlock.getMaxHeightBlocks();

        AABB queryBox = new AABB(
                worldPosition.getX() + 0.5D - halfX,
                minY,
                worldPosition.getZ() + 0.5D - halfZ,
                worldPosition.getX() + 0.5D + halfX,
                maxY,
                worldPosition.getZ() + 0.5D + halfZ
        );

        List<Player> players = level.getEntitiesOfClass(Player.class, queryBox, player -> !player.isSpectator());
        if (players.isEmpty()) {
            return 0;
        }

        double directionalScore = 0.0D;
        double centerX = worldPosition.getX() + 0.5D;
        double centerZ = worldPosition.getZ() + 0.5D;
        Direction facing = getBlockState().getValue(CarBlock.FACING);
        Direction right = facing.getClockWise();

        int rightX = right.getStepX();
        int rightZ = right.getStepZ();

        for (Player player : players) {
            double localX = player.getX() - centerX;
            double localZ = player.getZ() - centerZ;
            double localRight = localX * rightX + localZ * rightZ;

            if (Math.abs(localRight) < 0.2D) {
                continue;
            }

            directionalScore += Math.signum(localRight);
        }

        if (directionalScore > 0.0D) {
            return 1;
        }
        if (directionalScore < 0.0D) {
            return -1;
        }

        return 0;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // getInt yields 0 for a missing key, so an empty tag loads as stage 1 with no tilt and no
        // pending sound.
        repairStage = Mth.clamp(tag.getInt("RepairStage"), 1, 6);
        tiltTicks = Mth.clamp(tag.getInt("TiltTicks"), -MAX_TILT_TICKS, MAX_TILT_TICKS);
        levelupDelayTicks = Math.max(0, tag.getInt("LevelupDelay"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.putInt("RepairStage", repairStage);
        tag.putInt("TiltTicks", tiltTicks);
        tag.putInt("LevelupDelay", levelupDelayTicks);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Sends the full saved data, so the client sees the same stage and tilt as the server.
        return saveWithoutMetadata(provider);
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    private void syncToClient() {
        // Only the server sends; UPDATE_CLIENTS makes the game send getUpdatePacket, carrying
        // getUpdateTag, to clients watching the block.
        if (level == null || level.isClientSide) {
            return;
        }

        BlockState state = getBlockState();
        level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_CLIENTS);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The handler always returns STOP, so no animation from the animation file plays on the
        // block.
        controllers.add(new AnimationController<>(this, "car_controller", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animatableCache;
    }
}
