// Stand-in for Minecraft's EntityDataSerializers (host API).
package net.minecraft.network.syncher;

public final class EntityDataSerializers {
    /**
     * Empty markers here; Minecraft's serializers write and read values for the network.
     */
    public static final EntityDataSerializer<Byte> BYTE = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Boolean> BOOLEAN = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
