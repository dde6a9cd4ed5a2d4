// Stand-in for Minecraft's InteractionHand (host API).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
