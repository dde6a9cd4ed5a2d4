// Stand-in for GeckoLib's GeoEntity (host API).
package software.bernie.geckolib.animatable;

public interface GeoEntity extends GeoAnimatable {
}
