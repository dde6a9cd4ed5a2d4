/*
 * Draws the car entity with GeckoLib, turning the body by the car's facing direction instead of
 * the yaw the game passes in, then draws the extra blocks and a plant item on top. render passes
 * the facing yaw to the GeckoLib pass, and applyRotations replaces the default turn with one based
 * on that same facing. After the model is drawn, renderAttachments applies the facing turn itself
 * and adds the tilt from CarTiltUtil so the attached pieces move with the body. It then draws
 * three nest slots and one plant, each inside its own push/pop pair.
 */
package com.dalbera.swingingcar.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.dalbera.swingingcar.client.model.CarEntityModel;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarTiltUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CarEntityRenderer extends GeoEntityRenderer<CarEntity> {
    public CarEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new CarEntityModel());
        // A shadow radius of zero means no shadow is drawn under the car.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(CarEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // The incoming entityYaw is replaced by a yaw snapped to the facing direction, for example
        // SOUTH gives 0 and WEST gives 90.
        float facingYaw = entity.getFacing().toYRot();
        super.render(entity, facingYaw, partialTicks, poseStack, bufferSource, packedLight);
        // Attachments are drawn after the GeckoLib pass, so they set up their own facing and tilt
        // transforms.
        renderAttachments(entity, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    protected void applyRotations(CarEntity animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        float yaw = animatable.getFacing().toYRot();
        // Super is not called, so this is the only rotation applied. For example, facing NORTH
        // (yaw 180) gives a 0° turn and facing SOUTH (yaw 0) gives 180°.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
    }

    private void renderAttachments(CarEntity entity, float partialTicks, PoseStack poseStack,
                                   MultiBufferSource bufferSource, int packedLight) {
        // Everything pushed here is undone by the matching pop once all attachments are drawn.
        poseStack.pushPose();

        // Face the entity by vehicle facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - entity.getFacing().toYRot()));

        // Apply the current tilt so attachments follow the car body.
        CarTiltUtil.TiltRotation tilt = CarTiltUtil.getRotation(entity, partialTicks);
        // Rotations compose in the order they are applied, so X, then Y, then Z must stay in this
        // order to match the body's tilt.
        poseStack.mulPose(Axis.XP.rotationDegrees(tilt.xDeg()));
        poseStack.mulPose(Axis.YP.rotationDegrees(tilt.yDeg()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(tilt.zDeg()));

        // Each slot is moved to its own offset and then turned about Y: slots 0 and 1 by 20° in
        // opposite directions, slot 2 by 185°.
        renderNest(entity, 0, poseStack, bufferSource, packedLight, 20.0F);
        renderNest(entity, 1, poseStack, bufferSource, packedLight, -20.0F);
        renderNest(entity, 2, poseStack, bufferSource, packedLight, 185.0F);
        renderPlant(entity, poseStack, bufferSource, packedLight);

        poseStack.popPose();
    }

    private void renderNest(CarEntity entity, int slot, PoseStack poseStack, MultiBufferSource bufferSource,
                            int packedLight, float rotationY) {
        // A null render state means the slot has nothing to draw. The method returns before
        // pushing, so the stack stays balanced.
        BlockState state = entity.getNestType(slot).createRenderBlockState();
        if (state == null) {
            return;
        }

        Vec3 offset = entity.getNestLocalOffset(slot);
        poseStack.pushPose();
        poseStack.translate(offset.x, offset.y, offset.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationY));
        // The shift comes before the scale, so the 0.72-scaled block spans −0.5 to 0.22 on X and
        // Z. The Y rotation pivot therefore sits 0.5 in from the block's minimum corner, and the
        // block's bottom sits at the offset's Y.
        poseStack.translate(-0.5, 0.0, -0.5);
        poseStack.scale(0.72F, 0.72F, 0.72F);

        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(
                state,
                poseStack,
                bufferSource,
                packedLight,
                OverlayTexture.NO_OVERLAY
        );
        poseStack.popPose();
    }

    private void renderPlant(CarEntity entity, PoseStack poseStack, MultiBufferSource bufferSource,
                             int packedLight) {
        ItemStack stack = entity.getPlantRenderStack();
        // An empty stack means no plant is set, so nothing is drawn and nothing is pushed.
        if (stack.isEmpty()) {
            return;
        }

        Vec3 offset = entity.getPlantLocalOffset();
        poseStack.pushPose();
        poseStack.translate(offset.x, offset.y, offset.z);
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
        poseStack.scale(0.7F, 0.7F, 0.7F);

        // The final argument seeds the item model's random choices. Deriving it from the entity id
        // gives each car a stable look from frame to frame.
        Minecraft.getInstance().getItemRenderer().renderStatic(
                stack,
                ItemDisplayContext.GROUND,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                bufferSource,
                entity.level(),
                entity.getId() + 31
        );
        poseStack.popPose();
    }
}
