/*
 * Defines the mod's single creative tab in the "swingingcar" namespace. Its title comes from a
 * translation key and its icon is a fresh car stack built lazily. Its contents are the peak block
 * and the car items, added in a fixed order. Everything is resolved inside lambdas, so the
 * referenced blocks and items must already be registered when the tab is displayed. register has
 * to be called on the mod event bus for the tab to appear.
 */
package com.dalbera.swingingcar.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * 创造模式物品栏注册表。
 *
 * 统一定义 Mod 在创造栏中的展示内容。
 */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "swingingcar");

    /**
     * 主创造栏，展示山峰方块与车辆相关物品。
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB =
        CREATIVE_MODE_TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.swingingcar.main"))
            .icon(() -> new ItemStack(ModItems.CAR.get()))
            .displayItems((parameters, output) -> {
                // Entries appear in exactly this order. The peak is passed as its block, which the
                // output turns into its item form.
                output.accept(ModBlocks.MOUNTAIN_PEAK.get());
                output.accept(ModItems.CAR.get());
                output.accept(ModItems.CAR_DOORS.get());
                output.accept(ModItems.CAR_BUMPER.get());
                output.accept(ModItems.CAR_HEADLIGHTS.get());
                output.accept(ModItems.CAR_STEERING_WHEEL.get());
                output.accept(ModItems.CAR_WHEELS.get());
            }).build());

    /**
     * 私有构造函数，防止实例化。
     */
    private ModCreativeTabs() {}

    /**
     * 注册创造栏到事件总线。
     *
     * @param modEventBus Mod 事件总线。
     */
    public static void register(IEventBus modEventBus) {
        // Without this call the tab is never registered and MAIN_TAB.get() fails.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
