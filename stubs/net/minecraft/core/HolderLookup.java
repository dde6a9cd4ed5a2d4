// Stand-in for Minecraft's HolderLookup (host API): the lookup provider handed to saving and loading.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
