// Stand-in for Minecraft's TextureAtlas (host API).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png");

    /**
     * Unlike Minecraft's TextureAtlas, this stub can't be constructed.
     */
    private TextureAtlas() {
    }
}
