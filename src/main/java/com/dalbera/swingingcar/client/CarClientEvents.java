/*
 * Registers the client-side renderers on the mod event bus, only on the client: one for the car
 * block entity and one each for the car and car-part entity types.
 */
package com.dalbera.swingingcar.client;

import com.dalbera.swingingcar.client.renderer.CarBlockRenderer;
import com.dalbera.swingingcar.client.renderer.CarEntityRenderer;
import com.dalbera.swingingcar.client.renderer.CarPartRenderer;
import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "swingingcar", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class CarClientEvents {
    /**
     * Private so the class is never created; it only holds static handlers.
     */
    private CarClientEvents() {
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each call pairs a registered type with a renderer constructor that the game calls when
        // it builds renderers.
        event.registerBlockEntityRenderer(ModBlockEntities.CAR_BLOCK_ENTITY.get(), CarBlockRenderer::new);
        event.registerEntityRenderer(ModEntities.CAR.get(), CarEntityRenderer::new);
        event.registerEntityRenderer(ModEntities.CAR_PART.get(), CarPartRenderer::new);
    }
}
