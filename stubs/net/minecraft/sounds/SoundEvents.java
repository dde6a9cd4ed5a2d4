// Stand-in for Minecraft's SoundEvents (host API): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent BONE_MEAL_USE = of("item.bone_meal.use");
    public static final SoundEvent GRASS_PLACE = of("block.grass.place");
    public static final SoundEvent GRASS_BREAK = of("block.grass.break");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        // Unregistered in this stub; Minecraft registers each sound in its built-in registry.
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
