package com.dalbera.swingingcar;

import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModCreativeTabs;
import com.dalbera.swingingcar.registry.ModEntities;
import com.dalbera.swingingcar.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Entry point constructed by Forge. It hands the mod event bus to every registry class, so their
 * entries are registered when the registry events fire.
 */
@Mod(SwingingCarMod.MOD_ID)
public class SwingingCarMod {
    public static final String MOD_ID = "swingingcar";

    public SwingingCarMod(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModEntities.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
    }

    /**
     * For example, id("geo/car_1.geo.json") gives swingingcar:geo/car_1.geo.json.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
