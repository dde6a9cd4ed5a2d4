/*
 * Supplies GeckoLib resources for the placed car block: geometry and animation follow the block
 * entity's repair stage, clamped to 1..6, while every stage shares one texture.
 */
package com.dalbera.swingingcar.client.model;

import com.dalbera.swingingcar.SwingingCarMod;
import com.dalbera.swingingcar.block.entity.CarBlockEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.model.GeoModel;

public class CarGeoModel extends GeoModel<CarBlockEntity> {
    @Override
    public ResourceLocation getModelResource(CarBlockEntity animatable) {
        // Clamping here keeps the file names within car_1 to car_6, whatever the getter returns.
        int stage = Mth.clamp(animatable.getRepairStage(), 1, 6);
        return SwingingCarMod.id("geo/car_" + stage + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CarBlockEntity animatable) {
        return SwingingCarMod.id("textures/block/car.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CarBlockEntity animatable) {
        int stage = Mth.clamp(animatable.getRepairStage(), 1, 6);
        return SwingingCarMod.id("animations/car_" + stage + ".model.animation.json");
    }
}
