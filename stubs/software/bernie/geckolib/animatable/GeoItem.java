// Stand-in for GeckoLib's GeoItem (host API).
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
