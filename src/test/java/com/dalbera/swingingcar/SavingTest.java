/*
 * Round-trips the car's state through NBT: CarEntity and CarPartEntity with saveWithoutId and
 * load, and CarBlockEntity with saveWithoutMetadata and loadWithComponents. Tags are compared
 * through their string form, so key names, values and order must all match. The tests also fix the
 * defaults for missing keys and the limits that out-of-range values are brought into. They also
 * check that timers read from a tag keep counting after the copy joins a level.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.entity.CarPartEntity;
import com.dalbera.swingingcar.registry.ModBlocks;
import com.dalbera.swingingcar.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class SavingTest {
    static {
        TestHost.boot();
    }

    /**
     * Writes into a fresh tag on each call, so each call reflects the car's state at that moment.
     */
    private static CompoundTag saved(CarEntity car) {
        return car.saveWithoutId(new CompoundTag());
    }

    /**
     * Facing is set to WEST before loading, so a tag without a facing keeps WEST; the car is then
     * added to the level so its ticks run.
     */
    private static CarEntity loaded(TestHost.RecordingLevel level, CompoundTag tag) {
        CarEntity car = new CarEntity(ModEntities.CAR.get(), level);
        car.setFacing(Direction.WEST);
        car.load(tag);
        level.addFreshEntity(car);
        return car;
    }

    @Test
    void aCarComesBackWithEveryValueAndItsTimersGoOn() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 3.5, 70.0, -2.5, Direction.EAST);
        car.setRepairStage(6);
        CompoundTag tag = saved(car);
        tag.putInt("TiltTicks", -150);
        tag.putInt("NestSlot0", 2);
        tag.putInt("NestSlot2", 1);
        tag.putInt("NestSpawn0", 40);
        tag.putInt("NestSpawn2", 7);
        tag.putInt("PlantType", 2);
        tag.putBoolean("PlantReady", false);
        tag.putInt("PlantRegrowTicks", 3);
        tag.putInt("LevelupDelay", 5);
        // The edited tag is loaded into the same car, so the save below carries these values.
        car.load(tag);

        TestHost.RecordingLevel reloaded = new TestHost.RecordingLevel();
        CarEntity copy = loaded(reloaded, saved(car));
        // Saving the copy must give the very same tag string as saving the original.
        assertEquals(saved(car).toString(), saved(copy).toString());
        assertEquals(6, copy.getRepairStage());
        assertEquals(Direction.EAST, copy.getFacing());
        // Nest slot value 2 reads back as HAY and plant value 2 as SWEET_BERRIES.
        assertEquals(CarEntity.NestType.HAY, copy.getNestType(0));
        assertEquals(CarEntity.PlantType.SWEET_BERRIES, copy.getPlantType());

        // PlantRegrowTicks 3 keeps the plant unready for two ticks and makes it ready on the
        // third.
        TestHost.tick(reloaded, 2);
        assertFalse(copy.isPlantReady());
        reloaded.tick();
        assertTrue(copy.isPlantReady());
        // LevelupDelay 5 has not run out after three ticks; the level-up sound plays by the fifth.
        assertEquals(0, reloaded.count("minecraft:entity.player.levelup"));
        TestHost.tick(reloaded, 2);
        assertEquals(1, reloaded.count("minecraft:entity.player.levelup"));
    }

    @Test
    void missingKeysGiveTheDefaultsAndOutOfRangeValuesAreClamped() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CompoundTag empty = new CompoundTag();
        // An empty tag leaves every value at its default, and the facing set before loading stays.
        CarEntity defaults = loaded(level, empty);
        assertEquals(1, defaults.getRepairStage());
        assertEquals(Direction.WEST, defaults.getFacing());
        assertEquals(CarEntity.NestType.NONE, defaults.getNestType(1));
        assertEquals(CarEntity.PlantType.FERN, defaults.getPlantType());
        assertEquals(0, saved(defaults).getInt("LevelupDelay"));
        assertEquals(0.0F, defaults.getTiltProgress(0.0F));

        CompoundTag wild = new CompoundTag();
        // Stage, tilt and timers are brought into range, while a nest or plant number outside its
        // enum falls back to NONE or FERN.
        wild.putInt("RepairStage", 9);
        wild.putInt("TiltTicks", 999);
        wild.putInt("NestSlot1", 7);
        wild.putInt("PlantType", 9);
        wild.putInt("NestSpawn1", -5);
        wild.putInt("PlantRegrowTicks", -5);
        CarEntity clamped = loaded(level, wild);
        assertEquals(6, clamped.getRepairStage());
        // 999 tilt ticks save as 320; -999 below comes back as -320.
        assertEquals(320, saved(clamped).getInt("TiltTicks"));
        assertEquals(CarEntity.NestType.NONE, clamped.getNestType(1));
        assertEquals(CarEntity.PlantType.FERN, clamped.getPlantType());
        assertEquals(0, saved(clamped).getInt("NestSpawn1"));
        assertEquals(0, saved(clamped).getInt("PlantRegrowTicks"));
        wild.putInt("RepairStage", -3);
        wild.putInt("TiltTicks", -999);
        // Reloading over an existing car applies the lower limits too: stage -3 becomes 1.
        clamped.load(wild);
        assertEquals(1, clamped.getRepairStage());
        assertEquals(-320, saved(clamped).getInt("TiltTicks"));
    }

    @Test
    void aPartKeepsItsParentAndTypeWithTheTypeClamped() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = TestHost.car(level, 0.5, 64.6875, 0.5, Direction.NORTH);
        CarPartEntity part = new CarPartEntity(ModEntities.CAR_PART.get(), level, car, CarPartEntity.PartType.ROOF_MAIN_RIGHT);
        CompoundTag tag = part.saveWithoutId(new CompoundTag());
        CarPartEntity copy = new CarPartEntity(ModEntities.CAR_PART.get(), level);
        copy.load(tag);
        level.addFreshEntity(copy);
        // The copy joins the car's level and ticks once before its parent is checked.
        copy.tick();
        assertSame(car, copy.getParentCar());
        assertEquals(CarPartEntity.PartType.ROOF_MAIN_RIGHT, copy.getPartType());
        // PartType 40 and -3 are expected to end up as BODY_REAR_MIDDLE_RIGHT and BODY_LEFT.
        tag.putInt("PartType", 40);
        copy.load(tag);
        assertEquals(CarPartEntity.PartType.BODY_REAR_MIDDLE_RIGHT, copy.getPartType());
        tag.putInt("PartType", -3);
        copy.load(tag);
        assertEquals(CarPartEntity.PartType.BODY_LEFT, copy.getPartType());
    }

    @Test
    void theCarBlockEntityKeepsItsStageTiltAndLevelUpDelayWithinRange() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        BlockPos pos = new BlockPos(0, 65, 0);
        level.setBlock(pos, ModBlocks.CAR.get().defaultBlockState(), 3);
        CarBlockEntity car = (CarBlockEntity) level.getBlockEntity(pos);
        CompoundTag tag = new CompoundTag();
        tag.putInt("RepairStage", 5);
        tag.putInt("TiltTicks", -100);
        tag.putInt("LevelupDelay", 4);
        car.loadWithComponents(tag, level.registryAccess());
        // In-range values save back to exactly the loaded tag, with no extra keys.
        assertEquals(tag.toString(), car.saveWithoutMetadata(level.registryAccess()).toString());

        // Below range, stage 0 becomes 1, tilt -999 becomes -320 and delay -5 becomes 0; stage 9
        // then becomes 6.
        tag.putInt("RepairStage", 0);
        tag.putInt("TiltTicks", -999);
        tag.putInt("LevelupDelay", -5);
        car.loadWithComponents(tag, level.registryAccess());
        CompoundTag clamped = car.saveWithoutMetadata(level.registryAccess());
        assertEquals(1, clamped.getInt("RepairStage"));
        assertEquals(-320, clamped.getInt("TiltTicks"));
        assertEquals(0, clamped.getInt("LevelupDelay"));
        tag.putInt("RepairStage", 9);
        car.loadWithComponents(tag, level.registryAccess());
        assertEquals(6, car.getRepairStage());
    }
}
