/*
 * Serves a pre-baked item model from compact arrays. FcRender builds the quads from rawData,
 * camera transforms are unpacked from an int array with a bit header, and item overrides are
 * parsed from a byte array each time they are requested. Without a parentModel, the quads are
 * built once and cached. With a parentModel, FcRender.selectRawData picks the data for each random
 * seed and the quads are rebuilt on every call. Perspective handling asks
 * ClientHooks.buildTransform for a 16-value matrix over the same transformData and falls back to
 * identity when none comes back.
 */
package miteren;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemOverride;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.block.model.ItemTransformVec3f;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;

import org.apache.commons.lang3.tuple.Pair;
import org.lwjgl.util.vector.Vector3f;

public final class BakedItemModel implements IBakedModel
{
    public static final VertexFormat ITEM_VERTEX_FORMAT = new VertexFormat().func_181721_a(DefaultVertexFormats.field_181713_m).func_181721_a(DefaultVertexFormats.field_181714_n).func_181721_a(DefaultVertexFormats.field_181715_o);
    /**
     * Three zero ints used as the rawData of EMPTY_MODEL.
     */
    public static final int[]    EMPTY_QUAD_DATA = new int[3];
    public static final Field    textureNameField;
    public static final BakedItemModel EMPTY_MODEL;
    /**
     * Packed override entries decoded by func_188617_f; null means the shared empty override list.
     */
    public final         byte[]        overrideData;
    public final         int[]         rawData, transformData;
    public final         boolean       layerDependent;
    private              boolean       ambientOcclusion, gui3d;
    private              boolean       builtinRenderer;
    private              TextureAtlasSprite particleSprite;
    /**
     * Filled lazily by func_188616_a, and only when parentModel is null. Seed-dependent models
     * leave it null.
     */
    private volatile     List[]        cachedQuads;
    /**
     * When non-null, quads are chosen per random seed from this table, and rawData is not used by
     * func_188616_a.
     */
    public final         TableData     parentModel;

    public BakedItemModel(int[] rawData, boolean layerDependent, boolean ambientOcclusion, boolean gui3d, boolean builtinRenderer, TextureAtlasSprite particleSprite, int[] transformData, byte[] overrideData, TableData parentModel)
    {
        // transformData holds a header word followed by three floats for each set header bit. For
        // example, header 0x3 gives a length of 1 + 2 * 3 = 7.
        assert transformData == null || transformData.length == 1 + Integer.bitCount(transformData[0]) * 3;
        this.rawData = rawData;
        this.layerDependent = layerDependent;
        this.ambientOcclusion = ambientOcclusion;
        this.gui3d = gui3d;
        this.builtinRenderer = builtinRenderer;
        this.particleSprite = particleSprite;
        this.transformData = transformData;
        this.overrideData = overrideData;
        this.parentModel = parentModel;
    }

    @Override
    public final List func_188616_a(IBlockState state, EnumFacing facing, long randomSeed)
    {
        if(parentModel != null)
            return FcRender.buildQuads(FcRender.selectRawData(parentModel, this, randomSeed), layerDependent)[FcRender.faceIndex(facing)];
        List[] quads;
        // The volatile field is read once into quads, so the null check and the indexing use the
        // same array. Two threads racing here may each build and store an array.
        if((quads = cachedQuads) == null)
            cachedQuads = quads = FcRender.buildQuads(rawData, layerDependent);
        return quads[FcRender.faceIndex(facing)];
    }

    @Override
    public final boolean func_177555_b()
    {
        return ambientOcclusion;
    }

    @Override
    public final boolean func_177556_c()
    {
        return gui3d;
    }

    @Override
    public final boolean func_188618_c()
    {
        return builtinRenderer;
    }

    @Override
    public final TextureAtlasSprite func_177554_e()
    {
        return particleSprite;
    }

