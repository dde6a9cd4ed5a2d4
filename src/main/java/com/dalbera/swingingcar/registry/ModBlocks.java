package com.dalbera.swingingcar.registry;

import com.dalbera.swingingcar.block.CarBlock;
import com.dalbera.swingingcar.block.CarCollisionBlock;
import com.dalbera.swingingcar.block.MountainPeakBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 方块注册表。
 *
 * 注册车辆方块、碰撞块与山峰方块。
 */
public final class ModBlocks {

    /**
     * Ids resolve to "swingingcar:<name>". Only the peak gets an item, in ModItems; the car block is
     * placed by commands, and collision blocks by the car itself.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, "swingingcar");

    /**
     * 车辆方块。
     */
    public static final RegistryObject<Block> CAR =
        BLOCKS.register("car",
            () -> new CarBlock(BlockBehaviour.Properties.of()));

    /**
     * 车辆碰撞方块。
     */
    public static final RegistryObject<Block> CAR_COLLISION =
        BLOCKS.register("car_collision",
            () -> new CarCollisionBlock(BlockBehaviour.Properties.of()));

    /**
     * 两格高的山峰方块。
     */
    public static final RegistryObject<Block> MOUNTAIN_PEAK =
        BLOCKS.register("mountain_peak",
            () -> new MountainPeakBlock(BlockBehaviour.Properties.of()));

    /**
     * 私有构造函数，防止实例化。
     */
    private ModBlocks() {}

    /**
     * 注册方块到事件总线。
     *
     * @param modEventBus Mod 事件总线。
     */
    public static void register(IEventBus modEventBus) {
        // Blocks register first, before the items and block entity types that look them up.
        BLOCKS.register(modEventBus);
    }
}
