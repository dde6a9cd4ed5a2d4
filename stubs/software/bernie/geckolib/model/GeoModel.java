// Stand-in for GeckoLib's GeoModel (host API): resolves the model, texture and animation files of an
// animatable from the classpath; a missing or broken one throws, as a missing asset fails in the game.
package software.bernie.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Reads the geo file's bones; they become the bones getBone finds. */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        List<GeoBone> bones = new ArrayList<>();
        for (JsonElement bone : readJson(location).getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones")) {
            bones.add(new GeoBone(bone.getAsJsonObject().get("name").getAsString()));
        }
        currentModel = new BakedGeoModel(bones);
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    /** The named animation of the animatable's animation file. */
    public Animation getAnimation(T animatable, String name) {
        ResourceLocation file = getAnimationResource(animatable);
        JsonObject animation = readJson(file).getAsJsonObject("animations").getAsJsonObject(name);
        if (animation == null) {
            throw new IllegalStateException("Unable to find animation " + name + " in " + file);
        }
        return new Animation(name);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }

    /** The asset on the classpath; a missing one throws. */
    public static URL getResource(ResourceLocation location) {
        URL url = GeoModel.class.getClassLoader().getResource("assets/" + location.getNamespace() + "/" + location.getPath());
        if (url == null) {
            throw new IllegalStateException("Missing resource " + location);
        }
        return url;
    }

    private static JsonObject readJson(ResourceLocation location) {
        try (InputStream in = getResource(location).openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + location, e);
        }
    }
}
