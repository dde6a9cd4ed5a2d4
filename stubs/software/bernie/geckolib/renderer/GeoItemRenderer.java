// Stand-in for GeckoLib's GeoItemRenderer (host API): an item's custom renderer, posed per display context.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer implements GeoRenderer<T> {
    protected final GeoModel<T> model;
    protected ItemDisplayContext renderPerspective;
    protected boolean useEntityGuiLighting;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    /** Lights the GUI icon as an entity is lit. */
    public GeoItemRenderer<T> useAlternateGuiLighting() {
        this.useEntityGuiLighting = true;
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        this.renderPerspective = displayContext;
        String lighting = displayContext == ItemDisplayContext.GUI && useEntityGuiLighting ? ", entity lighting" : "";
        poseStack.pushPose();
        poseStack.translate(0.5F, 0.51F, 0.5F);
        // Instance id and animation tick are fixed at 0 in this stub, unlike GeckoLib, which keys
        // the instance by the stack's id and uses the current tick.
        defaultRender("item " + stack.getItem() + " (" + displayContext.name().toLowerCase() + lighting + ")", poseStack,
                (T) stack.getItem(), bufferSource, 0.0F, packedLight, 0L, 0.0);
        poseStack.popPose();
    }
}
