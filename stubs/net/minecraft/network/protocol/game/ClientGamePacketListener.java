// Stand-in for Minecraft's ClientGamePacketListener (host API).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
