/*
 * Registers nest blocks and items under the incubation namespace, a look-alike item under othermod
 * and, in one test, a seagull entity type under alexsmobs, each on its own EventBus after
 * TestHost.boot, then checks how the car takes nests and spawns seagulls from them. Test order is
 * fixed because the seagull type stays registered once it is registered: the second test relies on
 * its absence, so the test that registers it must run later. carWithNests gives each test a car
 * facing north with nests HAY, TWIG and HAY in slots 0 to 2.
 */
package com.dalbera.swingingcar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalbera.swingingcar.entity.CarEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.GameData;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Other mods' nests and seagull, registered as those mods would, through their own registers. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NestTest {
    /**
     * The height where a car stands on a block top at y 64: 65 - 0.3125.
     */
    private static final double Y = 64.6875;
    private static final DeferredRegister<Block> NEST_BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "incubation");
    private static final DeferredRegister<Item> NEST_ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "incubation");
    private static final DeferredRegister<Item> OTHER_ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "othermod");
    private static final RegistryObject<Block> HAY_NEST = NEST_BLOCKS.register("hay_nest", () -> new Block(BlockBehaviour.Properties.of()));
    private static final RegistryObject<Block> TWIG_NEST = NEST_BLOCKS.register("twig_nest", () -> new Block(BlockBehaviour.Properties.of()));
    private static final RegistryObject<Item> HAY_NEST_ITEM = NEST_ITEMS.register("hay_nest", () -> new BlockItem(HAY_NEST.get(), new Item.Properties()));
    private static final RegistryObject<Item> TWIG_NEST_ITEM = NEST_ITEMS.register("twig_nest", () -> new BlockItem(TWIG_NEST.get(), new Item.Properties()));
    private static final RegistryObject<Item> NEST_EGG = NEST_ITEMS.register("nest_egg", () -> new Item(new Item.Properties()));
    /**
     * Has the same path as the incubation hay nest but a different namespace.
     */
    private static final RegistryObject<Item> OTHER_NEST = OTHER_ITEMS.register("hay_nest", () -> new Item(new Item.Properties()));

    static {
        // The mod must be booted first. The class's own bus then carries only these three
        // registers, and posting the register events on it is what lets their RegistryObjects
        // resolve.
        TestHost.boot();
        EventBus bus = new EventBus();
        NEST_BLOCKS.register(bus);
        NEST_ITEMS.register(bus);
        OTHER_ITEMS.register(bus);
        GameData.postRegisterEvents(bus);
    }

    /**
     * A bare Mob subclass, enough for a registered seagull type to build an entity that the tests
     * can find and inspect.
     */
    static class Seagull extends Mob {
        Seagull(EntityType<? extends Seagull> type, Level level) {
            super(type, level);
        }
    }

    private static CarEntity carWithNests(TestHost.RecordingLevel level) {
        CarEntity car = TestHost.car(level, 0.5, Y, 0.5, Direction.NORTH);
        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(HAY_NEST_ITEM.get(), 4));
        // front is one block toward -z, the north side of a car facing north, and 1.5 up.
        Vec3 front = car.position().add(0.0, 1.5, -1.0);
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, front));
        player.holding(new ItemStack(TWIG_NEST_ITEM.get(), 2));
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, car.position().add(0.5, 1.5, 1.0)));
        player.holding(new ItemStack(HAY_NEST_ITEM.get(), 4));
        // Slot 0 is already taken by the first hay nest, so this second hit on the same spot falls
        // back to the first free slot, 2.
        assertEquals(InteractionResult.CONSUME, TestHost.useOnEntity(player, car, front));
        return car;
    }

    private static List<Seagull> seagulls(Level level) {
        return level.getAllEntities().stream().filter(Seagull.class::isInstance).map(Seagull.class::cast).toList();
    }

    @Test
    @Order(1)
    void onlyAnotherModsNestItemsCountAsNests() {
        assertEquals(CarEntity.NestType.HAY, CarEntity.NestType.fromStack(new ItemStack(HAY_NEST_ITEM.get())));
        assertEquals(CarEntity.NestType.TWIG, CarEntity.NestType.fromStack(new ItemStack(TWIG_NEST_ITEM.get())));
        // incubation:nest_egg and othermod:hay_nest both give NONE, so neither the namespace alone
        // nor the path alone makes a nest.
        assertEquals(CarEntity.NestType.NONE, CarEntity.NestType.fromStack(new ItemStack(NEST_EGG.get())));
        assertEquals(CarEntity.NestType.NONE, CarEntity.NestType.fromStack(new ItemStack(OTHER_NEST.get())));
        assertEquals(CarEntity.NestType.NONE, CarEntity.NestType.fromStack(new ItemStack(Items.WHEAT_SEEDS)));
    }

    @Test
    @Order(2)
    void nestsFillTheSlotUnderTheHitOrTheFirstFreeOneUntilFull() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = carWithNests(level);
        assertEquals(List.of(CarEntity.NestType.HAY, CarEntity.NestType.TWIG, CarEntity.NestType.HAY),
                List.of(car.getNestType(0), car.getNestType(1), car.getNestType(2)));
        // One grass place sound is played per nest placed.
        assertEquals(3, level.count("minecraft:block.grass.place"));

        TestHost.TestPlayer player = new TestHost.TestPlayer(level).holding(new ItemStack(TWIG_NEST_ITEM.get(), 2));
        // With all three slots full, the fourth nest is refused with a message and the stack keeps
        // both items.
        TestHost.useOnEntity(player, car, car.position().add(0.5, 1.5, 1.0));
        assertEquals("There is no room for another nest", player.lastMessage());
        assertEquals(2, player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // Without a seagull mod, the nest timers run out and nothing spawns.
        TestHost.tick(level, 6001);
        assertTrue(seagulls(level).isEmpty());
    }

    @Test
    @Order(3)
    void eachNestSpawnsAPersistentSeagullEvery6001Ticks() {
        DeferredRegister<EntityType<?>> entities = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "alexsmobs");
        entities.register("seagull", () -> EntityType.Builder.<Seagull>of(Seagull::new, MobCategory.CREATURE).sized(0.45F, 0.45F).build("seagull"));
        EventBus bus = new EventBus();
        entities.register(bus);
        // Registering the seagull type on its own bus makes it exist from here on, for this test
        // and every later test in the class.
        GameData.postRegisterEvents(bus);

        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = carWithNests(level);
        // 6000 ticks spawn nothing; the 6001st tick spawns one seagull per nest, three in all.
        TestHost.tick(level, 6000);
        assertTrue(seagulls(level).isEmpty());
        level.tick();
        List<Seagull> seagulls = seagulls(level);
        assertEquals(3, seagulls.size());
        for (Seagull seagull : seagulls) {
            // Each seagull must be persistent, turned to the car's facing in both head and body,
            // and start more than 1.3 above the car.
            assertTrue(seagull.isPersistenceRequired());
            assertEquals(car.getFacing().toYRot(), seagull.getYRot());
            assertEquals(car.getFacing().toYRot(), seagull.yBodyRot);
            assertTrue(seagull.getY() > car.getY() + 1.3);
        }
        // Another 6001 ticks bring one more seagull from each nest: 3 + 3 = 6.
        TestHost.tick(level, 6001);
        assertEquals(6, seagulls(level).size());

        // 300 seagulls: about 90 hold something, each of the three items about 30 times.
        for (int round = 0; round < 98; round++) {
            for (int slot = 0; slot < 3; slot++) {
                TestHost.reload(car, "NestSpawn" + slot, 0);
            }
            level.tick();
        }
        Map<Item, Long> held = seagulls(level).stream().collect(Collectors.groupingBy(
                seagull -> seagull.getItemBySlot(EquipmentSlot.MAINHAND).getItem(), Collectors.counting()));
        // Every seagull holds either nothing or one of three items, and all four outcomes must
        // show up among the 300.
        assertEquals(Set.of(Items.AIR, Items.WHEAT_SEEDS, Items.DEAD_BUSH, Items.SWEET_BERRIES), held.keySet());
        // If about 90 of the 300 hold something, about 210 are left empty-handed; the bounds of
        // 165 and 255 allow for chance.
        assertTrue(held.get(Items.AIR) > 165 && held.get(Items.AIR) < 255, held.toString());
    }

    @Test
    @Order(4)
    void nestsAreDrawnAsTheirBlocksAtTheirSlots() {
        TestHost.RecordingLevel level = new TestHost.RecordingLevel();
        CarEntity car = carWithNests(level);
        String printed = DrawingTest.draw(car);
        // Hay fills two slots and twig one, so the drawing holds two hay nest lines and one twig
        // nest line.
        assertEquals(2, printed.lines().filter(line -> line.startsWith("[draw] block incubation:hay_nest")).count());
        assertEquals(1, printed.lines().filter(line -> line.startsWith("[draw] block incubation:twig_nest")).count());

        // A front-down tilt lowers the two rear nests, by 0.0625 at half tilt; the front nest stays.
        double rearY = car.getNestLocalOffset(1).y;
        double frontY = car.getNestLocalOffset(2).y;
        TestHost.reload(car, "TiltTicks", 160);
        // At tilt 160, slot 1 drops by exactly 0.0625 (within 1.0E-9) while slot 2 keeps its
        // height. At -160, slot 1 is back at its untilted height.
        assertEquals(rearY - 0.0625, car.getNestLocalOffset(1).y, 1.0E-9);
        assertEquals(frontY, car.getNestLocalOffset(2).y);
        TestHost.reload(car, "TiltTicks", -160);
        assertEquals(rearY, car.getNestLocalOffset(1).y);
    }
}
