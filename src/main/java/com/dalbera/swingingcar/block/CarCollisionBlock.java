/*
 * Block type whose placed cells each get a CarCollisionBlockEntity through newBlockEntity; codec()
 * hands the base class a codec that rebuilds the block from its Properties alone.
 */
package com.dalbera.swingingcar.block;

import com.mojang.serialization.MapCodec;
import com.dalbera.swingingcar.block.entity.CarCollisionBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Invisible block that CarBlock can set around itself; its block entity remembers which car it
 * belongs to.
 */
public class CarCollisionBlock extends BaseEntityBlock {
    /**
     * simpleCodec covers only the block Properties, which is all the single constructor takes.
     */
    public static final MapCodec<CarCollisionBlock> CODEC = simpleCodec(CarCollisionBlock::new);

    public CarCollisionBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CarCollisionBlockEntity(pos, state);
    }
}
