// Stand-in for Minecraft's Level (host API): block states by position (air elsewhere), block entities
// and entities, on the client or the server side. What players would hear or see is printed.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockGetter {
    private static final HolderLookup.Provider REGISTRY_ACCESS = new HolderLookup.Provider() {
    };
    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    public HolderLookup.Provider registryAccess() {
        return REGISTRY_ACCESS;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * Sets the state, runs the old block's onRemove and the new block's onPlace (on the server),
     * then gives an entity block its block entity.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates follow and nothing is sent to clients,
        // whereas in Minecraft the flags choose these.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (!isClientSide) {
            old.getBlock().onRemove(old, this, pos, state, false);
            state.getBlock().onPlace(state, this, pos, old, false);
        } else if (old.getBlock() != state.getBlock()) {
            removeBlockEntity(pos);
        }
        if (state.getBlock() instanceof EntityBlock entityBlock && getBlockState(pos).equals(state)) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = entityBlock.newBlockEntity(pos, state);
                if (blockEntity != null) {
                    blockEntity.setLevel(this);
                    blockEntities.put(pos, blockEntity);
                }
            } else {
                blockEntity.setBlockState(state);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always sets air and ignores isMoving, whereas Minecraft leaves the position's fluid,
        // such as water, in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) {
            removed.setRemoved();
        }
    }

    /** Sends the block entity's update packet to the clients watching it; the stand-in prints what would be sent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            System.out.printf("[block update] at %d %d %d: %s%n", pos.getX(), pos.getY(), pos.getZ(), packet.getTag());
        }
    }

    public boolean addFreshEntity(Entity entity) {
        // Always succeeds and replaces any entity with the same id, with none of the spawn checks
        // or events of Minecraft's server level.
        entities.put(entity.getId(), entity);
        return true;
    }

    @Nullable
    public Entity getEntity(int id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public List<Entity> getAllEntities() {
        return entities.values().stream().filter(e -> !e.isRemoved()).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : getAllEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** True when the box meets no block's collision shape and no other entity that can be collided with. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        // Scans every stored block with an empty collision context and skips the world border,
        // whereas Minecraft checks only blocks near the box, uses the entity's context and tests
        // the border.
        for (Map.Entry<BlockPos, BlockState> block : blocks.entrySet()) {
            BlockPos pos = block.getKey();
            BlockState state = block.getValue();
            for (AABB part : state.getBlock().getCollisionShape(state, this, pos, CollisionContext.empty()).toAabbs()) {
                if (part.move(pos.getX(), pos.getY(), pos.getZ()).intersects(box)) {
                    return false;
                }
            }
        }
        for (Entity other : getAllEntities()) {
            if (other != entity && other.canBeCollidedWith() && other.getBoundingBox().intersects(box)) {
                return false;
            }
        }
        return true;
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.printf("[sound] %s (%s) at %d %d %d, volume %.1f, pitch %.1f%n", sound, source.name().toLowerCase(),
                pos.getX(), pos.getY(), pos.getZ(), volume, pitch);
    }

    public void levelEvent(int type, BlockPos pos, int data) {
        System.out.printf("[level event] %d at %d %d %d, data %d%n", type, pos.getX(), pos.getY(), pos.getZ(), data);
    }

    /** One game tick: block entity tickers, then each entity (a rider after its vehicle places it), then drops removed entities. */
    public void tick() {
        // Block entities tick before entities here, whereas Minecraft's server level ticks
        // entities first.
        for (BlockEntity blockEntity : List.copyOf(blockEntities.values())) {
            BlockState state = getBlockState(blockEntity.getBlockPos());
            if (!blockEntity.isRemoved() && state.getBlock() instanceof EntityBlock entityBlock) {
                tickBlockEntity(entityBlock, blockEntity.getType(), blockEntity, state);
            }
        }
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved()) {
                continue;
            }
            if (entity.isPassenger()) {
                entity.rideTick();
            } else {
                entity.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock block, BlockEntityType<T> type, BlockEntity blockEntity, BlockState state) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, type);
        if (ticker != null) {
            ticker.tick(this, blockEntity.getBlockPos(), state, (T) blockEntity);
        }
    }
}
