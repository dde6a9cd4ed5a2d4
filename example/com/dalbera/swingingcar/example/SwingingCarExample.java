/*
 * Boots the mod as the loader would, prints the swingingcar entries of every registry, the
 * creative tab and the registered renderers, then has a player use the car item on the top of a
 * stone block and lists what the level holds after one tick. boot must run before anything else,
 * because the RegistryObject lookups and the renderer maps are only filled once the mod's
 * registers are on the bus and the registry events have been posted.
 */
package com.dalbera.swingingcar.example;

import com.dalbera.swingingcar.SwingingCarMod;
import com.dalbera.swingingcar.registry.ModCreativeTabs;
import com.dalbera.swingingcar.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.GameData;

/**
 * Does the host's part on the stand-in: boots the mod as the game does, has a player use the car
 * item on a block and ticks the level once, then prints what was registered and what stands in the
 * world.
 */
public final class SwingingCarExample {
    private SwingingCarExample() {
    }

    /**
     * A new mod bus, the @Mod class constructed with it, registration fired, then on the client the
     * EventBusSubscriber classes put on the bus and RegisterRenderers posted.
     */
    public static EntityRenderersEvent.RegisterRenderers boot() {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        // Constructing the mod only puts each registry class's deferred register on the bus;
        // nothing is registered until the events are posted next, so these two steps cannot be
        // swapped.
        new SwingingCarMod(context);
        GameData.postRegisterEvents(context.getModEventBus());
        // The client-side subscriber classes join the bus before RegisterRenderers is posted, so
        // their handlers fill the event that boot returns.
        AutomaticEventSubscriber.inject(SwingingCarMod.class, context.getModEventBus(), Dist.CLIENT);
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        context.getModEventBus().post(renderers);
        return renderers;
    }

    public static void main(String[] args) {
        EntityRenderersEvent.RegisterRenderers renderers = boot();
        // Each registry name is looked up under the minecraft namespace, and only ids whose
        // namespace is swingingcar are kept.
        for (String registry : ForgeRegistry.ORDER) {
            System.out.println("Registered " + registry + ": " + ForgeRegistry.of(ResourceLocation.fromNamespaceAndPath("minecraft", registry))
                    .getEntries().keySet().stream().filter(id -> id.getNamespace().equals(SwingingCarMod.MOD_ID)).toList());
        }
        CreativeModeTab tab = ModCreativeTabs.MAIN_TAB.get();
        // buildContents fills the list that getDisplayItems reads on the next line.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        System.out.println("Tab " + tab.getDisplayName().getString() + " (icon " + tab.getIconItem() + "): " + tab.getDisplayItems());
        System.out.println("Entity renderers: " + renderers.getEntityRenderers().keySet().stream().map(ForgeRegistries.ENTITY_TYPES::getKey).toList());
        System.out.println("Block entity renderers: " + renderers.getBlockEntityRenderers().keySet().stream().map(ForgeRegistries.BLOCK_ENTITY_TYPES::getKey).toList());

        ServerLevel level = new ServerLevel();
        BlockPos ground = new BlockPos(0, 64, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        Player player = new Player(level);
        player.moveTo(0.5, 65.0, 6.5, 180.0F, 30.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CAR.get()));
        // The hit is the centre of the stone's top face: the block is at y 64 and its face is at y
        // 65. PlacementTest expects such a use to return CONSUME and to put a car at (0.5,
        // 64.6875, 0.5).
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 65.0, 0.5), Direction.UP, ground, false);
        System.out.println("Car item used on the stone's top: "
                + new ServerPlayerGameMode().useItemOn(player, level, player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND, hit));
        level.tick();
        for (Entity entity : level.getAllEntities()) {
            System.out.println("In the world: " + ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()) + " " + entity.getBoundingBox());
        }
    }
}
