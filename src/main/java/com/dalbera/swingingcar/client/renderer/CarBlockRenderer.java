/*
 * Renders the car block entity with GeckoLib's block renderer, giving each renderer built its own
 * new CarGeoModel instance.
 */
package com.dalbera.swingingcar.client.renderer;

import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.client.model.CarGeoModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class CarBlockRenderer extends GeoBlockRenderer<CarBlockEntity> {
    public CarBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new CarGeoModel());
    }
}
