// Stand-in for GeckoLib's GeoBlockEntity (host API).
package software.bernie.geckolib.animatable;

public interface GeoBlockEntity extends GeoAnimatable {
}
