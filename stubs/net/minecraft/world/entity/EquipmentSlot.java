// Stand-in for Minecraft's EquipmentSlot (host API).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND
}
