// Stand-in for Minecraft's ResourceKey (host API): names a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(ResourceLocation location) {
        // A new key on each call, unlike Minecraft, which interns keys so equal locations give the
        // same instance.
        return new ResourceKey<>(location);
    }

    public ResourceLocation location() {
        return location;
    }
}
