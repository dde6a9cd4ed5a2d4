// Stand-in for GeckoLib's GeoRenderer (host API): what the three GeckoLib renderers share.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.model.GeoModel;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    default void preRender(PoseStack poseStack, T animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                           VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight,
                           int packedOverlay, int renderColor) {
    }

    /**
     * Resolves the model, texture and animation files, lets preRender set the pose, runs the
     * controllers and setCustomAnimations, then prints what is drawn.
     */
    default void defaultRender(String drawn, PoseStack poseStack, T animatable, MultiBufferSource bufferSource,
                               float partialTick, int packedLight, long instanceId, double animationTick) {
        GeoModel<T> model = getGeoModel();
        ResourceLocation modelResource = model.getModelResource(animatable);
        BakedGeoModel bakedModel = model.getBakedModel(modelResource);
        ResourceLocation texture = model.getTextureResource(animatable);
        GeoModel.getResource(texture);
        poseStack.pushPose();
        // In this stub preRender gets null for its buffer, and its overlay and colour are fixed.
        preRender(poseStack, animatable, bakedModel, bufferSource, null, false, partialTick, packedLight, OverlayTexture.NO_OVERLAY, -1);
        AnimationState<T> state = new AnimationState<>(partialTick);
        StringBuilder animations = new StringBuilder();
        for (AnimationController<T> controller : animatable.getAnimatableInstanceCache().<T>getManagerForId(instanceId).getAnimationControllers().values()) {
            controller.process(state, animationTick, name -> model.getAnimation(animatable, name));
            if (controller.getCurrentAnimation() != null) {
                animations.append(String.format(", animation %s at tick %.2f", controller.getCurrentAnimation().name(), controller.getAnimationTick()));
            }
        }
        model.setCustomAnimations(animatable, instanceId, state);
        // Nothing is drawn in this stub: the frame is printed to standard output, whereas GeckoLib
        // writes the model's vertices to a buffer.
        System.out.println("[draw] " + drawn + ": model " + modelResource + ", texture " + texture + ", " + poseStack.last()
                + animations + ", bones " + bakedModel.topLevelBones());
        poseStack.popPose();
    }
}
