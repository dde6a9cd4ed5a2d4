// Stand-in for Forge's IEventBus (host API).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Puts a class's static @SubscribeEvent methods on this bus. */
    void register(Object target);

    <T> void addListener(Class<T> eventType, Consumer<T> listener);

    void post(Object event);
}
