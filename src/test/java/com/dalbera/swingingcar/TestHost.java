package com.dalbera.swingingcar;

import com.dalbera.swingingcar.entity.CarEntity;
import com.dalbera.swingingcar.example.SwingingCarExample;
import com.dalbera.swingingcar.registry.ModEntities;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;

/** The mod booted once, as the example boots it, and the host's side of a player's actions. */
final class TestHost {
    static final EntityRenderersEvent.RegisterRenderers RENDERERS = SwingingCarExample.boot();

    private TestHost() {
    }

    /** A server level that also keeps the sounds it plays. */
    static class RecordingLevel extends ServerLevel {
        final List<String> sounds = new ArrayList<>();

        @Override
        public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
            sounds.add(sound.toString());
            super.playSound(except, pos, sound, source, volume, pitch);
        }

        long count(String sound) {
            return sounds.stream().filter(sound::equals).count();
        }
    }

    /** A player that keeps its action-bar messages as the English text shown. */
    static class TestPlayer extends Player {
        final List<String> messages = new ArrayList<>();
        boolean spectator;

        TestPlayer(Level level) {
            super(level);
            level.addFreshEntity(this);
        }

        @Override
        public void displayClientMessage(Component message, boolean actionBar) {
            messages.add(message.getString());
        }

        @Override
        public boolean isSpectator() {
            return spectator;
        }

        String lastMessage() {
            return messages.get(messages.size() - 1);
        }

        TestPlayer holding(ItemStack stack) {
            setItemInHand(InteractionHand.MAIN_HAND, stack);
            return this;
        }
    }

    static void boot() {
        // Touching RENDERERS boots the mod once for every test class.
    }

    /** A use of the held item on a block's face, as ServerPlayerGameMode.useItemOn takes it. */
    static InteractionResult useOnBlock(Player player, BlockPos pos, Direction face) {
        Vec3 hit = new Vec3(pos.getX() + 0.5 + face.getStepX() * 0.5, pos.getY() + 0.5 + face.getStepY() * 0.5, pos.getZ() + 0.5 + face.getStepZ() * 0.5);
        return new ServerPlayerGameMode().useItemOn(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND),
                InteractionHand.MAIN_HAND, new BlockHitResult(hit, face, pos, false));
    }

    /** A use on an entity at a world point: interactAt with the hit relative to it, then interactOn if that passed. */
    static InteractionResult useOnEntity(Player player, Entity entity, Vec3 worldHit) {
        InteractionResult result = entity.interactAt(player, worldHit.subtract(entity.position()), InteractionHand.MAIN_HAND);
        return result == InteractionResult.PASS ? player.interactOn(entity, InteractionHand.MAIN_HAND) : result;
    }

    /** A car standing in the level at (x, y, z), facing the given way. */
    static CarEntity car(Level level, double x, double y, double z, Direction facing) {
        CarEntity car = new CarEntity(ModEntities.CAR.get(), level);
        car.moveTo(x, y, z, facing.toYRot(), 0.0F);
        car.setFacing(facing);
        car.updateBoundingBox();
        level.addFreshEntity(car);
        return car;
    }

    /** Sets saved values on an entity through the host's save and load. */
    static void reload(Entity entity, String key, int value) {
        CompoundTag tag = entity.saveWithoutId(new CompoundTag());
        tag.putInt(key, value);
        entity.load(tag);
    }

    static void tick(Level level, int times) {
        for (int i = 0; i < times; i++) {
            level.tick();
        }
    }

    /** What the stand-in prints while the action runs. */
    static String printed(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }
}
