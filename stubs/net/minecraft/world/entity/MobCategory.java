// Stand-in for Minecraft's MobCategory (host API).
package net.minecraft.world.entity;

public enum MobCategory {
    CREATURE,
    MISC
}
