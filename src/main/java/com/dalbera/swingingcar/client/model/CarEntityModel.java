/*
 * Supplies GeckoLib resources for the car entity and applies its tilt to the model each frame.
 * Geometry and animation files follow the repair stage, and the texture depends on whether a plant
 * is ready. setCustomAnimations takes a rotation from CarTiltUtil and writes it onto the bone
 * named bone.
 */
package com.dalbera.swingingcar.client.model;

import com.dalbera.swingingcar.SwingingCarMod;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarTiltUtil;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

public class CarEntityModel extends GeoModel<CarEntity> {
    @Override
    public ResourceLocation getModelResource(CarEntity animatable) {
        // The stage is clamped to 1..6 before building the name, so stage 3 gives
        // geo/car_3.geo.json.
        int stage = Mth.clamp(animatable.getRepairStage(), 1, 6);
        return SwingingCarMod.id("geo/car_" + stage + ".geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CarEntity animatable) {
        // Until the plant is ready the plain car texture is used; after that the plant type gives
        // its own path.
        if (!animatable.isPlantReady()) {
            return SwingingCarMod.id("textures/block/car.png");
        }

        return SwingingCarMod.id(animatable.getPlantType().getTexturePath());
    }

    @Override
    public ResourceLocation getAnimationResource(CarEntity animatable) {
        int stage = Mth.clamp(animatable.getRepairStage(), 1, 6);
        return SwingingCarMod.id("animations/car_" + stage + ".model.animation.json");
    }

    @Override
    public void setCustomAnimations(CarEntity animatable, long instanceId, AnimationState<CarEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        // Without a bone named bone the tilt is skipped.
        GeoBone bone = getBone("bone").orElse(null);
        if (bone == null) {
            return;
        }

        CarTiltUtil.TiltRotation rotation = CarTiltUtil.getRotation(animatable, animationState.getPartialTick());
        // The zero rotation writes 0 on every axis instead of leaving the bone's current rotation
        // in place.
        if (rotation == CarTiltUtil.TiltRotation.ZERO) {
            bone.setRotX(0.0F);
            bone.setRotY(0.0F);
            bone.setRotZ(0.0F);
            return;
        }

        // The tilt comes in degrees and the bone takes radians, so 90 degrees becomes about 1.571.
        bone.setRotX((float) Math.toRadians(rotation.xDeg()));
        bone.setRotY((float) Math.toRadians(rotation.yDeg()));
        bone.setRotZ((float) Math.toRadians(rotation.zDeg()));
    }
}
