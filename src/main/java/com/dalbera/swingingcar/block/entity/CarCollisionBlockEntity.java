package com.dalbera.swingingcar.block.entity;

import com.dalbera.swingingcar.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Block entity of a car collision block; it points back to the car block that placed it.
 */
public class CarCollisionBlockEntity extends BlockEntity {
    @Nullable
    private BlockPos masterPos;

    public CarCollisionBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CAR_COLLISION_BLOCK_ENTITY.get(), pos, blockState);
    }

    public void setMasterPos(BlockPos masterPos) {
        this.masterPos = masterPos;
        setChanged();
    }
}
