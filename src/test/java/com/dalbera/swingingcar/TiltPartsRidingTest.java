/*
 * JUnit tests drive a CarEntity through TestHost. Each test builds its own RecordingLevel, places
 * a car and TestPlayers at offsets from it, ticks the level, and then checks the car's tilt, its
 * CarPartEntity pieces, the results of interactions and the rider's position. Tilt is read as a
 * whole number of 1/320 steps. Saved values such as TiltTicks are forced through TestHost.reload,
 * so a test can start from any tilt. The tests cover four things: nearby players tip the car one
 * step per tick, nobody near lets it ease back toward zero, parts pass use and damage to their car
 * and rejoin it after a reload, and a repaired car seats one driver.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarPartEntity;
import com.dalbera.swingingcar.registry.ModEntities;
import com.dalbera.swingingcar.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TiltPartsRidingTest {
    private static final double Y = 64.6875;

    static {
        // Referencing TestHost runs its static RENDERERS initializer, which boots the mod once,
        // before any test reads a registry supplier such as ModEntities.CAR.
        TestHost.boot();
    }

    /**
     * Scales the progress at partial tick 0 by 320 and rounds, so results read in the same steps
     * as the saved TiltTicks. For example, TiltTicks 10 eased two ticks reads 8.
     */
    private static int tilt(CarEntity car) {
        return Math.round(car.getTiltProgress(0.0F) * 320);
    }

    /**
     * The offsets are from the car's position and the player faces yaw 0. The TestPlayer
     * constructor has already added the player to the level, so it is counted on the next tick.
     */
    private static TestHost.TestPlayer playerAt(Level level, CarEntity car, double dx, double dy, double dz) {
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        player.moveTo(car.getX() + dx, car.getY() + dy, car.getZ() + dz, 0.0F, 0.0F);
        return player;
    }

    /**
     * Collects every CarPartEntity in the level, whichever car owns it, which is why the reload
     * test counts two cars' parts together.
     */
    private static List<CarPartEntity> parts(Level level) {
        return level.getAllEntities().stream().filter(CarPartEntity.class::isInstance).map(CarPartEntity.class::cast).toList();
    }

    @Test
    void playersInFrontTiltTheCarFrontDownAndBehindRearDown() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        TestHost.TestPlayer front = playerAt(level, car, 0.0, 0.0, -2.0);
        TestHost.tick(level, 5);
        // A player 2 blocks north of a north-facing car stands in front, and each of the five
        // ticks adds one step: 0 to 5.
        assertEquals(5, tilt(car));

        TestHost.TestPlayer behind = playerAt(level, car, 0.0, 0.0, 2.0);
        TestHost.tick(level, 3);
        // One player in front and one behind cancel, so the tilt holds at 5.
        assertEquals(5, tilt(car));
        front.discard();
        TestHost.tick(level, 8);
        // With only the rear player left, each of the 8 ticks takes one step off: 5 - 8 = -3.
        assertEquals(-3, tilt(car));

        TestHost.reload(car, "TiltTicks", -319);
        TestHost.tick(level, 2);
        // The rear player is still there, so -319 would reach -321 after two ticks, but the tilt
        // stops at -320.
        assertEquals(-320, tilt(car));
    }

    @Test
    void theTiltRelaxesWithNobodyNearASpectatorOrSomeoneOnTheRoof() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        TestHost.reload(car, "TiltTicks", 10);
        TestHost.tick(level, 2);
        // With nobody near, a tilt of 10 eases one step per tick toward zero: 10, 9, 8.
        assertEquals(8, tilt(car));

        // Counted, the spectator in front would tip the car further; counted, the one on the roof would hold it.
        TestHost.TestPlayer spectator = playerAt(level, car, 0.0, 0.0, -2.0);
        spectator.spectator = true;
        level.tick();
        // Going from 8 to 7 is the same one-step ease as with nobody near, so the spectator
        // changed nothing.
        assertEquals(7, tilt(car));

        playerAt(level, car, 0.0, 0.0, -2.0);
        playerAt(level, car, 0.0, 1.5, 1.0);
        level.tick();
        assertEquals(6, tilt(car));
    }

    @Test
    void tiltSidesTurnWithAnXFacing() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.EAST);
        TestHost.TestPlayer player = playerAt(level, car, -2.0, 0.0, 0.0);
        TestHost.tick(level, 3);
        // For an east-facing car, a player 2 blocks west raises the tilt, 0 to 3 over three ticks.
        assertEquals(3, tilt(car));
        player.discard();
        playerAt(level, car, 0.0, 0.0, -0.8);
        TestHost.tick(level, 3);
        // A player 0.8 to the side keeps the tilt at 3 for three ticks; with nobody near it would
        // have eased to 0.
        assertEquals(3, tilt(car));
    }

    @Test
    void theCarKeepsOnePartOfEachTypeHoldingTheBoxItComputesForItsTiltStage() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.SOUTH);
        level.tick();
        List<CarPartEntity> parts = parts(level);
        // 22 parts, and the reload test finds 22 distinct types among them, so each PartType
        // appears exactly once.
        assertEquals(22, parts.size());
        EnumSet<CarPartEntity.PartType> types = EnumSet.noneOf(CarPartEntity.PartType.class);
        parts.forEach(part -> types.add(part.getPartType()));
        assertEquals(EnumSet.allOf(CarPartEntity.PartType.class), types);

        AABB level0 = car.getBoundingBox();
        // TiltTicks 42 must give a car box unlike the untilted one. Boxes here are compared by
        // their printed form.
        TestHost.reload(car, "TiltTicks", 42);
        level.tick();
        AABB stage2 = car.getBoundingBox();
        assertNotEquals(level0.toString(), stage2.toString());
        for (CarPartEntity part : parts) {
            assertSame(car, part.getParentCar());
            // After a tick, every part holds exactly the box the car computes for that part's type
            // at the current tilt.
            assertEquals(car.computePartBoundingBox(part.getPartType()).toString(), part.getBoundingBox().toString());
        }
        TestHost.reload(car, "TiltTicks", 80);
        level.tick();
        // TiltTicks 80 gives the same car box as 42, so both values fall in one box stage.
        assertEquals(stage2.toString(), car.getBoundingBox().toString());
    }

    @Test
    void partsPassUseAndDamageToTheCarAndGoWithIt() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        level.tick();
        // Picks the one BODY_LEFT part; the variable name is only the test's label.
        CarPartEntity frontLeft = parts(level).stream().filter(p -> p.getPartType() == CarPartEntity.PartType.BODY_LEFT).findFirst().orElseThrow();
        // The hit is re-based to the car, so a use at the car's front reaches its bumper.
        TestHost.TestPlayer player = new TestHost.TestPlayer(level);
        Vec3 frontOfCar = car.position().add(-0.3, 1.0, -2.9);
        // The empty-handed use on the part is consumed, leaves isPlantReady false and drops one
        // ItemEntity into the level.
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, frontLeft, frontOfCar));
        assertFalse(car.isPlantReady());
        assertEquals(1, level.getAllEntities().stream().filter(ItemEntity.class::isInstance).count());

        player.holding(new ItemStack(ModItems.CAR_DOORS.get()));
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, frontLeft, frontOfCar));
        // Holding CAR_DOORS, the same use on the part raises the car's repair stage to 2.
        assertEquals(2, car.getRepairStage());

        player.attack(frontLeft);
        assertTrue(car.hurtMarked);
        // Hitting the part marks the car as hurt, not the part.
        assertFalse(frontLeft.hurtMarked);

        car.discard();
        // Discarding the car removes every part with it.
        parts(level).forEach(part -> assertTrue(part.isRemoved()));
    }

    @Test
    void afterARestartEachSavedPartFindsItsOwnCarAgain() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.WEST);
        level.tick();
        List<CompoundTag> saved = new ArrayList<>();
        parts(level).forEach(part -> saved.add(part.saveWithoutId(new CompoundTag())));
        CompoundTag carTag = car.saveWithoutId(new CompoundTag());

        TestHost.RecordingLevel reloaded = new TestHost.RecordingLevel();
        // A second car is placed first, so it takes a runtime id in the new level and brings its
        // own 22 parts.
        CarEntity other = TestHost.car(reloaded, 20.5, Y, 0.5, Direction.NORTH);
        CarEntity loaded = new CarEntity(ModEntities.CAR.get(), reloaded);
        loaded.load(carTag);
        reloaded.addFreshEntity(loaded);
        List<CarPartEntity> loadedParts = new ArrayList<>();
        for (CompoundTag tag : saved) {
            // Runtime ids start over after a restart, so the old car's id may now name another car.
            tag.putInt("ParentId", other.getId());
            CarPartEntity part = new CarPartEntity(ModEntities.CAR_PART.get(), reloaded);
            part.load(tag);
            reloaded.addFreshEntity(part);
            loadedParts.add(part);
        }
        TestHost.tick(reloaded, 2);
        // 44 = other's 22 + the 22 loaded parts, so loaded made no fresh set of its own.
        assertEquals(44, parts(reloaded).size());
        assertEquals(22, loadedParts.stream().map(CarPartEntity::getPartType).distinct().count());
        loadedParts.forEach(part -> {
            // Each part must reach loaded even though its ParentId named other, and its ParentId
            // is then rewritten to loaded's id.
            assertSame(loaded, part.getParentCar());
            assertEquals(loaded.getId(), part.getParentId());
        });
    }

    @Test
    void aRepairedCarCarriesOneRiderAtTheDriversSeat() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.EAST);
        TestHost.TestPlayer driver = new TestHost.TestPlayer(level);
        Vec3 seat = car.position().add(0.0, 1.0, 0.0);
        // An unrepaired car refuses a rider.
        assertEquals(InteractionResult.PASS, TestHost.useOnEntity(driver, car, seat));
        car.setRepairStage(6);
        driver.setShiftKeyDown(true);
        // Stage 6 makes the car rideable, but a sneaking player still gets PASS.
        assertEquals(InteractionResult.PASS, TestHost.useOnEntity(driver, car, seat));
        driver.setShiftKeyDown(false);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(driver, car, seat));
        assertSame(car, driver.getVehicle());

        TestHost.TestPlayer second = new TestHost.TestPlayer(level);
        // With the driver seated, a second player is refused.
        assertEquals(InteractionResult.PASS, TestHost.useOnEntity(second, car, seat));
        assertFalse(second.isPassenger());

        level.tick();
        // For an east-facing car, the seat sits 0.455 forward along +x, 0.1675 down and 0.615 to
        // the left along -z from the car's origin.
        assertEquals(0.5 + 0.455, driver.getX(), 1.0E-9);
        assertEquals(Y - 0.1675, driver.getY(), 1.0E-9);
        assertEquals(0.5 - 0.615, driver.getZ(), 1.0E-9);
        assertEquals(car.getYRot(), driver.yBodyRot);

        // The driver sits behind the middle, so were it counted the rear would go further down.
        TestHost.reload(car, "TiltTicks", -200);
        level.tick();
        // -200 eases to -199 as with nobody near, so the seated driver is not counted.
        assertEquals(-199, tilt(car));
        // The driver's height moves with the tilt, so the rider follows the car's pitch.
        assertNotEquals(Y - 0.1675, driver.getY(), 1.0E-3);
    }
}
