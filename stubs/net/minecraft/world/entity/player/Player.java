// Stand-in for Minecraft's Player (host API). Action-bar messages are printed, translated to English.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    public Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Sneaking. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public boolean isSpectator() {
        return false;
    }

    /** A sneaking player's eyes are lower. */
    public Vec3 getEyePosition() {
        return position().add(0.0, isShiftKeyDown() ? 1.27 : 1.62, 0.0);
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(getXRot(), getYRot());
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** A use on an entity that its interactAt passed on. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity.interact(this, hand);
    }

    /** A left click: unless the target skips the attack, it is hurt. */
    public void attack(Entity target) {
        if (!target.skipAttackInteraction(this)) {
            target.hurt(new DamageSource(this), 1.0F);
        }
    }
}