    @Override
    public final ItemCameraTransforms func_177552_f()
    {
        // Without transform data the library's default camera transforms are returned as is.
        if(transformData == null)
            return ItemCameraTransforms.field_178357_a;
        ItemTransformVec3f identity = ItemTransformVec3f.field_178366_a;
        ItemTransformVec3f tpLeft = identity, tpRight = identity, fpLeft = identity, fpRight = identity, head = identity, gui = identity, ground = identity, fixed = identity;
        // Floats are consumed in type order, and within a type as translation, rotation, scale.
        // Whatever writes transformData must use the same order.
        int data = transformData[0], index = 1;
        // 4 header bits per transform: 1 translation, 2 rotation, 4 scale follow; 8 keeps the defaults
        for(int type = 0; type < 8; ++type)
        {
            int mask;
            // Type t uses header bits 4t to 4t+3. With header 0x50, type 0 gets mask 0 and is
            // skipped, and type 1 gets mask 5, so translation and scale are read while rotation
            // stays default.
            if((mask = data >>> (type << 2) & 0xf) == 0)
                continue;
            // Any component whose bit is absent keeps the identity transform's vector.
            Vector3f translation = ItemTransformVec3f.field_178366_a.field_178365_c;
            Vector3f rotation = ItemTransformVec3f.field_178366_a.field_178364_b;
            Vector3f scale = ItemTransformVec3f.field_178366_a.field_178363_d;
            if((mask & 8) == 0)
            {
                if((mask & 1) != 0)
                    translation = new Vector3f(Float.intBitsToFloat(transformData[index++]), Float.intBitsToFloat(transformData[index++]), Float.intBitsToFloat(transformData[index++]));
                if((mask & 2) != 0)
                    rotation = new Vector3f(Float.intBitsToFloat(transformData[index++]) * -57.29578f, Float.intBitsToFloat(transformData[index++]) * -57.29578f, Float.intBitsToFloat(transformData[index++]) * -57.29578f);
                if((mask & 4) != 0)
                    scale = new Vector3f(Float.intBitsToFloat(transformData[index++]), Float.intBitsToFloat(transformData[index++]), Float.intBitsToFloat(transformData[index++]));
            }
            // The constructor takes rotation first, so its argument order differs from the order
            // in which the mask consumes floats.
            ItemTransformVec3f transform = new ItemTransformVec3f(rotation, translation, scale);
            switch(type)
            {
            case 0: tpLeft = transform; break;
            case 1: tpRight = transform; break;
            case 2: fpLeft = transform; break;
            case 3: fpRight = transform; break;
            case 4: head = transform; break;
            case 5: gui = transform; break;
            case 6: ground = transform; break;
            case 7: fixed = transform; break;
            // type only runs from 0 to 7, so this branch is not reached.
            default: throw new IllegalStateException();
            }
        }
        return new ItemCameraTransforms(tpLeft, tpRight, fpLeft, fpRight, head, gui, ground, fixed);
    }

    @Override
    public final Pair handlePerspective(ItemCameraTransforms.TransformType type)
    {
        DoubleBuffer buffer = ClientHooks.buildTransform(transformData, type, false, null, null, null);
        Matrix4f matrix = new Matrix4f();
        // A fresh Matrix4f is all zeros, so only the diagonal needs setting to give the identity
        // when buildTransform returns null.
        if(buffer == null)
        {
            matrix.m00 = 1.0f;
            matrix.m11 = 1.0f;
            matrix.m22 = 1.0f;
            matrix.m33 = 1.0f;
        }
        else
        {
            // The buffer is read in column-major order: elements 0 to 3 fill the first column
            // (m00, m10, m20, m30), elements 4 to 7 the second, and so on.
            matrix.m00 = (float) buffer.get(0);
            matrix.m10 = (float) buffer.get(1);
            matrix.m20 = (float) buffer.get(2);
            matrix.m30 = (float) buffer.get(3);
            matrix.m01 = (float) buffer.get(4);
            matrix.m11 = (float) buffer.get(5);
            matrix.m21 = (float) buffer.get(6);
            matrix.m31 = (float) buffer.get(7);
            matrix.m02 = (float) buffer.get(8);
            matrix.m12 = (float) buffer.get(9);
            matrix.m22 = (float) buffer.get(10);
            matrix.m32 = (float) buffer.get(11);
            matrix.m03 = (float) buffer.get(12);
            matrix.m13 = (float) buffer.get(13);
            matrix.m23 = (float) buffer.get(14);
            matrix.m33 = (float) buffer.get(15);
        }
        // The model itself is returned unchanged, paired with the matrix for the requested
        // perspective.
        return Pair.of(this, matrix);
    }

    @Override
    public final ItemOverrideList func_188617_f()
    {
        if(overrideData == null)
            return ItemOverrideList.field_188022_a;
        List<ItemOverride> overrideList = new ArrayList<>();
        ByteBuffer buffer = ByteBuffer.wrap(overrideData);
        // each entry: end offset of its predicates, the predicates, then the model location
        do
        {
            // The end offset is an absolute buffer position read unsigned, so 0xFFFF means 65535,
            // not -1. Predicates are read until the position reaches it.
            int endPosition = buffer.getShort() & 0xFFFF;
            Map<ResourceLocation, Float> variants = new LinkedHashMap<>();
            while(buffer.position() < endPosition)
                variants.put(new ResourceLocation(ClientHooks.readString(buffer)), buffer.getFloat());
            overrideList.add(new ItemOverride(new ResourceLocation(ClientHooks.readString(buffer)), variants));
        } while(buffer.hasRemaining());
        return new ItemOverrideList(overrideList);
    }

    static
    {
        // This depends on EMPTY_QUAD_DATA already being assigned, which holds because field
        // initialisers above run before this block in textual order.
        EMPTY_MODEL = new BakedItemModel(EMPTY_QUAD_DATA, false, false, true, false, null, null, null, null);
        // Resolved once.
        textureNameField = FcUtils.getField(TextureMap.class, "field_110574_e", false);
    }
}
