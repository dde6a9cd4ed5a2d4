// Stand-in for Mojang DataFixerUpper's MapCodec (host API): here it keeps nothing of the block it is made for.
package com.mojang.serialization;

public final class MapCodec<A> {
    public MapCodec() {
    }
}
