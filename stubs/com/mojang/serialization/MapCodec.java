// Stand-in for Mojang DataFixerUpper's MapCodec (host API): here it only keeps the factory a block is built with.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<?, A> factory;

    public MapCodec(Function<?, A> factory) {
        this.factory = factory;
    }
}
