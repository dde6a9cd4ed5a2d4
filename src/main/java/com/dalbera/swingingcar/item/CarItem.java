/*
 * Spawns a car entity when the item is used on the top face of a block, lifting it onto the summit
 * when the clicked block is a mountain peak. useOn picks the target cell and rejects it if it is
 * not air. On the server it creates the car, faces it the way the player looks, checks the car's
 * box for collisions, adds it to the level and takes one item unless the player can build
 * instantly. The item also registers with GeckoLib as a synced singleton animatable with one
 * controller that never plays. It gives the client a single reused CarItemRenderer for drawing.
 */
package com.dalbera.swingingcar.item;

import com.dalbera.swingingcar.block.MountainPeakBlock;
import com.dalbera.swingingcar.client.renderer.CarItemRenderer;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.SingletonGeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class CarItem extends Item implements GeoItem {

    /**
     * Per-item GeckoLib animation state, created once with the item and handed back by
     * getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache animatableCache = GeckoLibUtil.createInstanceCache(this);

    public CarItem(Properties properties) {
        super(properties);
        // Done in the constructor so GeckoLib's synced-singleton handling is registered once, when
        // the registry builds this item.
        SingletonGeoAnimatable.registerSyncedAnimatable(this);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos clickedPos = context.getClickedPos();
        Direction face = context.getClickedFace();
        BlockState clickedState = level.getBlockState(clickedPos);

        // Side and bottom faces return PASS, so no car is placed and the click is left to other
        // handling.
        if (face != Direction.UP) return InteractionResult.PASS;

        // 确定放置位置：如果点击在山峰上，放到峰顶；否则放到点击位置上方
        BlockPos targetPos = clickedPos.above();
        // A peak spans two cells split by HALF, so the summit is two above the lower half or one
        // above the upper half. Clicking a lower half at y=64 gives y=66, the same as clicking its
        // upper half at y=65. Any other block puts the car directly above the clicked cell.
        if (clickedState.is(ModBlocks.MOUNTAIN_PEAK.get())) {
            DoubleBlockHalf half = clickedState.getValue(MountainPeakBlock.HALF);
            targetPos = clickedPos.above(half == DoubleBlockHalf.LOWER ? 2 : 1);
        }

        // This check runs on both sides, so client and server agree on FAIL when the target cell
        // is occupied.
        if (!level.getBlockState(targetPos).isAir()) {
            return InteractionResult.FAIL;
        } else if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        } else {
            Direction facing = context.getHorizontalDirection();
            CarEntity car = new CarEntity(ModEntities.CAR.get(), level);
            // The car is centred on the cell in x and z and sunk 0.3125 below its floor. A target
            // of (10, 66, -4) gives (10.5, 65.6875, -3.5).
            double yOffset = -0.3125;
            car.moveTo(targetPos.getX() + 0.5D, targetPos.getY() + yOffset, targetPos.getZ() + 0.5D, facing.toYRot(), 0.0F);
            car.setFacing(facing);
            // 先更新碰撞箱，再进行碰撞检测
            car.updateBoundingBox();
            // If the box overlaps blocks or other entities, the car is dropped before being added
            // and the stack stays untouched.
            if (!level.noCollision(car, car.getBoundingBox())) {
                return InteractionResult.FAIL;
            } else {
                level.addFreshEntity(car);
                Player player = context.getPlayer();
                // With no player, or a player in instabuild mode, the stack is not shrunk.
                if (player != null && !player.getAbilities().instabuild) {
                    context.getItemInHand().shrink(1);
                }
                return InteractionResult.CONSUME;
            }
        }
    }

    // --- Geckolib 动画控制器 ---
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The one controller has no transition time and its predicate always returns STOP, so the
        // item never animates.
        controllers.add(
            new AnimationController<>(this, "car_item_controller", 0, state -> PlayState.STOP)
        );
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animatableCache;
    }

    // --- 客户端渲染设置 ---
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Created once per extension and returned on every getCustomRenderer call, so all
            // renders of this item share it.
            private final CarItemRenderer renderer = new CarItemRenderer();

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
