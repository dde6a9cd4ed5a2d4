// Stand-in for GeckoLib's GeoBlockRenderer (host API): draws from the cell's centre, turned to the block's facing.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.registries.ForgeRegistries;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements BlockEntityRenderer<T>, GeoRenderer<T> {
    protected final GeoModel<T> model;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.pushPose();
        poseStack.translate(0.5, 0.0, 0.5);
        BlockState state = blockEntity.getBlockState();
        // Only HORIZONTAL_FACING is read here; GeckoLib also reads FACING and tilts the model for
        // UP and DOWN.
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            poseStack.mulPose(Axis.YP.rotationDegrees(switch (state.getValue(BlockStateProperties.HORIZONTAL_FACING)) {
                case SOUTH -> 180.0F;
                case WEST -> 90.0F;
                case EAST -> 270.0F;
                default -> 0.0F;
            }));
        }
        // The animation tick passed here is the partial tick, which stays below 1, rather than a
        // running tick count as in GeckoLib.
        defaultRender("block entity " + ForgeRegistries.BLOCK_ENTITY_TYPES.getKey(blockEntity.getType()) + " at "
                + blockEntity.getBlockPos(), poseStack, blockEntity, bufferSource, partialTick, packedLight,
                blockEntity.getBlockPos().hashCode(), partialTick);
        poseStack.popPose();
    }
}
