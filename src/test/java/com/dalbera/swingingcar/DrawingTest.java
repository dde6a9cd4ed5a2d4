/*
 * Checks what the mod's registered renderers draw by capturing the text lines that
 * TestHost.printed collects while a renderer runs, then matching them against expected models,
 * textures, poses and bone angles. Entity and block entity renderers are made fresh from the
 * factories in TestHost.RENDERERS and drawn into one shared buffer source, while the car item's
 * renderer comes from its client item extensions. The static block boots the mod before any test,
 * because every renderer lookup and RegistryObject.get depends on it. The last test checks that
 * the mod's items, blocks, entity and tab have English names rather than raw translation keys.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarPartEntity;
import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModEntities;
import com.dalbera.swingingcar.registry.ModItems;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class DrawingTest {
    /**
     * Has no overrides of its own; the assertions read the printed draw lines, never what reaches
     * the buffers.
     */
    private static final MultiBufferSource BUFFERS = new MultiBufferSource() {
    };

    static {
        TestHost.boot();
    }

    /** What the entity's registered renderer draws for one frame. */
    @SuppressWarnings("unchecked")
    static <T extends Entity> String draw(T entity) {
        // The renderer map is keyed by entity type and holds factories, so the cast to
        // EntityRenderer<T> is unchecked; a new renderer is created on every call.
        EntityRenderer<T> renderer = (EntityRenderer<T>) TestHost.RENDERERS.getEntityRenderers().get(entity.getType())
                .create(new EntityRendererProvider.Context());
        // Drawn with partial tick 0, yaw 0, an identity PoseStack and packed light 15728880, the
        // full-bright value.
        return TestHost.printed(() -> renderer.render(entity, 0.0F, 0.0F, new PoseStack(), BUFFERS, 15728880));
    }

    private static String carLine(String printed) {
        // Keeps only the car's own line, so the item and nest block lines drawn with it are
        // skipped; orElseThrow fails the test when no car line was printed.
        return printed.lines().filter(line -> line.startsWith("[draw] entity swingingcar:car_entity")).findFirst().orElseThrow();
    }

    @Test
    void theCarIsDrawnWithItsStageModelPlantTextureTiltAndFacing() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        // y 64.6875 is 65 - 0.3125, which is where the car item puts a car on a block top at y 64.
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        // For stages 1 to 6 the model path carries the stage number, so stage 3 gives
        // geo/car_3.geo.json, while the texture, the untilted bone and the fern item stay the
        // same.
        for (int stage = 1; stage <= 6; stage++) {
            car.setRepairStage(stage);
            String printed = draw(car);
            assertTrue(carLine(printed).contains("model swingingcar:geo/car_" + stage + ".geo.json, texture swingingcar:textures/block/car_fern.png"));
            assertTrue(carLine(printed).contains("bones [bone (0.00, 0.00, 0.00)]"));
            assertFalse(carLine(printed).contains("animation"));
            assertTrue(printed.contains("[draw] item 1 minecraft:fern (ground)"));
        }

        TestHost.reload(car, "TiltTicks", 160);
        String forward = carLine(draw(car));
        // Tilts of 160 and -160 both give tick 7.50, but they name different animations and
        // different first bone angles: -12.49 forward against 8.76 back.
        assertTrue(forward.contains("animation trembling_vpered at tick 7.50"));
        assertTrue(forward.contains("bones [bone (-12.49, -1.19, -0.38)]"));
        TestHost.reload(car, "TiltTicks", -160);
        String back = carLine(draw(car));
        assertTrue(back.contains("animation trembling_nazad at tick 7.50"));
        assertTrue(back.contains("bones [bone (8.76, -1.19, -0.38)]"));
        TestHost.reload(car, "TiltTicks", 0);
        // With TiltTicks back at 0, no animation is named at all.
        assertFalse(carLine(draw(car)).contains("animation"));

        CarEntity east = TestHost.car(level, 8.5, 64.6875, 0.5, Direction.EAST);
        // After the player's use 2.9 blocks along x from the east car, that car is drawn with the
        // plain car texture and without any item line.
        TestHost.useOnEntity(new TestHost.TestPlayer(level), east, east.position().add(2.9, 1.0, 0.0));
        String eastPrinted = draw(east);
        assertTrue(carLine(eastPrinted).contains("texture swingingcar:textures/block/car.png"));
        assertFalse(eastPrinted.contains("[draw] item"));
        // Along X the tilt's sign is flipped, so the same ticks tip the body the other way.
        TestHost.reload(east, "TiltTicks", 160);
        assertTrue(carLine(draw(east)).contains("bones [bone (8.76, -1.19, -0.38)]"));
    }

    @Test
    void theCarBodyIsTurnedByItsFacing() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        for (Direction facing : List.of(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST)) {
            PoseStack turned = new PoseStack();
            // The expected pose is a turn of 180 - toYRot degrees about +Y: NORTH (180) gives 0
            // and EAST (270) gives -90. Its printed matrix must sit right before the bones.
            turned.mulPose(Axis.YP.rotationDegrees(180.0F - facing.toYRot()));
            // x is get2DDataValue * 8.5, so each facing gets its own x: SOUTH 0, WEST 8.5, NORTH
            // 17, EAST 25.5.
            String line = carLine(draw(TestHost.car(level, facing.get2DDataValue() * 8.5, 64.6875, 0.5, facing)));
            assertTrue(line.contains(", " + turned.last() + ", bones"), line);
        }
    }

    @Test
    void theCarBlockIsDrawnWithTheModelOfItsStage() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        BlockPos pos = new BlockPos(0, 65, 0);
        level.setBlock(pos, ModBlocks.CAR.get().defaultBlockState(), 3);
        CarBlockEntity car = (CarBlockEntity) level.getBlockEntity(pos);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(ModItems.CAR_DOORS.get()));
        // Using the doors on the car block's top is expected to move it to stage 2, the model the
        // renderer then draws.
        TestHost.useOnBlock(player, pos, Direction.UP);
        @SuppressWarnings("unchecked")
        BlockEntityRenderer<CarBlockEntity> renderer = (BlockEntityRenderer<CarBlockEntity>) TestHost.RENDERERS.getBlockEntityRenderers()
                .get(ModBlockEntities.CAR_BLOCK_ENTITY.get()).create(new BlockEntityRendererProvider.Context());
        String printed = TestHost.printed(() -> renderer.render(car, 0.0F, new PoseStack(), BUFFERS, 15728880, 0));
        assertTrue(printed.startsWith("[draw] block entity swingingcar:car at BlockPos[x=0, y=65, z=0]: model swingingcar:geo/car_2.geo.json, "
                + "texture swingingcar:textures/block/car.png"));
    }

    @Test
    void theCarItemIsDrawnWithTheStageSixModelPosedForEachContext() {
        BlockEntityWithoutLevelRenderer renderer = IClientItemExtensions.of(ModItems.CAR.get()).getCustomRenderer();
        // The same renderer instance comes back on each lookup.
        assertSame(renderer, IClientItemExtensions.of(ModItems.CAR.get()).getCustomRenderer());
        // Each display context has its own expected scale, while all of them use the stage 6
        // model.
        Map<ItemDisplayContext, String> scales = Map.of(ItemDisplayContext.GUI, "0.090", ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, "0.120",
                ItemDisplayContext.THIRD_PERSON_LEFT_HAND, "0.100", ItemDisplayContext.GROUND, "0.080");
        scales.forEach((context, scale) -> {
            String printed = TestHost.printed(() -> renderer.renderByItem(new ItemStack(ModItems.CAR.get()), context, new PoseStack(), BUFFERS, 15728880, 0));
            assertTrue(printed.contains("model swingingcar:geo/car_6.geo.json, texture swingingcar:textures/block/car.png"), printed);
            assertTrue(printed.contains("scaled (" + scale + ", " + scale + ", " + scale + ")"), printed);
        });
    }

    @Test
    void aCarPartDrawsNothing() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        // A part entity's renderer prints nothing, so the captured text is empty.
        assertEquals("", draw(new CarPartEntity(ModEntities.CAR_PART.get(), level, car, CarPartEntity.PartType.ROOF_MAIN_LEFT)));
    }

    @Test
    void theModsNamesAndTitleReadInEnglish() {
        for (String registry : new String[] {"item", "block"}) {
            for (Map.Entry<ResourceLocation, ?> entry : ForgeRegistry.of(ResourceLocation.fromNamespaceAndPath("minecraft", registry)).getEntries().entrySet()) {
                if (entry.getKey().getNamespace().equals("swingingcar")) {
                    String key = registry + ".swingingcar." + entry.getKey().getPath();
                    // Items are named through getDescription and blocks through their translation
                    // key; a name that still starts with item. or block. means no English text was
                    // found for it.
                    String name = entry.getValue() instanceof net.minecraft.world.item.Item item ? item.getDescription().getString()
                            : Component.translatable(key).getString();
                    assertFalse(name.startsWith("item.") || name.startsWith("block."), key);
                }
            }
        }
        assertEquals("Car", Component.translatable("entity.swingingcar.car_entity").getString());
        assertEquals("Swinging Car", Component.translatable("itemGroup.swingingcar.main").getString());
        assertEquals("Mountain Peak", ModItems.MOUNTAIN_PEAK_BLOCK_ITEM.get().getDescription().getString());
    }
}
