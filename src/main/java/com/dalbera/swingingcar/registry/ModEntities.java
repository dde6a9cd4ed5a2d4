/*
 * Registers the mod's two entity types through a DeferredRegister in the "swingingcar" namespace.
 * CAR is the placed vehicle, 2.5 blocks wide and 2.0 tall. CAR_PART is a tiny 0.1 by 0.1 entity.
 * Both use the MISC category, a client tracking range of 12 chunks and an update interval of one
 * tick, so positions are sent to clients every tick.
 */
package com.dalbera.swingingcar.registry;

import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarPartEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 实体注册表。
 *
 * 注册主车辆实体与内部部件实体类型。
 */
public final class ModEntities {

    /**
     * Each build id matches its registry name. The width applies to both x and z, giving the car a
     * 2.5 by 2.5 footprint.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "swingingcar");

    /**
     * 主车辆实体。
     */
    public static final RegistryObject<EntityType<CarEntity>> CAR =
        ENTITIES.register("car_entity",
            () -> EntityType.Builder.<CarEntity>of(CarEntity::new, MobCategory.MISC)
                .sized(2.5f, 2.0f)
                .clientTrackingRange(12)
                .updateInterval(1)
                .build("car_entity"));

    /**
     * 车辆部件实体。
     */
    public static final RegistryObject<EntityType<CarPartEntity>> CAR_PART =
        ENTITIES.register("car_part",
            () -> EntityType.Builder.<CarPartEntity>of(CarPartEntity::new, MobCategory.MISC)
                .sized(0.1f, 0.1f)
                .clientTrackingRange(12)
                .updateInterval(1)
                .build("car_part"));

    /**
     * 私有构造函数，防止实例化。
     */
    private ModEntities() {}

    /**
     * 注册实体类型到事件总线。
     *
     * @param modEventBus Mod 事件总线。
     */
    public static void register(IEventBus modEventBus) {
        // Must be called on the mod event bus before CAR or CAR_PART is used, e.g. before CarItem
        // spawns a car.
        ENTITIES.register(modEventBus);
    }
}
