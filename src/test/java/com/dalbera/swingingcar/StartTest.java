/*
 * Boots the test host and checks what the mod registered. It covers its ids in each vanilla
 * registry in the order the registry yields them, and the sizes of the two entity types. It also
 * checks the renderers recorded for the car entity, the part and the block entity.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModEntities;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Keeps the ids in the swingingcar namespace and returns their paths, so list equality also
     * fixes the order.
     */
    private static List<String> registered(String registry) {
        return ForgeRegistry.of(ResourceLocation.fromNamespaceAndPath("minecraft", registry)).getEntries().keySet().stream()
                .filter(id -> id.getNamespace().equals("swingingcar")).map(ResourceLocation::getPath).toList();
    }

    @Test
    void bootRegistersTheModContentAndItsRenderers() {
        TestHost.boot();
        assertEquals(List.of("car", "car_collision", "mountain_peak"), registered("block"));
        assertEquals(List.of("car", "mountain_peak", "car_doors", "car_bumper", "car_headlights", "car_steering_wheel", "car_wheels"),
                registered("item"));
        assertEquals(List.of("car", "car_collision"), registered("block_entity_type"));
        assertEquals(List.of("car_entity", "car_part"), registered("entity_type"));
        assertEquals(List.of("main"), registered("creative_mode_tab"));

        EntityType<?> car = ForgeRegistries.ENTITY_TYPES.getValue(SwingingCarMod.id("car_entity"));
        // The car entity is 2.5 wide and 2.0 high, its part entities only 0.1 each way.
        assertEquals(2.5F, car.getWidth());
        assertEquals(2.0F, car.getHeight());
        assertEquals(0.1F, ModEntities.CAR_PART.get().getWidth());
        assertEquals(0.1F, ModEntities.CAR_PART.get().getHeight());

        // Renderer maps are compared as ordered key lists, so each must hold exactly these types
        // in this order.
        assertEquals(List.of(ModEntities.CAR.get(), ModEntities.CAR_PART.get()), List.copyOf(TestHost.RENDERERS.getEntityRenderers().keySet()));
        assertEquals(List.of(ModBlockEntities.CAR_BLOCK_ENTITY.get()), List.copyOf(TestHost.RENDERERS.getBlockEntityRenderers().keySet()));
    }
}
