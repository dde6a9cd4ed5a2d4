/*
 * Declares the mod's block entity types in the "swingingcar" namespace through a DeferredRegister,
 * each bound to exactly one block from ModBlocks. The types are only built when Forge fires the
 * registry event, which needs register to have been called with the mod event bus.
 */
package com.dalbera.swingingcar.registry;

import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.block.entity.CarCollisionBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 方块实体注册表。
 *
 * 目前注册车辆方块实体与碰撞块实体。
 */
public final class ModBlockEntities {

    /**
     * The suppliers call ModBlocks.X.get() lazily, after blocks exist. build(null) passes no
     * data-fixer type.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
        DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "swingingcar");

    /**
     * 车辆方块实体。
     */
    public static final RegistryObject<BlockEntityType<CarBlockEntity>> CAR_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("car",
            () -> BlockEntityType.Builder.of(CarBlockEntity::new, ModBlocks.CAR.get()).build(null));

    /**
     * 车辆碰撞方块实体。
     */
    public static final RegistryObject<BlockEntityType<CarCollisionBlockEntity>> CAR_COLLISION_BLOCK_ENTITY =
        BLOCK_ENTITIES.register("car_collision",
            () -> BlockEntityType.Builder.of(CarCollisionBlockEntity::new, ModBlocks.CAR_COLLISION.get()).build(null));

    /**
     * 私有构造函数，防止实例化。
     */
    private ModBlockEntities() {}

    /**
     * 注册方块实体到事件总线。
     *
     * @param modEventBus Mod 事件总线。
     */
    public static void register(IEventBus modEventBus) {
        // Must run during mod construction; otherwise CAR_BLOCK_ENTITY and
        // CAR_COLLISION_BLOCK_ENTITY stay unfilled and get() on them fails.
        BLOCK_ENTITIES.register(modEventBus);
    }
}
