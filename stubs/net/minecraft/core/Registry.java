// Stand-in for Minecraft's Registry (host API): the type a registry key points at.
package net.minecraft.core;

public interface Registry<T> {
}
