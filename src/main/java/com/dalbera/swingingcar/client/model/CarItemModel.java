/*
 * Supplies GeckoLib resources for the car item, always the stage-6 geometry and animation with the
 * shared car texture.
 */
package com.dalbera.swingingcar.client.model;

import com.dalbera.swingingcar.SwingingCarMod;
import com.dalbera.swingingcar.item.CarItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CarItemModel extends GeoModel<CarItem> {
    @Override
    public ResourceLocation getModelResource(CarItem animatable) {
        // The item always shows the fully repaired car, unlike the block and entity models that
        // follow the repair stage.
        return SwingingCarMod.id("geo/car_6.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CarItem animatable) {
        return SwingingCarMod.id("textures/block/car.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CarItem animatable) {
        return SwingingCarMod.id("animations/car_6.model.animation.json");
    }
}
