// Stand-in for Forge's ForgeRegistry (host API): ids to values, one registry per registry key.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    /** Minecraft's registration order. */
    public static final List<String> ORDER = List.of("block", "item", "block_entity_type", "entity_type", "creative_mode_tab");
    private static final List<ForgeRegistry<?>> ALL = new CopyOnWriteArrayList<>();
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    private ForgeRegistry(ResourceLocation name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceLocation name) {
        for (ForgeRegistry<?> registry : ALL) {
            if (registry.name.equals(name)) {
                return (ForgeRegistry<V>) registry;
            }
        }
        ForgeRegistry<V> created = new ForgeRegistry<>(name);
        ALL.add(created);
        return created;
    }

    public static <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return of(key.location());
    }

    /** Every namespace that has registered something. */
    public static Set<String> namespaces() {
        Set<String> namespaces = new TreeSet<>();
        ALL.forEach(registry -> registry.byId.keySet().forEach(id -> namespaces.add(id.getNamespace())));
        return namespaces;
    }

    public synchronized void register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + name);
        }
        byId.put(id, value);
        // A value given under two ids is kept under both and getKey gives the later; Forge throws.
        byValue.put(value, id);
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation key) {
        return byId.get(key);
    }

    /**
     * Returns the live map; Forge returns a set of entries keyed by ResourceKey.
     */
    public Map<ResourceLocation, V> getEntries() {
        return byId;
    }
}
