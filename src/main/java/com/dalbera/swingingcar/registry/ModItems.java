/*
 * Declares every item of the mod through a DeferredRegister in the "swingingcar" namespace. These
 * are the placeable car item, the block item for the mountain peak, and five plain part items.
 * Each item is built lazily by its supplier when Forge fires the item registry event, so the
 * peak's block must already be registered. ModCreativeTabs reads these entries to fill the mod's
 * tab, and register must be called with the mod event bus first.
 */
package com.dalbera.swingingcar.registry;

import com.dalbera.swingingcar.item.CarItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 物品注册表。
 *
 * 统一声明车辆与相关部件物品。
 */
public final class ModItems {

    /**
     * Every supplier uses default Item.Properties, so stack size and other settings stay at
     * vanilla defaults.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "swingingcar");

    /**
     * 车辆物品，可放置为车辆实体。
     */
    public static final RegistryObject<Item> CAR =
        ITEMS.register("car",
            () -> new CarItem(new Item.Properties()));

    /**
     * 山峰方块对应的物品形式。
     */
    public static final RegistryObject<Item> MOUNTAIN_PEAK_BLOCK_ITEM =
        ITEMS.register("mountain_peak",
            () -> new BlockItem(ModBlocks.MOUNTAIN_PEAK.get(), new Item.Properties()));

    /**
     * 车门配件材料。
     */
    public static final RegistryObject<Item> CAR_DOORS =
        ITEMS.register("car_doors",
            () -> new Item(new Item.Properties()));

    /**
     * 保险杠配件材料。
     */
    public static final RegistryObject<Item> CAR_BUMPER =
        ITEMS.register("car_bumper",
            () -> new Item(new Item.Properties()));

    /**
     * 车头灯配件材料。
     */
    public static final RegistryObject<Item> CAR_HEADLIGHTS =
        ITEMS.register("car_headlights",
            () -> new Item(new Item.Properties()));

    /**
     * 方向盘配件材料。
     */
    public static final RegistryObject<Item> CAR_STEERING_WHEEL =
        ITEMS.register("car_steering_wheel",
            () -> new Item(new Item.Properties()));

    /**
     * 车轮配件材料。
     */
    public static final RegistryObject<Item> CAR_WHEELS =
        ITEMS.register("car_wheels",
            () -> new Item(new Item.Properties()));

    /**
     * 私有构造函数，防止实例化。
     */
    private ModItems() {}

    /**
     * 注册物品到事件总线。
     *
     * @param modEventBus Mod 事件总线。
     */
    public static void register(IEventBus modEventBus) {
        // Registers every item declared above; calling it after the registry event has fired
        // leaves the entries empty.
        ITEMS.register(modEventBus);
    }
}
