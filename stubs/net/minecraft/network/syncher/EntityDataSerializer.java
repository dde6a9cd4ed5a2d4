// Stand-in for Minecraft's EntityDataSerializer (host API).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
