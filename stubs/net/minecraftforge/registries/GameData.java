// Stand-in for Forge's GameData (host API): fires registration on a mod bus in Minecraft's order.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class GameData {
    private GameData() {
    }

    public static void postRegisterEvents(IEventBus bus) {
        for (String name : ForgeRegistry.ORDER) {
            bus.post(new RegisterEvent(ForgeRegistry.of(ResourceLocation.fromNamespaceAndPath("minecraft", name))));
        }
    }
}
