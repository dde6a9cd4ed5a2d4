// Stand-in for Forge's IClientItemExtensions (host API): an item's client extensions, gathered once
// from its initializeClient.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {
    };
    Map<Item, IClientItemExtensions> BY_ITEM = new ConcurrentHashMap<>();

    static IClientItemExtensions of(Item item) {
        // Gathered on first lookup here; Forge gathers it when the item is constructed.
        return BY_ITEM.computeIfAbsent(item, key -> {
            IClientItemExtensions[] found = {DEFAULT};
            key.initializeClient(extensions -> found[0] = extensions);
            return found[0];
        });
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return Minecraft.getInstance().getItemRenderer().getBlockEntityRenderer();
    }
}
