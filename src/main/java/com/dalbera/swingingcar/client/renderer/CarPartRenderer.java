/*
 * Gives car part entities a renderer that draws nothing, so the hit-box parts stay invisible while
 * the parent car's renderer draws the whole model.
 */
package com.dalbera.swingingcar.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.dalbera.swingingcar.entity.CarPartEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class CarPartRenderer extends EntityRenderer<CarPartEntity> {

    public CarPartRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(CarPartEntity entity) {
        // A texture location must be returned, and the block atlas serves here because render
        // never draws anything that would use it.
        return TextureAtlas.LOCATION_BLOCKS;
    }

    @Override
    public void render(CarPartEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Intentionally empty. Visual model is drawn by CarEntityRenderer on the parent car.
    }
}
