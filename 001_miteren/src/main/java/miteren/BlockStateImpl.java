/*
 * Block state that stores its whole property combination as one packed int index into a
 * PackedStateContainer instead of holding its own map. Property reads pull bit fields out of that
 * index using the container's bitLayout. Property changes ask the container for a new index and
 * return the state already stored at it. The property map is rebuilt from the index when asked
 * for. Nearly every other method forwards to the owning Block with this state as an argument, so
 * the behaviour lives in the block and not here.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateBase;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

public class BlockStateImpl extends BlockStateBase {

    /**
     * Packed value of every property of this state, each in its own bit range whose offset and
     * width the container's bitLayout records; indices of this kind also select entries of the
     * container's states array.
     */
    private final int stateIndex;

    /**
     * Container this state was built against; it supplies the bit layout, the property collection
     * and the states array used by every property read and change.
     */
    private final PackedStateContainer container;

    /**
     * Block that all the delegating methods forward to, with this state passed along.
     */
    private final Block block;

    @Override
    public boolean isSideSolid(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        return this.block.isSideSolid(this, access, pos, facing);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public boolean func_185895_e() {
        return this.block.func_149751_l(this);
    }

    public Vec3d func_191059_e(IBlockAccess access, BlockPos pos) {
        return this.block.func_190949_e(this, access, pos);
    }

    public boolean doesSideBlockChestOpening(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        return this.block.doesSideBlockChestOpening(this, access, pos, facing);
    }

    public boolean func_185896_q() {
        return this.block.func_185481_k(this);
    }

    @Override
    public boolean func_185913_b() {
        return this.block.func_149730_j(this);
    }

    public boolean func_189884_a(Entity entity) {
        return this.block.func_189872_a(this, entity);
    }

    public AxisAlignedBB func_185890_d(IBlockAccess access, BlockPos pos) {
        return this.block.func_180646_a(this, access, pos);
    }

    @Override
    public Material func_185904_a() {
        return this.block.func_149688_o(this);
    }

    public EnumPushReaction func_185905_o() {
        return this.block.func_149656_h(this);
    }

    public boolean func_189547_a(World world, BlockPos pos, int down, int val) {
        return this.block.func_189539_a(this, world, pos, down, val);
    }

    public void func_189546_a(World world, BlockPos pos, Block neigh,
            BlockPos npos) {
        this.block.func_189540_a(this, world, pos, neigh, npos);
    }

    public MapColor func_185909_g(IBlockAccess access, BlockPos pos) {
        return this.block.func_180659_g(this, access, pos);
    }

    public int func_185911_a(IBlockAccess access, BlockPos pos, EnumFacing face) {
        return this.block.func_180656_a(this, access, pos, face);
    }

    public RayTraceResult func_185910_a(World world, BlockPos pos, Vec3d vec,
            Vec3d vec2) {
        return this.block.func_180636_a(this, world, pos, vec, vec2);
    }

    @Override
    public boolean func_185917_h() {
        return this.block.func_149686_d(this);
    }

    public boolean func_191057_i() {
        return this.block.func_190946_v(this);
    }

    public AxisAlignedBB func_185918_c(World world, BlockPos pos) {
        return this.block.func_180640_a(this, world, pos);
    }

    @Override
    public IBlockState func_185899_b(IBlockAccess access, BlockPos pos) {
        return this.block.func_176221_a(this, access, pos);
    }

    @Override
    public int func_185893_b(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        return this.block.func_176211_b(this, access, pos, facing);
    }

    @Override
    public int getLightOpacity(IBlockAccess access, BlockPos pos) {
        return this.block.getLightOpacity(this, access, pos);
    }

    /**
     * block must be non-null. The container comes from PackedStateContainer.currentBuilder if set,
     * else from the block; with neither, construction fails with IllegalStateException.
     */
    protected BlockStateImpl(Block block, ImmutableMap map) {
        if (block == null) {
            throw new NullPointerException("null block");
        } else {
            this.block = block;
            PackedStateContainer container;
            if ((container = PackedStateContainer.currentBuilder) == null
                    && (container = (PackedStateContainer) block
                            .func_176194_O()) == null) {
                throw new IllegalStateException();
            } else {
                this.container = container;
                // Starts from 0 and folds in each map entry: withPropertyValue takes the index so
                // far and returns it with that property's value applied, so an empty map leaves
                // index 0.
                int offset = 0;

                Map.Entry entry;
                // The update clause runs after the body, so each entry is taken from the iterator
                // before it is folded; with two entries the result is withPropertyValue(p2, v2,
                // withPropertyValue(p1, v1, 0)).
                for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); offset = container
                        .withPropertyValue((IProperty) entry.getKey(),
                                (Comparable) entry.getValue(), offset)) {
                    entry = (Map.Entry) iterator.next();
                }

                this.stateIndex = offset;
                Block stateBlock;
                // Compared by identity; a mismatch only logs a warning with both class names and
                // identity hashes, and the state is still built with this container.
                if ((stateBlock = container.func_177622_c()) != block) {
                    MiscUtil.logWarn(LogTags.MAIN,
                            "The block %s@%x in state %s doesn\'t match its state container\'s block %s@%x.",
                            new Object[] { block.getClass().getName(),
                                    Integer.valueOf(System.identityHashCode(block)),
                                    propertiesToString(map),
                                    stateBlock.getClass().getName(),
                                    Integer.valueOf(System.identityHashCode(stateBlock)) });
                }

            }
        }
    }

    @Override
    public void func_185908_a(World world, BlockPos pos, AxisAlignedBB box,
            List list, Entity entity, boolean flag) {
        this.block.func_185477_a(this, world, pos, box, list, entity, flag);
    }

    @Override
    @SideOnly(Side.CLIENT)
    public float func_185892_j() {
        return this.block.func_185485_f(this);
    }

    @Override
    public int getLightValue(IBlockAccess access, BlockPos pos) {
        return this.block.getLightValue(this, access, pos);
    }

    /**
     * Formats the map as name=value pairs joined by commas with no trailing comma, using each
     * property's own name and value-to-string methods; an empty map gives an empty sequence. It
     * feeds only the mismatch warning.
     */
    private static CharSequence propertiesToString(Map map) {
        StringBuilder builder = new StringBuilder(64);
        Iterator iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (builder.length() > 0) {
                builder.append(',');
            }

            builder.append(((IProperty) entry.getKey()).func_177701_a());
            builder.append('=');
            builder.append(((IProperty) entry.getKey())
                    .func_177702_a((Comparable) entry.getValue()));
        }

        return builder;
    }

    public int func_185891_c() {
        return this.block.func_149717_k(this);
    }

    @Override
    public boolean func_185916_f() {
        return this.block.func_149710_n(this);
    }

    public AxisAlignedBB func_185900_c(IBlockAccess access, BlockPos pos) {
        return this.block.func_185496_a(this, access, pos);
    }

    @Override
    public boolean doesSideBlockRendering(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        return this.block.doesSideBlockRendering(this, access, pos, facing);
    }

    public int func_185888_a(World world, BlockPos pos) {
        return this.block.func_180641_l(this, world, pos);
    }

    /**
     * Reads the value straight from stateIndex: the container gives the property's slot in
     * bitLayout, and that entry gives the shift and width of its bits.
     */
    @Override
    public Comparable func_177229_b(IProperty property) {
        PackedStateContainer container = this.container;
        int index = container.getPropertyIndex(property);
        // low byte of the layout is the bit offset, high byte the bit width
        short layout = container.bitLayout[index];
        // Example: layout 0x0203 means shift 3 and width 2; stateIndex 26 (binary 11010) shifted
        // right by 3 is 3, masked with (1 << 2) - 1 = 3 gives 3, which FcCore.valueAt turns into
        // the property's value.
        return FcCore.valueAt(property,
                this.stateIndex >>> (layout & 0xff) & (1 << (layout >>> 8)) - 1);
    }

    public boolean func_185897_m() {
        return this.block.func_149744_f(this);
    }

    @Override
    public Block func_177230_c() {
        return this.block;
    }

    /**
     * Builds a state from an index the caller already has, skipping the map fold, the null check
     * and the block comparison, so the caller must keep index, container and block consistent.
     */
    BlockStateImpl(PackedStateContainer container, Block block, int stateIndex) {
        this.container = container;
        this.block = block;
        this.stateIndex = stateIndex;
    }

    public IBlockState func_185907_a(Rotation rotation) {
        return this.block.func_185499_a(this, rotation);
    }

    // Nothing to build here; getPropertyValueTable creates the table on request.
    public void func_177235_a(Map map) {
    }

    @Override
    public boolean func_185914_p() {
        return this.block.func_149662_c(this);
    }

    public float func_185887_b(World world, BlockPos pos) {
        return this.block.func_176195_g(this, world, pos);
    }

    /**
     * Changes one property by asking the container for the index with the new value and returning
     * the state already stored there, so no new object is made and the same combination yields the
     * same instance.
     */
    @Override
    public IBlockState func_177226_a(IProperty property, Comparable value) {
        int i = this.container.withPropertyValue(property, value,
                this.stateIndex);
        BlockStateImpl result = this.container.states[i];
        // Guarded by the container's assertion flag, so an unfilled slot in states is only caught
        // when assertions are enabled there.
        if (!PackedStateContainer.assertionsDisabled && result == null) {
            throw new AssertionError();
        }

        return result;
    }

    /**
     * Makes a new BlockStateTable over this state on each call; nothing is cached.
     */
    public ImmutableTable getPropertyValueTable() {
        return new BlockStateTable(this);
    }

    public boolean func_185912_n() {
        return this.block.func_149740_M(this);
    }

    public IBlockState func_185902_a(Mirror mirror) {
        return this.block.func_185471_a(this, mirror);
    }

    /**
     * Rebuilt by the container from stateIndex on every call rather than stored in the state.
     */
    @Override
    public ImmutableMap func_177228_b() {
        return this.container.buildPropertyMap(this.stateIndex);
    }

    public int func_185906_d() {
        return this.block.func_149750_m(this);
    }

    @Override
    public boolean func_185894_c(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        return this.block.func_176225_a(this, access, pos, facing);
    }

    public boolean func_185898_k() {
        return this.block.func_149637_q(this);
    }

    @Override
    public EnumBlockRenderType func_185901_i() {
        return this.block.func_149645_b(this);
    }

    @Override
    public BlockFaceShape func_193401_d(IBlockAccess access, BlockPos pos,
            EnumFacing facing) {
        // Unlike the other forwards, this state goes in as the second argument, after access.
        return this.block.func_193383_a(access, this, pos, facing);
    }

    @SideOnly(Side.CLIENT)
    @Override
    public int func_185889_a(IBlockAccess access, BlockPos pos) {
        return this.block.func_185484_c(this, access, pos);
    }

    public boolean func_185915_l() {
        return this.block.func_149721_r(this);
    }

    public float func_185903_a(EntityPlayer player, World world, BlockPos pos) {
        return this.block.func_180647_a(this, player, world, pos);
    }

    /**
     * The table argument is dropped; property changes go through the container instead.
     */
    protected BlockStateImpl(Block block, ImmutableMap map,
            ImmutableTable table) {
        this(block, map);
    }

    /**
     * The property collection comes from the container, so every state built against it returns
     * the same one.
     */
    public Collection func_177227_a() {
        return this.container.func_177623_d();
    }

    public boolean func_191058_s() {
        return this.block.func_176214_u(this);
    }
}
