// Stand-in for Minecraft's Blocks (host API): air, the fern the mod names, and stone to stand on.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().noCollission()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /**
     * A plain Block with a full-cube outline, unlike Minecraft's fern, a smaller plant shape.
     */
    public static final Block FERN = register("fern", new Block(BlockBehaviour.Properties.of().noCollission()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
        return block;
    }
}
