/*
 * Tests the plant on the car's bumper through TestHost. Each test spawns a car in a
 * RecordingLevel, gives a TestPlayer a stack and clicks a point relative to the car with
 * useOnEntity. It then checks drops, recorded sounds, captured console output and the car's plant
 * state. Whether a click reaches the plant depends only on the hit point, so the bumper point and
 * the car's facing must agree.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.client.model.CarEntityModel;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarPartEntity;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PlantTest {
    /**
     * Height at which every car in this file is spawned; player positions below are given at the
     * same height.
     */
    private static final double Y = 64.6875;

    static {
        // Runs once when the class is initialised, so the host is booted before any test creates a
        // level, stack or entity.
        TestHost.boot();
    }

    /**
     * Yields one entry per ItemEntity, not per item in its stack, so ten fern entries mean ten
     * separate drops.
     */
    private static List<Item> drops(Level level) {
        return level.getAllEntities().stream().filter(ItemEntity.class::isInstance).map(e -> ((ItemEntity) e).getItem().getItem()).toList();
    }

    /**
     * One block up and 2.9 toward -Z from the car, the bumper of the north-facing cars it is used
     * with; the south-facing car in the harvest test uses +2.9 instead.
     */
    private static Vec3 bumper(CarEntity car) {
        return car.position().add(0.0, 1.0, -2.9);
    }

    @Test
    void boneMealOnTheBumperDropsTenHarvests() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(Items.BONE_MEAL, 2));
        // printed captures what the use writes to the console, so the particle bursts and the
        // level event can be counted from it.
        String printed = TestHost.printed(() -> assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, bumper(car))));
        assertEquals(10, drops(level).stream().filter(Items.FERN::equals).count());
        // Three separate bursts of twelve particles each, matched line by line.
        assertEquals(3, printed.lines().filter(line -> line.startsWith("[particles] 12 x minecraft:happy_villager")).count());
        assertTrue(printed.contains("[level event] 2005"));
        assertEquals(1, level.count("minecraft:item.bone_meal.use"));
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        // Unlike the plain harvest below, bone meal leaves the plant ready.
        assertTrue(car.isPlantReady());
    }

    @Test
    void aPlantItemOnTheBumperOnlyMakesThatPlantReadyAndTheTextureFollows() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(Items.GLOW_BERRIES, 2));
        // Two blocks toward +Z misses the bumper of a north-facing car, so the click passes and
        // the plant keeps its default FERN.
        assertEquals(InteractionResult.PASS, TestHost.useOnEntity(player, car, car.position().add(0.0, 1.0, 2.0)));
        assertEquals(CarEntity.PlantType.FERN, car.getPlantType());

        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, bumper(car)));
        assertEquals(CarEntity.PlantType.GLOW_BERRIES, car.getPlantType());
        assertTrue(car.isPlantReady());
        assertEquals(1, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertEquals("swingingcar:textures/block/car_glowberries.png", new CarEntityModel().getTextureResource(car).toString());
        // Each plant item swaps the plant shown on the bumper; only the render stack is checked,
        // not the result of the use.
        for (Item plant : List.of(Items.SWEET_BERRIES, Items.DEAD_BUSH, Items.WHEAT_SEEDS)) {
            player.holding(new ItemStack(plant));
            TestHost.useOnEntity(player, car, bumper(car));
            assertEquals(plant, car.getPlantRenderStack().getItem());
        }
    }

    @Test
    void harvestingLeavesThePlantUnreadyFor2400Ticks() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.SOUTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(Items.STONE));
        Vec3 southBumper = car.position().add(0.0, 1.0, 2.9);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, southBumper));
        // A plain harvest drops a single fern, against ten with bone meal, and a second click on
        // the unready plant passes.
        assertEquals(List.of(Items.FERN), drops(level));
        assertFalse(car.isPlantReady());
        assertEquals("swingingcar:textures/block/car.png", new CarEntityModel().getTextureResource(car).toString());
        assertEquals(InteractionResult.PASS, TestHost.useOnEntity(player, car, southBumper));

        // Still unready after 2399 ticks, ready on the 2400th.
        TestHost.tick(level, 2399);
        assertFalse(car.isPlantReady());
        level.tick();
        assertTrue(car.isPlantReady());
        // Exactly one bone-meal-use sound is recorded in the whole test, although no bone meal was
        // ever held.
        assertEquals(1, level.count("minecraft:item.bone_meal.use"));
    }

    @Test
    void sneakingWithAnEmptyHandOrAttackingTheBumperGivesAReadyFern() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        level.tick();
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(Items.SWEET_BERRIES, 3));
        TestHost.useOnEntity(player, car, bumper(car));
        // A plain click with an empty hand comes first; its result is not checked, and only the
        // sneaking click after it is expected to reset the plant.
        TestHost.useOnEntity(player.holding(ItemStack.EMPTY), car, bumper(car));
        player.setShiftKeyDown(true);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, bumper(car)));
        assertEquals(CarEntity.PlantType.FERN, car.getPlantType());
        assertTrue(car.isPlantReady());

        // Standing before the car, looking down at its bumper.
        player.moveTo(0.0, Y, -4.5, 0.0F, 30.0F);
        // orElseThrow fails the test if the car has no BODY_LEFT part in the level.
        CarPartEntity frontLeft = level.getAllEntities().stream().filter(CarPartEntity.class::isInstance).map(CarPartEntity.class::cast)
                .filter(p -> p.getPartType() == CarPartEntity.PartType.BODY_LEFT).findFirst().orElseThrow();
        // The sneaking attack must reset the plant whether it lands on the car itself or on one of
        // its part entities.
        for (var target : List.of(car, frontLeft)) {
            player.setShiftKeyDown(false);
            // Sneaking is off while the dead bush is planted by a normal use, then on again for
            // the attack.
            TestHost.useOnEntity(player.holding(new ItemStack(Items.DEAD_BUSH)), car, bumper(car));
            player.setShiftKeyDown(true);
            player.attack(target);
            assertEquals(CarEntity.PlantType.FERN, car.getPlantType());
            // hurtMarked stays false, so the attack went to the plant and dealt no hit to the car.
            assertFalse(car.hurtMarked);
        }
        // From the +Z side, facing the car, the same attack does not reach the bumper and hurts
        // the car.
        player.moveTo(0.0, Y, 4.5, 180.0F, 30.0F);
        player.attack(car);
        assertTrue(car.hurtMarked);
    }
}
