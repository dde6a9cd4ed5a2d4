/*
 * Defines a car block whose outline, collision, interaction and visual shapes cover a car body and
 * stepped roof that reach well beyond its own cell. The shape is picked from prebuilt neutral or
 * tilted variants, using the tilt direction and stage read from the CarBlockEntity at that
 * position, and is then turned to the block's FACING. Right-clicks with a held item are sent to
 * the block entity's repair logic, and the entity ticks on the server. It can also place helper
 * collision blocks in a 3 by 7 cell grid around the car, or clear them, when the block is placed
 * or removed.
 */
package com.dalbera.swingingcar.block;

import com.mojang.serialization.MapCodec;
import com.dalbera.swingingcar.block.entity.CarBlockEntity;
import com.dalbera.swingingcar.block.entity.CarCollisionBlockEntity;
import com.dalbera.swingingcar.registry.ModBlockEntities;
import com.dalbera.swingingcar.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CarBlock extends BaseEntityBlock {
    public static final MapCodec<CarBlock> CODEC = simpleCodec(CarBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * Lengths here are in 1/16-block units, as taken by Block.box, and CENTER is the middle of the
     * owning cell. The body spans X from about -10.67 to 26.67 and Z from about -43.33 to 59.67,
     * which is roughly 2.33 by 6.44 blocks.
     */
    private static final double CENTER = 8.0;
    private static final double Y_OFFSET = 0.0;
    private static final double HALF_WIDTH = 56.0 / 3.0;
    private static final double FRONT_LEN = 154.0 / 3.0;
    private static final double BACK_LEN = 155.0 / 3.0;
    public static final double BODY_MIN_X = CENTER - HALF_WIDTH;
    public static final double BODY_MAX_X = CENTER + HALF_WIDTH;
    public static final double BODY_MIN_Z = CENTER - FRONT_LEN;
    public static final double BODY_MAX_Z = CENTER + BACK_LEN;
    private static final double BODY_MIN_Y = 6.0;       // Body bottom edge
    private static final double BODY_BASE_TOP = 20.0;
    private static final double BODY_MIN_TOP = BODY_MIN_Y;
    /**
     * The main roof is about 10.33 units tall. The two steps at each end are 1/3 and 2/3 of that
     * height (about 3.44 and 6.89), and each step is 2 units long. ROOF_OFFSET_Y starts the roof 2
     * units below the body top, so the roof overlaps the body.
     */
    private static final double ROOF_BASE_HEIGHT = 31.0 / 3.0;
    private static final double ROOF_STEP_LEN = 6.0 / 3.0;
    private static final double ROOF_STEP1_FACTOR = 1.0 / 3.0;
    private static final double ROOF_STEP2_FACTOR = 2.0 / 3.0;
    private static final double ROOF_OFFSET_Y = -6.0 / 3.0;
    private static final double ROOF_EXTRA_LEN = 9.0 / 3.0;
    private static final double ROOF_SHIFT_Z = 13.0;
    private static final double ROOF_MIN_X = BODY_MIN_X;
    private static final double ROOF_MAX_X = BODY_MAX_X;
    /**
     * Insetting 2..40 by ROOF_EXTRA_LEN gives a main roof base of Z 5..37 before the
     * per-orientation adjustments below.
     */
    private static final double ROOF_MIN_Z = 2.0;
    private static final double ROOF_MAX_Z = 40.0;
    private static final double ROOF_CENTER_Z = (ROOF_MIN_Z + ROOF_MAX_Z) / 2.0;
    private static final double ROOF_MAIN_BASE_MIN_Z = ROOF_MIN_Z + ROOF_EXTRA_LEN;
    private static final double ROOF_MAIN_BASE_MAX_Z = ROOF_MAX_Z - ROOF_EXTRA_LEN;
    /**
     * With these values the main roof runs Z 3..27 for north/south facings (5-2, 37-10) and Z
     * -7..19 for east/west facings (5-12, 37-18).
     */
    private static final double ROOF_STRAIGHT_SHIFT = 0.0;  // Neutral shift for straight direction
    private static final double ROOF_STRAIGHT_EXTEND_FRONT = 2.0;
    private static final double ROOF_STRAIGHT_TRIM_BACK = 10.0;
    private static final double ROOF_SIDE_SHIFT = 0.0;   // Neutral shift for side direction
    private static final double ROOF_SIDE_EXTEND_FRONT = -18.0;
    private static final double ROOF_SIDE_TRIM_BACK = -12.0;
    /**
     * Tilted shapes split the car lengthwise at the cell's center X. One half is raised by
     * TILT_STEP per stage and the other half is lowered by the same amount.
     */
    private static final double SPLIT_X = CENTER;
    private static final double TILT_STEP = 3.0;
    /**
     * At stage 4 the high body top is 20+12 = 32, so the tallest point is 32-2+10.33 ≈ 40.33
     * units, which is about 2.52 blocks.
     */
    private static final double MAX_BODY_TOP = BODY_BASE_TOP + 4 * TILT_STEP;
    private static final double MAX_HEIGHT_UNITS = MAX_BODY_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT;
    private static final VoxelShape NEUTRAL_SHAPE_STRAIGHT = buildNeutralShape(true);
    private static final VoxelShape NEUTRAL_SHAPE_SIDE = buildNeutralShape(false);
    /**
     * Each array is indexed by tilt stage 1..4. Slot 0 stays null, and resolveShape never reads it
     * because it only indexes when the stage is above 0.
     */
    private static final VoxelShape[] RIGHT_SHAPES_STRAIGHT = new VoxelShape[5];
    private static final VoxelShape[] LEFT_SHAPES_STRAIGHT = new VoxelShape[5];
    private static final VoxelShape[] RIGHT_SHAPES_SIDE = new VoxelShape[5];
    private static final VoxelShape[] LEFT_SHAPES_SIDE = new VoxelShape[5];
    /**
     * While this is false, onPlace removes any helper collision blocks in the grid instead of
     * placing them.
     */
    private static final boolean USE_COLLISION_BLOCKS = false;
    /**
     * The helper grid is dx -1..1 and dz -3..3 cells around the car, so 21 cells. The car's own
     * cell is skipped, leaving 20 positions.
     */
    private static final int COLLISION_X_MIN = -1;
    private static final int COLLISION_X_MAX = 1;
    private static final int COLLISION_Z_MIN = -3;
    private static final int COLLISION_Z_MAX = 3;

    static {
        // Fills the four tilted-shape tables for stages 1..4, covering each combination of tilt
        // side and axis, once at class load so shape queries only look them up.
        for (int stage = 1; stage <= 4; stage++) {
            RIGHT_SHAPES_STRAIGHT[stage] = createTiltedShape(stage, true, true);
            LEFT_SHAPES_STRAIGHT[stage] = createTiltedShape(stage, false, true);
            RIGHT_SHAPES_SIDE[stage] = createTiltedShape(stage, true, false);
            LEFT_SHAPES_SIDE[stage] = createTiltedShape(stage, false, false);
        }
    }
    /**
     * Lazy cache of clipped neutral-shape slices, sized [4][3][7]. The first index is the facing's
     * 2D data value, and the other two are the dx and dz grid offsets shifted to start at 0.
     */
    private static final VoxelShape[][][] COLLISION_SLICES = new VoxelShape[4][COLLISION_X_MAX - COLLISION_X_MIN + 1][COLLISION_Z_MAX - COLLISION_Z_MIN + 1];

    public CarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is the default because it is the facing whose shapes are used unrotated.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        // Helper blocks are handled only on the server and only when the block type actually
        // changes. A state-only update at the same position does not re-run placement.
        if (!level.isClientSide && oldState.getBlock() != state.getBlock()) {
            if (USE_COLLISION_BLOCKS) {
                placeCollisionBlocks(level, pos, state.getValue(FACING));
            } else {
                // When not using collision blocks, make sure any existing ones are removed
                clearCollisionBlocks(level, pos, state.getValue(FACING));
            }
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // The old state's FACING is used so the same rotated grid that placement used is cleared.
        // This runs before super.onRemove, while the old state is still in hand.
        if (state.getBlock() != newState.getBlock()) {
            if (!level.isClientSide) {
                clearCollisionBlocks(level, pos, state.getValue(FACING));
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves the block model unrendered, so the car's visuals come from a
        // block entity renderer.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                           BlockEntityType<T> type) {
        // Ticks on the server only. createTickerHelper yields null unless the type is
        // CAR_BLOCK_ENTITY.
        return level.isClientSide ? null : createTickerHelper(type, ModBlockEntities.CAR_BLOCK_ENTITY.get(), 
            (tickLevel, tickPos, tickState, tickEntity) -> CarBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                              Player player, BlockHitResult hit) {
        // Empty-hand use is not handled here, and PASS lets the game carry on with its default
        // handling.
        return InteractionResult.PASS;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                             BlockPos pos, Player player, InteractionHand hand,
                                             BlockHitResult hit) {
        // Only handle main-hand to avoid double-processing for off-hand interactions
        if (hand != InteractionHand.MAIN_HAND) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof CarBlockEntity car) {
            // Client-side quick check: if the held item can't repair anything,
            // don't intercept so the right-click isn't consumed and sent to the server.
            if (level.isClientSide) {
                if (car.canRepairWith(stack)) {
                    return ItemInteractionResult.sidedSuccess(true);
                }
                return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
            }

            // Server-side: attempt repair
            boolean repaired = car.tryRepair(player, stack);
            return repaired ? ItemInteractionResult.CONSUME : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The car takes the horizontal direction the placing player is facing.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                              CollisionContext context) {
        // The four shape queries all go through resolveShape, so outline, collision, interaction
        // and visual shapes always agree. Each of them follows the block entity's current tilt.
        return resolveShape(state, level, pos);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                        CollisionContext context) {
        return resolveShape(state, level, pos);
    }

    @Override
    public VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return resolveShape(state, level, pos);
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return resolveShape(state, level, pos);
    }

    /**
     * NORTH and SOUTH use the "straight" tables and EAST and WEST use the "side" tables. A tilted
     * table is used only when the stage is above 0 and the direction is non-zero, and the stage is
     * capped at 4. For example, EAST with direction -1 and stage 6 gives LEFT_SHAPES_SIDE[4],
     * rotated one quarter turn. Without a CarBlockEntity the neutral shape is used.
     */
    private static VoxelShape resolveShape(BlockState state, BlockGetter level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        Direction facing = state.getValue(FACING);
        boolean straight = facing.getAxis() == Direction.Axis.Z;
        VoxelShape baseShape = straight ? NEUTRAL_SHAPE_STRAIGHT : NEUTRAL_SHAPE_SIDE;
        if (blockEntity instanceof CarBlockEntity car) {
            int direction = car.getTiltDirection();
            int shapeStage = car.getTiltShapeStage();
            if (shapeStage > 0 && direction != 0) {
                int clampedStage = Math.min(4, shapeStage);
                VoxelShape[] rightShapes = straight ? RIGHT_SHAPES_STRAIGHT : RIGHT_SHAPES_SIDE;
                VoxelShape[] leftShapes = straight ? LEFT_SHAPES_STRAIGHT : LEFT_SHAPES_SIDE;
                baseShape = direction > 0
                        ? rightShapes[clampedStage]
                        : leftShapes[clampedStage];
            }
        }
        return rotateToFacing(baseShape, facing);
    }

    /**
     * Unions six boxes: the body from Y 6 to 20, the main roof, and two stepped roof pieces at
     * each end, all sharing a bottom of 18. In the straight case the Z ranges are: front step1
     * -1..1, step2 1..3, main 3..27, rear step2 27..29, and step1 29..31.
     */
    private static VoxelShape buildNeutralShape(boolean straight) {
        double roofMainMinZ = ROOF_MAIN_BASE_MIN_Z;
        double roofMainMaxZ = ROOF_MAIN_BASE_MAX_Z;
        
        // Apply roof shift based on direction
        if (straight) {
            roofMainMinZ += ROOF_STRAIGHT_SHIFT;
            roofMainMaxZ += ROOF_STRAIGHT_SHIFT;
            // Apply extend/trim for straight direction
            roofMainMinZ -= ROOF_STRAIGHT_EXTEND_FRONT;  // Extend front edge
            roofMainMaxZ -= ROOF_STRAIGHT_TRIM_BACK;   // Trim rear edge
        } else {
            roofMainMinZ += ROOF_SIDE_SHIFT;
            roofMainMaxZ += ROOF_SIDE_SHIFT;
            // Apply extend/trim for side direction
            roofMainMinZ += ROOF_SIDE_TRIM_BACK;
            roofMainMaxZ += ROOF_SIDE_EXTEND_FRONT;
        }
        
        // The steps are laid outward from the main roof in ROOF_STEP_LEN pieces, so the lower
        // step1 boxes sit outermost at each end.
        double step2FrontMinZ = roofMainMinZ - ROOF_STEP_LEN;
        double step2FrontMaxZ = roofMainMinZ;
        double step1FrontMinZ = step2FrontMinZ - ROOF_STEP_LEN;
        double step1FrontMaxZ = step2FrontMinZ;
        double step2RearMinZ = roofMainMaxZ;
        double step2RearMaxZ = roofMainMaxZ + ROOF_STEP_LEN;
        double step1RearMinZ = step2RearMaxZ;
        double step1RearMaxZ = step1RearMinZ + ROOF_STEP_LEN;

        return Shapes.or(
                makeBox(BODY_MIN_X, BODY_MIN_Y, BODY_MIN_Z, BODY_MAX_X, BODY_BASE_TOP, BODY_MAX_Z),
                makeBox(ROOF_MIN_X, BODY_BASE_TOP + ROOF_OFFSET_Y, step1FrontMinZ, ROOF_MAX_X, BODY_BASE_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT * ROOF_STEP1_FACTOR, step1FrontMaxZ),
                makeBox(ROOF_MIN_X, BODY_BASE_TOP + ROOF_OFFSET_Y, step2FrontMinZ, ROOF_MAX_X, BODY_BASE_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT * ROOF_STEP2_FACTOR, step2FrontMaxZ),
                makeBox(ROOF_MIN_X, BODY_BASE_TOP + ROOF_OFFSET_Y, roofMainMinZ, ROOF_MAX_X, BODY_BASE_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT, roofMainMaxZ),
                makeBox(ROOF_MIN_X, BODY_BASE_TOP + ROOF_OFFSET_Y, step2RearMinZ, ROOF_MAX_X, BODY_BASE_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT * ROOF_STEP2_FACTOR, step2RearMaxZ),
                makeBox(ROOF_MIN_X, BODY_BASE_TOP + ROOF_OFFSET_Y, step1RearMinZ, ROOF_MAX_X, BODY_BASE_TOP + ROOF_OFFSET_Y + ROOF_BASE_HEIGHT * ROOF_STEP1_FACTOR, step1RearMaxZ)
        );
    }

    /**
     * Builds the same roof layout as buildNeutralShape, with every box split at SPLIT_X into a
     * high half and a low half. For example, stage 2 gives body tops of 26 and 14, roof bottoms of
     * 24 and 12, and main roof tops of about 34.33 and 22.33.
     */
    private static VoxelShape createTiltedShape(int stage, boolean right, boolean straight) {
        double highBodyTop = BODY_BASE_TOP + stage * TILT_STEP;
        // The low side is floored at BODY_MIN_TOP. Stages 1..4 give 17, 14, 11 and 8, so the floor
        // only comes into play beyond stage 4.
        double lowBodyTop = Math.max(BODY_MIN_TOP, BODY_BASE_TOP - stage * TILT_STEP);
        double highRoofBottom = highBodyTop + ROOF_OFFSET_Y;
        double highRoofStep1Top = highRoofBottom + ROOF_BASE_HEIGHT * ROOF_STEP1_FACTOR;
        double highRoofStep2Top = highRoofBottom + ROOF_BASE_HEIGHT * ROOF_STEP2_FACTOR;
        double highRoofTop = highRoofBottom + ROOF_BASE_HEIGHT;
        double lowRoofBottom = lowBodyTop + ROOF_OFFSET_Y;
        double lowRoofStep1Top = lowRoofBottom + ROOF_BASE_HEIGHT * ROOF_STEP1_FACTOR;
        double lowRoofStep2Top = lowRoofBottom + ROOF_BASE_HEIGHT * ROOF_STEP2_FACTOR;
        double lowRoofTop = lowRoofBottom + ROOF_BASE_HEIGHT;
        
        double roofMainMinZ = ROOF_MAIN_BASE_MIN_Z;
        double roofMainMaxZ = ROOF_MAIN_BASE_MAX_Z;
        
        // Apply roof shift based on direction (same as neutral shape)
        if (straight) {
            roofMainMinZ += ROOF_STRAIGHT_SHIFT;
            roofMainMaxZ += ROOF_STRAIGHT_SHIFT;
            // Apply extend/trim for straight direction
            roofMainMinZ -= ROOF_STRAIGHT_EXTEND_FRONT;  // Extend front edge
            roofMainMaxZ -= ROOF_STRAIGHT_TRIM_BACK;   // Trim rear edge
        } else {
            roofMainMinZ += ROOF_SIDE_SHIFT;
            roofMainMaxZ += ROOF_SIDE_SHIFT;
            // Apply extend/trim for side direction
            roofMainMinZ += ROOF_SIDE_TRIM_BACK;
            roofMainMaxZ += ROOF_SIDE_EXTEND_FRONT;
        }
        
        double step2FrontMinZ = roofMainMinZ - ROOF_STEP_LEN;
        double step2FrontMaxZ = roofMainMinZ;
        double step1FrontMinZ = step2FrontMinZ - ROOF_STEP_LEN;
        double step1FrontMaxZ = step2FrontMinZ;
        double step2RearMinZ = roofMainMaxZ;
        double step2RearMaxZ = roofMainMaxZ + ROOF_STEP_LEN;
        double step1RearMinZ = step2RearMaxZ;
        double step1RearMaxZ = step1RearMinZ + ROOF_STEP_LEN;

        // With right set, the half with X below SPLIT_X is raised and the other half lowered. The
        // left variant below mirrors this.
        if (right) {
            return Shapes.or(
                    makeBox(BODY_MIN_X, BODY_MIN_Y, BODY_MIN_Z, SPLIT_X, highBodyTop, BODY_MAX_Z),
                    makeBox(SPLIT_X, BODY_MIN_Y, BODY_MIN_Z, BODY_MAX_X, lowBodyTop, BODY_MAX_Z),
                    makeBox(BODY_MIN_X, highRoofBottom, step1FrontMinZ, SPLIT_X, highRoofStep1Top, step1FrontMaxZ),
                    makeBox(SPLIT_X, lowRoofBottom, step1FrontMinZ, BODY_MAX_X, lowRoofStep1Top, step1FrontMaxZ),
                    makeBox(BODY_MIN_X, highRoofBottom, step2FrontMinZ, SPLIT_X, highRoofStep2Top, step2FrontMaxZ),
                    makeBox(SPLIT_X, lowRoofBottom, step2FrontMinZ, BODY_MAX_X, lowRoofStep2Top, step2FrontMaxZ),
                    makeBox(BODY_MIN_X, highRoofBottom, roofMainMinZ, SPLIT_X, highRoofTop, roofMainMaxZ),
                    makeBox(SPLIT_X, lowRoofBottom, roofMainMinZ, BODY_MAX_X, lowRoofTop, roofMainMaxZ),
                    makeBox(BODY_MIN_X, highRoofBottom, step2RearMinZ, SPLIT_X, highRoofStep2Top, step2RearMaxZ),
                    makeBox(SPLIT_X, lowRoofBottom, step2RearMinZ, BODY_MAX_X, lowRoofStep2Top, step2RearMaxZ),
                    makeBox(BODY_MIN_X, highRoofBottom, step1RearMinZ, SPLIT_X, highRoofStep1Top, step1RearMaxZ),
                    makeBox(SPLIT_X, lowRoofBottom, step1RearMinZ, BODY_MAX_X, lowRoofStep1Top, step1RearMaxZ)
            );
        }
        return Shapes.or(
                makeBox(BODY_MIN_X, BODY_MIN_Y, BODY_MIN_Z, SPLIT_X, lowBodyTop, BODY_MAX_Z),
                makeBox(SPLIT_X, BODY_MIN_Y, BODY_MIN_Z, BODY_MAX_X, highBodyTop, BODY_MAX_Z),
                makeBox(BODY_MIN_X, lowRoofBottom, step1FrontMinZ, SPLIT_X, lowRoofStep1Top, step1FrontMaxZ),
                makeBox(SPLIT_X, highRoofBottom, step1FrontMinZ, BODY_MAX_X, highRoofStep1Top, step1FrontMaxZ),
                makeBox(BODY_MIN_X, lowRoofBottom, step2FrontMinZ, SPLIT_X, lowRoofStep2Top, step2FrontMaxZ),
                makeBox(SPLIT_X, highRoofBottom, step2FrontMinZ, BODY_MAX_X, highRoofStep2Top, step2FrontMaxZ),
                makeBox(BODY_MIN_X, lowRoofBottom, roofMainMinZ, SPLIT_X, lowRoofTop, roofMainMaxZ),
                makeBox(SPLIT_X, highRoofBottom, roofMainMinZ, BODY_MAX_X, highRoofTop, roofMainMaxZ),
                makeBox(BODY_MIN_X, lowRoofBottom, step2RearMinZ, SPLIT_X, lowRoofStep2Top, step2RearMaxZ),
                makeBox(SPLIT_X, highRoofBottom, step2RearMinZ, BODY_MAX_X, highRoofStep2Top, step2RearMaxZ),
                makeBox(BODY_MIN_X, lowRoofBottom, step1RearMinZ, SPLIT_X, lowRoofStep1Top, step1RearMaxZ),
                makeBox(SPLIT_X, highRoofBottom, step1RearMinZ, BODY_MAX_X, highRoofStep1Top, step1RearMaxZ)
        );
    }

    private static VoxelShape makeBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        // Block.box takes 1/16-block units. Every Y is shifted by Y_OFFSET so the whole car can be
        // raised or lowered in one place.
        return box(minX, minY + Y_OFFSET, minZ, maxX, maxY + Y_OFFSET, maxZ);
    }

    /**
     * Counts quarter turns from the unrotated NORTH shape: EAST takes one, SOUTH two, WEST three.
     */
    private static VoxelShape rotateToFacing(VoxelShape shape, Direction facing) {
        return switch (facing) {
            case EAST -> rotateShape(shape, 1);
            case SOUTH -> rotateShape(shape, 2);
            case WEST -> rotateShape(shape, 3);
            default -> shape;
        };
    }

    /**
     * Rotates the shape one quarter turn per pass, recomputed on each call. Each box maps (x, z)
     * to (1-z, x) in block units, which turns it about the cell center (0.5, 0.5). For example,
     * the body's X -0.67..1.67 and Z -2.71..3.73 become X -2.73..3.71 and Z -0.67..1.67. The
     * one-element array lets the lambda replace the accumulated union.
     */
    private static VoxelShape rotateShape(VoxelShape shape, int times) {
        VoxelShape rotated = shape;
        
        for (int i = 0; i < times; i++) {
            VoxelShape[] result = new VoxelShape[]{Shapes.empty()};
            
            rotated.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
                double newMinX = 1.0 - maxZ;
                double newMaxX = 1.0 - minZ;
                double newMinZ = minX;
                double newMaxZ = maxX;
                VoxelShape box = Shapes.box(newMinX, minY, newMinZ, newMaxX, maxY, newMaxZ);
                result[0] = Shapes.or(result[0], box);
            });
            
            rotated = result[0];
        }
        return rotated;
    }

    /**
     * Returns an empty shape for offsets outside the -1..1 by -3..3 grid. Otherwise it computes a
     * slice on first request and caches it per facing and offset.
     */
    public static VoxelShape getCollisionSlice(Direction facing, int dx, int dz) {
        int facingIndex = facing.get2DDataValue();
        int xIndex = dx - COLLISION_X_MIN;
        int zIndex = dz - COLLISION_Z_MIN;
        if (xIndex < 0 || xIndex >= COLLISION_SLICES[facingIndex].length
                || zIndex < 0 || zIndex >= COLLISION_SLICES[facingIndex][0].length) {
            return Shapes.empty();
        }
        VoxelShape cached = COLLISION_SLICES[facingIndex][xIndex][zIndex];
        if (cached != null) {
            return cached;
        }
        VoxelShape computed = computeCollisionSlice(facing, dx, dz);
        COLLISION_SLICES[facingIndex][xIndex][zIndex] = computed;
        return computed;
    }

    /**
     * Clips the rotated neutral shape to the cell spanning [dx, dx+1] by [dz, dz+1] in block
     * units, then shifts the result to that cell's local coordinates with Y unchanged. Tilt is
     * ignored. For example, NORTH with dx=1 clips the body's X -0.67..1.67 to 1..1.67, which
     * becomes local 0..0.67.
     */
    private static VoxelShape computeCollisionSlice(Direction facing, int dx, int dz) {
        boolean straight = facing.getAxis() == Direction.Axis.Z;
        VoxelShape baseShape = straight ? NEUTRAL_SHAPE_STRAIGHT : NEUTRAL_SHAPE_SIDE;
        VoxelShape fullShape = rotateToFacing(baseShape, facing);

        double blockMinX = dx;
        double blockMaxX = dx + 1.0;
        double blockMinZ = dz;
        double blockMaxZ = dz + 1.0;

        VoxelShape[] result = new VoxelShape[]{Shapes.empty()};
        fullShape.forAllBoxes((minX, minY, minZ, maxX, maxY, maxZ) -> {
            double clippedMinX = Math.max(minX, blockMinX);
            double clippedMaxX = Math.min(maxX, blockMaxX);
            double clippedMinZ = Math.max(minZ, blockMinZ);
            double clippedMaxZ = Math.min(maxZ, blockMaxZ);
            // Boxes that miss the cell, or only touch its edge, leave zero or negative width and
            // are skipped.
            if (clippedMaxX <= clippedMinX || clippedMaxZ <= clippedMinZ) {
                return;
            }
            double localMinX = clippedMinX - blockMinX;
            double localMaxX = clippedMaxX - blockMinX;
            double localMinZ = clippedMinZ - blockMinZ;
            double localMaxZ = clippedMaxZ - blockMinZ;
            VoxelShape slice = Shapes.box(localMinX, minY, localMinZ, localMaxX, maxY, localMaxZ);
            result[0] = Shapes.or(result[0], slice);
        });
        return result[0];
    }

    /**
     * Walks the 20 grid cells and skips any whose slice is empty. It places a helper in air cells,
     * points existing helpers at this car, and leaves any other block in place.
     */
    private static void placeCollisionBlocks(Level level, BlockPos pos, Direction facing) {
        for (int dx = COLLISION_X_MIN; dx <= COLLISION_X_MAX; dx++) {
            for (int dz = COLLISION_Z_MIN; dz <= COLLISION_Z_MAX; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                VoxelShape slice = getCollisionSlice(facing, dx, dz);
                if (slice.isEmpty()) {
                    continue;
                }
                BlockPos offset = rotateOffset(dx, dz, facing);
                BlockPos targetPos = pos.offset(offset);
                BlockState existing = level.getBlockState(targetPos);
                if (existing.is(ModBlocks.CAR_COLLISION.get())) {
                    BlockEntity blockEntity = level.getBlockEntity(targetPos);
                    if (blockEntity instanceof CarCollisionBlockEntity collisionEntity) {
                        collisionEntity.setMasterPos(pos);
                    }
                } else if (existing.isAir()) {
                    // UPDATE_CLIENTS sends the change to clients without neighbor updates. The
                    // block entity is then looked up so the helper can store the car's position.
                    level.setBlock(targetPos, ModBlocks.CAR_COLLISION.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                    BlockEntity blockEntity = level.getBlockEntity(targetPos);
                    if (blockEntity instanceof CarCollisionBlockEntity collisionEntity) {
                        collisionEntity.setMasterPos(pos);
                    }
                }
            }
        }
    }

    /**
     * Removes every helper collision block in the rotated grid, whichever car it points to.
     */
    private static void clearCollisionBlocks(Level level, BlockPos pos, Direction facing) {
        for (int dx = COLLISION_X_MIN; dx <= COLLISION_X_MAX; dx++) {
            for (int dz = COLLISION_Z_MIN; dz <= COLLISION_Z_MAX; dz++) {
                if (dx == 0 && dz == 0) {
                    continue;
                }
                BlockPos targetPos = pos.offset(rotateOffset(dx, dz, facing));
                if (level.getBlockState(targetPos).is(ModBlocks.CAR_COLLISION.get())) {
                    level.removeBlock(targetPos, false);
                }
            }
        }
    }

    /**
     * Turns a grid offset into a world offset for the facing, with NORTH unchanged. For example,
     * EAST turns dx=1, dz=-3 into (-3, 0, -1).
     */
    private static BlockPos rotateOffset(int dx, int dz, Direction facing) {
        return switch (facing) {
            case EAST -> new BlockPos(dz, 0, -dx);
            case SOUTH -> new BlockPos(-dx, 0, -dz);
            case WEST -> new BlockPos(-dz, 0, dx);
            default -> new BlockPos(dx, 0, dz);
        };
    }

    /**
     * Converts the ≈40.33-unit maximum height into blocks, about 2.52.
     */
    public static double getMaxHeightBlocks() {
        return MAX_HEIGHT_UNITS / 16.0;
    }
    
    public static double getYOffsetBlocks() {
        return Y_OFFSET / 16.0;
    }
    
    /**
     * These two getters return 1/16-block units (6 and 20), unlike the two block-unit getters
     * above.
     */
    public static double getBodyMinY() {
        return BODY_MIN_Y;
    }
    
    public static double getBodyTopY() {
        return BODY_BASE_TOP;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING is the only state property, so tilt lives in the block entity rather than in the
        // block state.
        builder.add(FACING);
    }
}
