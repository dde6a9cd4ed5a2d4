// Stand-in for Minecraft's ParticleOptions (host API).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
