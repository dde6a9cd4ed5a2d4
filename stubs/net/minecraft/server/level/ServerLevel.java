// Stand-in for Minecraft's ServerLevel (host API): the server side of a world.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    @Nullable
    public Entity getEntity(UUID uuid) {
        return getAllEntities().stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double xDist, double yDist, double zDist, double speed) {
        // Only prints and returns count, where Minecraft sends to nearby players and returns how
        // many it reached.
        System.out.printf("[particles] %d x %s at %.2f %.2f %.2f%n", count, type, x, y, z);
        return count;
    }
}
