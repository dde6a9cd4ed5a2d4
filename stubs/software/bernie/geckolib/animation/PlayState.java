// Stand-in for GeckoLib's PlayState (host API).
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE,
    STOP
}
