// Stand-in for Minecraft's DamageSource (host API): the stand-in keeps no more than that damage was dealt.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    public DamageSource(@Nullable Entity attacker) {
    }
}
