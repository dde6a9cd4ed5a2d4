// Stand-in for Mojang DataFixerUpper's MapCodec (host API): the type a block's codec has; the stand-in encodes nothing.
package com.mojang.serialization;

public final class MapCodec<A> {
    public MapCodec() {
    }
}
