// Stand-in for Mojang's VertexConsumer (host API): the stand-in renderers print instead of writing vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
