/*
 * Tests repairing the car with the five mod parts, both as a CarEntity and as the placed CarBlock
 * with its CarBlockEntity. Parts must come in a fixed order that raises the repair stage from 1 to
 * 6, and a wrong part is named back to the player. Creative players keep the item, and a client
 * level only answers SUCCESS without changing anything. The block tests also cover the level-up
 * sound from the block entity's ticker, shapes that follow facing and tilt, the update packet, the
 * clearing of nearby collision blocks and the per-cell collision slices.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.block.CarBlock;
import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModItems;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.junit.jupiter.api.Test;

class RepairTest {
    /**
     * Every car block here sits at this position; the placement hit and the printed block update
     * both depend on it.
     */
    private static final BlockPos CAR_POS = new BlockPos(0, 65, 0);
    /**
     * Anvil landing sound, expected twice for each part fitted.
     */
    private static final String ANVIL = "minecraft:block.anvil.land";
    /**
     * Level-up sound, expected once, some ticks after the last stage is reached.
     */
    private static final String LEVELUP = "minecraft:entity.player.levelup";

    static {
        TestHost.boot();
    }

    /**
     * Index stage - 2 holds the part that moves the car from stage - 1 to stage: doors take 1 to
     * 2, wheels take 5 to 6.
     */
    private static List<Item> parts() {
        return List.of(ModItems.CAR_DOORS.get(), ModItems.CAR_BUMPER.get(), ModItems.CAR_HEADLIGHTS.get(),
                ModItems.CAR_STEERING_WHEEL.get(), ModItems.CAR_WHEELS.get());
    }

    /**
     * A stack of two is given, so a count of 1 afterwards shows one item used and a count still at
     * 2 shows nothing was taken.
     */
    private static InteractionResult useOnCar(TestHost.TestPlayer player, CarEntity car, Item item) {
        player.holding(new ItemStack(item, 2));
        // The rear of the roof: neither the bumper nor the seat.
        return TestHost.useOnEntity(player, car, car.position().add(0.0, 1.5, 2.0));
    }

    /** The car block as the host places it, facing the placer's horizontal direction. */
    private static CarBlockEntity placeCarBlock(Level level, TestHost.TestPlayer player) {
        // Clicking the top face of the block below CAR_POS makes the placement context target
        // CAR_POS itself.
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 65.0, 0.5), Direction.UP, CAR_POS.below(), false);
        BlockState state = ModBlocks.CAR.get().getStateForPlacement(new BlockPlaceContext(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        // Flag 3 is Minecraft's update-all flag: neighbours are notified and the change is sent to
        // clients.
        level.setBlock(CAR_POS, state, 3);
        return (CarBlockEntity) level.getBlockEntity(CAR_POS);
    }

    private static AABB bounds(VoxelShape shape) {
        // Merges every box of the shape into one enclosing box; an empty shape makes orElseThrow
        // fail the test.
        return shape.toAabbs().stream().reduce(AABB::minmax).orElseThrow();
    }

    private static AABB highest(VoxelShape shape) {
        // The box that reaches highest, used to tell which half of the car a tilt raises.
        return shape.toAabbs().stream().max(Comparator.comparingDouble(box -> box.maxY)).orElseThrow();
    }

    /**
     * Only horizontal extents are compared, to a thousandth; heights are asserted separately.
     */
    private static void assertBounds(double minX, double minZ, double maxX, double maxZ, AABB box) {
        assertEquals(minX, box.minX, 1.0E-3);
        assertEquals(minZ, box.minZ, 1.0E-3);
        assertEquals(maxX, box.maxX, 1.0E-3);
        assertEquals(maxZ, box.maxZ, 1.0E-3);
    }

    @Test
    void partsInOrderRepairTheCarToStageSix() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        // Each pass hands over the part for the next stage and expects one item used and the new
        // stage reported.
        for (int stage = 2; stage <= 6; stage++) {
            assertEquals(InteractionResult.CONSUME, useOnCar(player, car, parts().get(stage - 2)));
            assertEquals(stage, car.getRepairStage());
            assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
            assertEquals("Car repaired: stage " + stage + " of 6", player.lastMessage());
        }
        // Five repairs record ten anvil sounds, two per repair.
        assertEquals(10, level.count(ANVIL));
        // No level-up within 9 ticks of the last repair but exactly one by 29, so the sound is
        // delayed rather than played at once.
        TestHost.tick(level, 9);
        assertEquals(0, level.count(LEVELUP));
        TestHost.tick(level, 20);
        assertEquals(1, level.count(LEVELUP));

        // Another part on a car at stage 6 is refused with a message and nothing is consumed.
        useOnCar(player, car, ModItems.CAR_WHEELS.get());
        assertEquals("The car is fully repaired", player.lastMessage());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void aWrongPartNamesTheNeededOneAndCreativeKeepsTheItem() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        // Wheels belong to the last stage, so at stage 1 they pass and the message names the doors
        // instead.
        assertEquals(InteractionResult.PASS, useOnCar(player, car, ModItems.CAR_WHEELS.get()));
        assertEquals("This car needs: Car Doors", player.lastMessage());
        assertEquals(1, car.getRepairStage());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // With instabuild the repair still happens but the stack keeps both items.
        player.getAbilities().instabuild = true;
        useOnCar(player, car, ModItems.CAR_DOORS.get());
        assertEquals(2, car.getRepairStage());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void onTheClientTheRightPartOnlyAnswersSuccess() {
        // On a ClientLevel the right part answers SUCCESS, yet the stage stays 1 and nothing is
        // consumed.
        ClientLevel level = new ClientLevel();
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        assertEquals(InteractionResult.SUCCESS, useOnCar(player, car, ModItems.CAR_DOORS.get()));
        assertEquals(1, car.getRepairStage());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void theCarBlockIsRepairedWithTheSamePartsAndPlaysTheLevelUpThroughItsTicker() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        // Yaw 180 faces north, so the placed block gets FACING NORTH.
        player.moveTo(0.5, 65.0, 5.5, 180.0F, 0.0F);
        CarBlockEntity car = placeCarBlock(level, player);
        assertEquals(Direction.NORTH, level.getBlockState(CAR_POS).getValue(CarBlock.FACING));

        player.holding(new ItemStack(ModItems.CAR_BUMPER.get()));
        // The bumper belongs to stage 3, so the block refuses it at stage 1 just as the entity
        // does.
        assertEquals(InteractionResult.PASS, TestHost.useOnBlock(player, CAR_POS, Direction.UP));
        assertEquals("This car needs: Car Doors", player.lastMessage());
        for (int stage = 2; stage <= 6; stage++) {
            player.holding(new ItemStack(parts().get(stage - 2), 2));
            assertEquals(InteractionResult.CONSUME, TestHost.useOnBlock(player, CAR_POS, Direction.UP));
            assertEquals(stage, car.getRepairStage());
            assertEquals("Car repaired: stage " + stage + " of 6", player.lastMessage());
            assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        }
        // The block entity's ticker delays the level-up the same way as the entity: none after 9
        // ticks, one after 29.
        TestHost.tick(level, 9);
        assertEquals(0, level.count(LEVELUP));
        TestHost.tick(level, 20);
        assertEquals(1, level.count(LEVELUP));
        TestHost.useOnBlock(player, CAR_POS, Direction.UP);
        assertEquals("The car is fully repaired", player.lastMessage());

        // A hit on the top face of the car block itself, for calling useItemOn straight on its
        // state.
        BlockHitResult hit = new BlockHitResult(new Vec3(0.5, 66.0, 0.5), Direction.UP, CAR_POS, false);
        // On the fully repaired car, a part offered in the off hand this way hands over to the
        // default block interaction.
        assertEquals(ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION,
                level.getBlockState(CAR_POS).useItemOn(new ItemStack(ModItems.CAR_DOORS.get()), level, player, InteractionHand.OFF_HAND, hit));
    }

    @Test
    void onTheClientOnlyTheRightPartAnswersSuccessOnTheBlock() {
        ClientLevel level = new ClientLevel();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        CarBlockEntity car = placeCarBlock(level, player);
        player.holding(new ItemStack(ModItems.CAR_DOORS.get()));
        // On the client the needed part answers SUCCESS and an unrelated item passes; neither
        // changes the stage.
        assertEquals(InteractionResult.SUCCESS, TestHost.useOnBlock(player, CAR_POS, Direction.UP));
        player.holding(new ItemStack(Items.BONE_MEAL));
        assertEquals(InteractionResult.PASS, TestHost.useOnBlock(player, CAR_POS, Direction.UP));
        assertEquals(1, car.getRepairStage());
    }

    @Test
    void shapesFollowTheFacingAndTheTiltUntilTheTickerLevelsIt() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        // Yaw 270 faces east, so this block gets FACING EAST.
        player.moveTo(0.5, 65.0, 5.5, 270.0F, 0.0F);
        CarBlockEntity car = placeCarBlock(level, player);
        BlockState east = level.getBlockState(CAR_POS);
        assertEquals(Direction.EAST, east.getValue(CarBlock.FACING));
        CarBlock block = (CarBlock) ModBlocks.CAR.get();
        VoxelShape neutral = block.getShape(east, level, CAR_POS, CollisionContext.empty());
        // Facing east the outline runs from x -2.729 to 3.708 and z -0.667 to 1.667, far beyond
        // the single block at CAR_POS.
        assertBounds(-2.729, -0.667, 3.708, 1.667, bounds(neutral));
        assertEquals(28.333 / 16.0, bounds(neutral).maxY, 1.0E-3);
        // Collision, interaction and visual shapes must equal the main shape box by box, compared
        // through their string form.
        for (VoxelShape other : List.of(block.getCollisionShape(east, level, CAR_POS, CollisionContext.empty()),
                block.getInteractionShape(east, level, CAR_POS), block.getVisualShape(east, level, CAR_POS, CollisionContext.empty()))) {
            assertEquals(neutral.toAabbs().toString(), other.toAabbs().toString());
        }
        BlockState north = east.setValue(CarBlock.FACING, Direction.NORTH);
        // North mirrors east's x range about the block centre 0.5: 1 - 3.708 gives -2.708 and 1 -
        // (-2.729) gives 3.729.
        assertBounds(-0.667, -2.708, 1.667, 3.729, bounds(block.getShape(north, level, CAR_POS, CollisionContext.empty())));
        BlockState south = east.setValue(CarBlock.FACING, Direction.SOUTH);
        // South takes east's x range unchanged as its z range.
        assertBounds(-0.667, -2.729, 1.667, 3.708, bounds(block.getShape(south, level, CAR_POS, CollisionContext.empty())));

        // The block entity's own saved tag is reused so only TiltTicks changes between loads.
        CompoundTag tag = car.saveWithoutMetadata(level.registryAccess());
        tag.putInt("TiltTicks", 100);
        car.loadWithComponents(tag, level.registryAccess());
        assertEquals(2, car.getTiltShapeStage());
        // Against the neutral top of 28.333/16, tilt stage 2 adds 6/16 to give 34.333/16, and
        // stage 4 below adds 12/16.
        assertEquals((20.0 + 6.0 - 2.0 + 31.0 / 3.0) / 16.0, bounds(block.getShape(east, level, CAR_POS, CollisionContext.empty())).maxY, 1.0E-3);
        // The two tilt sides raise opposite halves of the car.
        assertEquals(0.5, highest(block.getShape(east, level, CAR_POS, CollisionContext.empty())).maxZ, 1.0E-3);
        // Negative TiltTicks tilt the other way, so the highest box now starts at z 0.5 instead of
        // ending there.
        tag.putInt("TiltTicks", -100);
        car.loadWithComponents(tag, level.registryAccess());
        assertEquals(0.5, highest(block.getShape(east, level, CAR_POS, CollisionContext.empty())).minZ, 1.0E-3);
        tag.putInt("TiltTicks", 400);
        car.loadWithComponents(tag, level.registryAccess());
        assertEquals(4, car.getTiltShapeStage());
        assertEquals((20.0 + 12.0 - 2.0 + 31.0 / 3.0) / 16.0, bounds(block.getShape(east, level, CAR_POS, CollisionContext.empty())).maxY, 1.0E-3);

        // One tick of the ticker sets the tilt direction to 0 and the shape matches the neutral
        // one again.
        level.tick();
        assertEquals(0, car.getTiltDirection());
        assertEquals(neutral.toAabbs().toString(), block.getShape(east, level, CAR_POS, CollisionContext.empty()).toAabbs().toString());
    }

    @Test
    void theUpdatePacketCarriesTheStageToTheClient() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        CarBlockEntity car = placeCarBlock(level, player);
        player.holding(new ItemStack(ModItems.CAR_DOORS.get()));
        String sent = TestHost.printed(() -> TestHost.useOnBlock(player, CAR_POS, Direction.UP));
        // The printed block update must list RepairStage first in its tag, already at the new
        // stage.
        assertTrue(sent.contains("[block update] at 0 65 0: {RepairStage=2,"), sent);

        // The packet's tag is loaded into a fresh block entity, as a client would do, and must
        // give the same stage; the packet must also carry CAR_POS.
        ClientboundBlockEntityDataPacket packet = (ClientboundBlockEntityDataPacket) car.getUpdatePacket();
        CarBlockEntity onClient = new CarBlockEntity(CAR_POS, car.getBlockState());
        onClient.loadWithComponents(packet.getTag(), level.registryAccess());
        assertEquals(2, onClient.getRepairStage());
        assertEquals(CAR_POS, packet.getPos());
    }

    @Test
    void placingAndRemovingTheCarClearsCollisionBlocksAroundIt() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        BlockState collision = ModBlocks.CAR_COLLISION.get().defaultBlockState();
        // Collision blocks at (1,0,3) and (-1,0,-3) from the car are expected to clear and the one
        // at (2,0,0) to stay; the stone at (0,0,1) shows that only collision blocks are removed.
        List<BlockPos> inside = List.of(CAR_POS.offset(new BlockPos(1, 0, 3)), CAR_POS.offset(new BlockPos(-1, 0, -3)));
        BlockPos outside = CAR_POS.offset(new BlockPos(2, 0, 0));
        BlockPos stone = CAR_POS.offset(new BlockPos(0, 0, 1));
        inside.forEach(pos -> level.setBlock(pos, collision, 3));
        level.setBlock(outside, collision, 3);
        level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);

        placeCarBlock(level, player);
        inside.forEach(pos -> assertTrue(level.getBlockState(pos).isAir()));
        assertEquals(collision, level.getBlockState(outside));
        assertEquals(Blocks.STONE, level.getBlockState(stone).getBlock());

        // The cleared cells are refilled so the removal below can be shown to clear them as well.
        inside.forEach(pos -> level.setBlock(pos, collision, 3));
        level.removeBlock(CAR_POS, false);
        inside.forEach(pos -> assertTrue(level.getBlockState(pos).isAir()));
        assertEquals(collision, level.getBlockState(outside));
    }

    @Test
    void aCollisionSliceIsTheCellsPartOfTheShape() {
        // The two ints pick a cell by x and z steps from the car block. Facing north the outline
        // spans x -0.667 to 1.667, so the cell at step 0 is covered from 0 to 1 across.
        AABB middle = bounds(CarBlock.getCollisionSlice(Direction.NORTH, 0, 0));
        assertEquals(0.0, middle.minX);
        assertEquals(1.0, middle.maxX);
        // The slice starts 6/16 up, not at the floor of the cell.
        assertEquals(6.0 / 16.0, middle.minY, 1.0E-9);
        // One step along +X keeps x 1 to 1.667 of the outline, which is 0 to 2/3 inside that cell.
        AABB side = bounds(CarBlock.getCollisionSlice(Direction.NORTH, 1, 0));
        assertEquals(0.0, side.minX);
        assertEquals(2.0 / 3.0, side.maxX, 1.0E-9);
        // Facing east the z range -0.667 to 1.667 leaves 0 to 2/3 in the cell one step along +Z.
        AABB east = bounds(CarBlock.getCollisionSlice(Direction.EAST, 0, 1));
        assertEquals(2.0 / 3.0, east.maxZ, 1.0E-9);
        // Cells beyond the outline, two steps along x for north or four back along z for south,
        // give an empty shape.
        assertEquals(Shapes.empty(), CarBlock.getCollisionSlice(Direction.NORTH, 2, 0));
        assertEquals(Shapes.empty(), CarBlock.getCollisionSlice(Direction.SOUTH, 0, -4));
    }
}
