// Stand-in for Minecraft's SimpleParticleType (host API).
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
