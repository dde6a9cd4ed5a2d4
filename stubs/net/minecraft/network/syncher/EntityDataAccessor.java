// Stand-in for Minecraft's EntityDataAccessor (host API).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
