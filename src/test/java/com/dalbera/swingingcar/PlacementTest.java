/*
 * Checks the creative tab and how the mountain peak and car items place things. Each test builds
 * its own RecordingLevel. playerWith sets stone at GROUND and gives a stack of two, so a single
 * use shows as a count of 1. Car uses are judged by where the car ends up, by what the use returns
 * (CONSUME on success, FAIL when blocked, PASS on a side face, SUCCESS on the client) and by
 * whether the stack shrank.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.block.MountainPeakBlock;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModCreativeTabs;
import com.dalbera.swingingcar.registry.ModItems;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;

class PlacementTest {
    /**
     * Clicking its top face (Direction.UP) targets the cell at y 65.
     */
    private static final BlockPos GROUND = new BlockPos(0, 64, 0);

    static {
        TestHost.boot();
    }

    private static List<CarEntity> cars(Level level) {
        return level.getAllEntities().stream().filter(CarEntity.class::isInstance).map(CarEntity.class::cast).toList();
    }

    private static TestHost.TestPlayer playerWith(Level level, Item item, float yaw) {
        level.setBlock(GROUND, Blocks.STONE.defaultBlockState(), 3);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(item, 2));
        // z 8.5 puts the player eight blocks south of the stone's centre; each test chooses the
        // yaw.
        player.moveTo(0.5, 65.0, 8.5, yaw, 0.0F);
        return player;
    }

    @Test
    void tabShowsItsTitleIconAndItemsInOrder() {
        CreativeModeTab tab = ModCreativeTabs.MAIN_TAB.get();
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertEquals("itemGroup.swingingcar.main", tab.getDisplayName().getKey());
        assertEquals(ModItems.CAR.get(), tab.getIconItem().getItem());
        // Order matters: the peak item comes first, then the car, then the five other car items.
        assertEquals(List.of(ModItems.MOUNTAIN_PEAK_BLOCK_ITEM.get(), ModItems.CAR.get(), ModItems.CAR_DOORS.get(), ModItems.CAR_BUMPER.get(),
                        ModItems.CAR_HEADLIGHTS.get(), ModItems.CAR_STEERING_WHEEL.get(), ModItems.CAR_WHEELS.get()),
                tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
    }

    @Test
    void peakPlacesBothHalvesAndGoesAsOne() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = playerWith(level, ModItems.MOUNTAIN_PEAK_BLOCK_ITEM.get(), 0.0F);
        // LOWER lands in the cell above the stone (y 65) and UPPER at y 66, and one item is used
        // up.
        assertEquals(InteractionResult.CONSUME, TestHost.useOnBlock(player, GROUND, Direction.UP));
        BlockState lower = level.getBlockState(GROUND.above());
        assertEquals(DoubleBlockHalf.LOWER, lower.getValue(MountainPeakBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(GROUND.above(2)).getValue(MountainPeakBlock.HALF));
        assertEquals(1, player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).getCount());

        // Breaking the upper half takes the lower with it. The next use places a new pair, and
        // breaking its lower half takes the upper with it.
        level.removeBlock(GROUND.above(2), false);
        assertTrue(level.getBlockState(GROUND.above()).isAir());

        TestHost.useOnBlock(player, GROUND, Direction.UP);
        level.removeBlock(GROUND.above(), false);
        assertTrue(level.getBlockState(GROUND.above(2)).isAir());
    }

    @Test
    void peakIsNotPlacedUnderATakenCell() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = playerWith(level, ModItems.MOUNTAIN_PEAK_BLOCK_ITEM.get(), 0.0F);
        // With y 66 taken, getStateForPlacement returns null, so the use fails and y 65 stays
        // empty.
        level.setBlock(GROUND.above(2), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, TestHost.useOnBlock(player, GROUND, Direction.UP));
        assertTrue(level.getBlockState(GROUND.above()).isAir());
    }

    @Test
    void carItemSpawnsACarAboveTheClickedTopFacingThePlayer() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        // Yaw 90 looks west, and the car is expected to face WEST.
        TestHost.TestPlayer player = playerWith(level, ModItems.CAR.get(), 90.0F);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnBlock(player, GROUND, Direction.UP));
        CarEntity car = cars(level).get(0);
        assertEquals(0.5, car.getX());
        // The car's y is the top of the stone, 65, less 0.3125: 64.6875.
        assertEquals(65.0 - 0.3125, car.getY());
        assertEquals(0.5, car.getZ());
        assertEquals(Direction.WEST, car.getFacing());
        assertEquals(1, player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).getCount());

        // In creative mode (instabuild) a second car is placed without using up the item, so the
        // count stays at 1. The new stone at x 10 keeps the second car clear of the first.
        player.getAbilities().instabuild = true;
        level.removeBlock(GROUND, false);
        level.setBlock(new BlockPos(10, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnBlock(player, new BlockPos(10, 64, 0), Direction.UP));
        assertEquals(1, player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void carOnEitherHalfOfAPeakStandsAboveThePeak() {
        // half 1 clicks the top of the lower half and half 2 the top of the upper half; either way
        // the car stands on top of the peak at 67 - 0.3125 = 66.6875.
        for (int half = 1; half <= 2; half++) {
            TestHost.RecordingLevel level = new TestHost.RecordingLevel();
            TestHost.TestPlayer player = playerWith(level, ModItems.MOUNTAIN_PEAK_BLOCK_ITEM.get(), 0.0F);
            TestHost.useOnBlock(player, GROUND, Direction.UP);
            player.holding(new ItemStack(ModItems.CAR.get()));
            assertEquals(InteractionResult.CONSUME, TestHost.useOnBlock(player, GROUND.above(half), Direction.UP));
            assertEquals(67.0 - 0.3125, cars(level).get(0).getY());
        }
    }

    @Test
    void carIsNotPlacedOnASideOnATakenCellOrWhereItsBoxIsBlocked() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = playerWith(level, ModItems.CAR.get(), 0.0F);
        // A side face is not handled, so the use returns PASS.
        assertEquals(InteractionResult.PASS, TestHost.useOnBlock(player, GROUND, Direction.NORTH));

        // A fern in the cell above is enough to refuse the car.
        level.setBlock(GROUND.above(), Blocks.FERN.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, TestHost.useOnBlock(player, GROUND, Direction.UP));
        level.removeBlock(GROUND.above(), false);

        // Stone at z 2 lies inside the box the car would take, even though the clicked cell is
        // free.
        level.setBlock(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(InteractionResult.FAIL, TestHost.useOnBlock(player, GROUND, Direction.UP));
        level.removeBlock(new BlockPos(0, 65, 2), false);

        // A car two blocks east blocks the new one too; the level is ticked once after adding it,
        // before the attempt. After all three refusals the stack of two is still whole.
        CarEntity other = TestHost.car(level, 2.5, 64.6875, 0.5, Direction.NORTH);
        level.tick();
        assertEquals(InteractionResult.FAIL, TestHost.useOnBlock(player, GROUND, Direction.UP));
        assertEquals(List.of(other), cars(level));
        assertEquals(2, player.getItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void clientOnlyAnswersSuccess() {
        // On a ClientLevel the use answers SUCCESS, but no car is created there.
        ClientLevel level = new ClientLevel();
        TestHost.TestPlayer player = playerWith(level, ModItems.CAR.get(), 0.0F);
        assertEquals(InteractionResult.SUCCESS, TestHost.useOnBlock(player, GROUND, Direction.UP));
        assertTrue(cars(level).isEmpty());
    }
}
