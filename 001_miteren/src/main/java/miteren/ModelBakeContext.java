/*
 * Holds mutable scratch state for model baking, one instance per thread through
 * LocalInstanceHolder, so the fields are public and unsynchronized. The constructor allocates the
 * lookup tables and work arrays once per instance. vertexBytes, textureName, sprite, extraNames
 * and altNames stay null until assigned.
 */
package miteren;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;

final class ModelBakeContext
{
    public static final String MISSING_SPRITE_NAME;
    public static final byte[] FACE_FLAGS;
    public static final byte[] FACE_ORDER;
    public int     position;
    public int     limit;
    public short   flags;
    public byte[]  vertexBytes;
    public byte[]  lightData;
    public String  textureName;
    public boolean uvLocked;
    public byte    rotation;
    public byte    faceFlags;
    public boolean dirty;
    public String[]  spriteNames;
    public String[]  overlayNames;
    public String[]  extraNames;
    public String[]  altNames;
    public TextureAtlasSprite   sprite;
    public TextureAtlasSprite[] spriteArray;
    public int    vertexOffset;
    public byte   faceShade;
    public byte   layerIndex;
    public byte   renderLayer;
    public boolean useMipmaps;
    public boolean   hasOverlay;
    public IBakedModel[]            modelArray;
    public final int[][]            faceIndices;
    public final int[]              quadOffsets;
    public       int                rotationIndex;
    public final int[]              faceCounts;
    public final Set                pendingSet;
    public       IBakedModel[][]    bakedModels;
    public       int[][]            quadIndices;
    public       int                counter;
    public final IntList            stateSet;
    public       Map                spriteCache;
    public       Map                modelMap;
    public       short[]            shortTable;

    static
    {
        // Read once at class load and shared by every instance.
        MISSING_SPRITE_NAME = TextureMap.field_174945_f.func_110623_a();
        // Both tables hold 48 entries, with values from 0 to 5 here and from 0 to 3 in FACE_FLAGS.
        FACE_ORDER = new byte[] { 0, 3, 1, 2, 1, 2, 0, 3, 2, 0, 3, 1, 3, 1, 2, 0, 4, 4, 4, 4, 5, 5, 5, 5, 0, 0, 0, 0, 1, 1, 1, 1, 2, 5, 3, 4, 3, 4, 2, 5, 4, 2, 5, 3, 5, 3, 4, 2 };
        FACE_FLAGS = new byte[] { 0, 0, 0, 2, 0, 2, 0, 0, 0, 2, 2, 2, 0, 0, 2, 0, 0, 1, 2, 3, 0, 3, 2, 1, 0, 1, 2, 3, 0, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    }

    public ModelBakeContext()
    {
        // Twelve slots each for sprite names, overlay names and sprites.
        spriteNames = new String[12];
        overlayNames = new String[12];
        spriteArray = new TextureAtlasSprite[12];
        quadOffsets = new int[TransformIndices.itemDataSize];
        pendingSet = new ObjectHashSet();
        faceIndices = FcRender.createFaceIndexTable();
        // faceCounts has seven slots, while modelArray, bakedModels and quadIndices have six.
        faceCounts = new int[7];
        modelArray = new IBakedModel[6];
        // These match the default values already, so the assignments change nothing.
        counter = 0;
        layerIndex = 0;
        bakedModels = new IBakedModel[6][];
        quadIndices = new int[6][];
        spriteCache = new ArrayHashMap();
        modelMap = new ArrayHashMap();
        shortTable = new short[256];
        stateSet = new IntList();
        // (256 + 1) / 2 = 128 bytes. The size is read from shortTable, so shortTable must be
        // assigned first or this line throws NullPointerException.
        lightData = new byte[(shortTable.length + 1) / 2];
    }
}
