// Stand-in for Minecraft's Packet (host API).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
