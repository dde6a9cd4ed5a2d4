// Stand-in for Minecraft's SoundSource (host API).
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS,
    BLOCKS
}
