/*
 * Draws the car item with GeckoLib, then rescales and turns it for each display context after the
 * library's own pre-render setup. The constructor turns on GeckoLib's alternate GUI lighting.
 * preRender first lets GeckoLib prepare the pose stack and then applies the transform for the
 * current context. Contexts not matched here, such as HEAD, get no extra transform.
 */
package com.dalbera.swingingcar.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dalbera.swingingcar.client.model.CarItemModel;
import com.dalbera.swingingcar.item.CarItem;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CarItemRenderer extends GeoItemRenderer<CarItem> {
    public CarItemRenderer() {
        super(new CarItemModel());
        this.useAlternateGuiLighting();
    }

    @Override
    public void preRender(PoseStack poseStack, CarItem animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight,
                          int packedOverlay, int renderColor) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, renderColor);

        // renderPerspective holds the display context GeckoLib is drawing this item for.
        ItemDisplayContext context = this.renderPerspective;
        if (context == ItemDisplayContext.GUI) {
            // The scale is applied first, so the later translate is in scaled units: −0.08 × 0.09
            // moves the model down only about 0.0072 blocks.
            poseStack.scale(0.09f, 0.09f, 0.09f);
            poseStack.mulPose(Axis.XP.rotationDegrees(20f));
            poseStack.mulPose(Axis.YP.rotationDegrees(225f));
            poseStack.translate(0f, -0.08f, 0f);
        } else if (context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND) {
            poseStack.scale(0.12f, 0.12f, 0.12f);
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            poseStack.mulPose(Axis.XP.rotationDegrees(10f));
            poseStack.translate(0f, 0.05f, 0f);
        } else if (context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND) {
            poseStack.scale(0.1f, 0.1f, 0.1f);
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
            poseStack.mulPose(Axis.XP.rotationDegrees(5f));
        } else if (context == ItemDisplayContext.FIXED || context == ItemDisplayContext.GROUND) {
            poseStack.scale(0.08f, 0.08f, 0.08f);
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));
        }
    }
}
