package miteren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Matrix4f;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ItemOverrideList;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.EnumFacing;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Combines several baked models into one. Quad lookup merges the quads of the sub-models, taking
 * either every model or only those picked from the keys table with a seed drawn from rand. Every
 * other property is passed straight to models[0], so the array must have a non-null first element.
 * When only one sub-model yields quads, its list is returned without copying.
 */
final class CompositeBakedModel implements IBakedModel
{
    /**
     * The sub-models; models[0] alone supplies every property other than quads.
     */
    private IBakedModel [] models;
    /**
     * When null, every model contributes quads. Otherwise keys is a run of groups, each a header
     * long followed by entries that ClientUtil.findEntry searches.
     */
    private long [] keys;

    @Override
    public final TextureAtlasSprite func_177554_e ()
    {
        return this.models[0].func_177554_e ();
    }

    @Override
    public final Pair<? extends IBakedModel, Matrix4f> handlePerspective (
    TransformType cameraTransformType)
    {
        return this.models[0].handlePerspective (cameraTransformType);
    }

    @Override
    public final List<BakedQuad> func_188616_a (IBlockState state, EnumFacing side,
    long rand)
    {
        IBakedModel [] models = this.models;
        long [] keys = this.keys;
        List<BakedQuad> quads = null;
        // true while quads is still the list of a sub-model, which must be copied before adding
        boolean merge = true;

        if (keys != null)
        {
            // The seed is derived from rand once and shared by every group.
            int lookup = ClientUtil.seedIndex (rand);
            for (int pos = 0; pos < keys.length;)
            {
                // In the header, the high 32 bits are passed to findEntry, and the low 32 bits
                // count the entries that follow it.
                long key = keys[pos++ ];
                int model = ClientUtil.findEntry (keys, pos, (int) (key >>> 32), lookup);
                // Skips past the group whatever the match. For example, header 0x0000000500000003
                // passes 5 to findEntry and skips 3 entries.
                pos += (int) key;
                // -1 means this group selects no model for the seed, so nothing is added.
                if (model == -1)
                    continue;
                IBakedModel bakedModel = models[model];
                // In the keyed path, empty model slots are passed over.
                if (bakedModel == null)
                    continue;
                List<BakedQuad> faces = bakedModel.func_188616_a (state, side, rand);
                if (faces.isEmpty ())
                    continue;
                // The first non-empty list is kept as returned, avoiding a copy when only one
                // model contributes.
                if (quads == null)
                    quads = faces;
                else
                {
                    // A second contributor appears. The first list belongs to a sub-model and must
                    // not be changed, so it is copied into a new ArrayList sized for both. For
                    // example, 4 and 2 quads give a capacity of 6.
                    if (merge)
                    {
                        List<BakedQuad> dst = new ArrayList<> (
                            quads.size () + faces.size ()
                        );
                        dst.addAll (quads);
                        quads = dst;
                        merge = false;
                    }
                    quads.addAll (faces);
                }
            }
        }
        else
            for (IBakedModel bakedModel : models)
            {
                // The same first-list and copy-on-second steps apply to every model, in array
                // order.
                List<BakedQuad> faces = bakedModel.func_188616_a (state, side, rand);
                if (faces.isEmpty ())
                    continue;
                if (quads == null)
                    quads = faces;
                else
                {
                    if (merge)
                    {
                        List<BakedQuad> dst = new ArrayList<> (
                            quads.size () + faces.size ()
                        );
                        dst.addAll (quads);
                        quads = dst;
                        merge = false;
                    }
                    quads.addAll (faces);
                }
            }

        if (quads != null)
            return quads;

        // With no quads at all, the shared empty list is returned.
        return Collections.emptyList ();
    }

    @Override
    public final ItemCameraTransforms func_177552_f ()
    {
        return this.models[0].func_177552_f ();
    }

    @Override
    public final boolean func_188618_c ()
    {
        return this.models[0].func_188618_c ();
    }

    @Override
    public final ItemOverrideList func_188617_f ()
    {
        return this.models[0].func_188617_f ();
    }

    @Override
    public final boolean isAmbientOcclusion (IBlockState state)
    {
        return this.models[0].isAmbientOcclusion (state);
    }

    @Override
    public final boolean func_177556_c ()
    {
        return this.models[0].func_177556_c ();
    }

    @Override
    public final boolean func_177555_b ()
    {
        return this.models[0].func_177555_b ();
    }

    /**
     * Both arrays are stored as given, without copying.
     */
    public CompositeBakedModel (IBakedModel [] models, long [] keys)
    {
        super ();
        this.models = models;
        this.keys = keys;
    }
}
