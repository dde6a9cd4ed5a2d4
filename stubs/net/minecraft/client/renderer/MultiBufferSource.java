// Stand-in for Minecraft's MultiBufferSource (host API): the stand-in renderers print instead of buffering.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
