// Stand-in for GeckoLib's Animation (host API): one animation read from an animation file.
package software.bernie.geckolib.animation;

public record Animation(String name) {
}
