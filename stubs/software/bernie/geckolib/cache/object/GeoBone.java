// Stand-in for GeckoLib's GeoBone (host API): a named bone and its rotation in radians.
package software.bernie.geckolib.cache.object;

public class GeoBone {
    private final String name;
    private float rotX;
    private float rotY;
    private float rotZ;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }

    public void setRotZ(float rotZ) {
        this.rotZ = rotZ;
    }

    @Override
    public String toString() {
        return String.format("%s (%.2f, %.2f, %.2f)", name, Math.toDegrees(rotX), Math.toDegrees(rotY), Math.toDegrees(rotZ));
    }
}
