// Stand-in for GeckoLib's AnimationController (host API): runs its handler each frame and keeps the
// animation it plays, positioned by adjustTick.
package software.bernie.geckolib.animation;

import java.util.function.Function;

import software.bernie.geckolib.animatable.GeoAnimatable;

import org.jetbrains.annotations.Nullable;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final int transitionLength;
    @Nullable
    protected RawAnimation currentRawAnimation;
    @Nullable
    protected Animation currentAnimation;
    protected State animationState = State.STOPPED;
    protected boolean shouldResetTick;
    protected boolean needsAnimationReload;
    protected double tickOffset;
    protected double animationTick;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public RawAnimation getCurrentRawAnimation() {
        return currentRawAnimation;
    }

    @Nullable
    public Animation getCurrentAnimation() {
        return currentAnimation;
    }

    /** Where the current animation stands, in ticks. */
    public double getAnimationTick() {
        return animationTick;
    }

    public void setAnimation(RawAnimation animation) {
        if (needsAnimationReload || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            needsAnimationReload = true;
        }
    }

    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    /** Ticks since the animation (re)started; the first call after a reset gives 0. */
    protected double adjustTick(double tick) {
        if (shouldResetTick) {
            tickOffset = tick;
            shouldResetTick = false;
            return 0.0;
        }
        return Math.max(tick - tickOffset, 0.0);
    }

    /** One frame: the handler chooses, the chosen animation is looked up by name, and its tick is set. */
    public void process(AnimationState<T> state, double tick, Function<String, Animation> animations) {
        if (stateHandler.handle(state.withController(this)) == PlayState.STOP || currentRawAnimation == null) {
            animationState = State.STOPPED;
            currentAnimation = null;
            return;
        }
        if (needsAnimationReload || currentAnimation == null) {
            // Only the first stage's animation is looked up here, unlike GeckoLib, which plays
            // every stage of the RawAnimation in turn.
            currentAnimation = animations.apply(currentRawAnimation.getAnimationStages().get(0).animationName());
            needsAnimationReload = false;
            shouldResetTick = true;
            // Once TRANSITIONING is set, this stub never moves it to RUNNING, whereas GeckoLib
            // blends for transitionLength ticks and then runs.
            animationState = transitionLength > 0 ? State.TRANSITIONING : State.RUNNING;
        }
        // Only the tick is worked out; unlike GeckoLib, no keyframes are applied to the bones.
        animationTick = adjustTick(tick);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        STOPPED
    }
}
