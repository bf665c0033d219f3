/*
 * Holds static state for model-baking hooks: a hooksEnabled flag, the current model, a set of
 * empty caches, and reflective handles into the game's model classes. All final fields are filled
 * once, in the static initializer, in a fixed order, and instances carry no state. The initializer
 * finds a state-mapper method by name, builds a blacklist of two mapper classes, and reads
 * ModelBakery's static ModelResourceLocation field. It also reads Forge's static loaders set and
 * builds three accessors from static strings on ModelBakery. Any failure there stops the class
 * from initializing.
 */
package miteren;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.ItemMeshDefinition;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ModelBakery;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.DefaultStateMapper;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.client.renderer.block.statemap.StateMap;
import net.minecraft.client.renderer.block.statemap.StateMapperBase;
import net.minecraft.item.Item;
import net.minecraftforge.client.model.ModelLoaderRegistry;

public class BakedModelHooks
{
    public static boolean hooksEnabled;
    public static IBakedModel currentModel;

    /**
     * Assertion status is read once, when the class is initialized.
     */
    static final boolean assertionsOff = !BakedModelHooks.class.desiredAssertionStatus ();

    public static final Map bakedCache = new MiscUtil ();

    public static final Map blockStateCache;
    public static final MapHolder stateMapCache;
    public static final Map<IBlockState, IBakedModel> identityLookup;
    public static final IStateMapper defaultStateMapper;
    public static final String STATE_MAP_METHOD_NAME;
    public static final Method stateMapMethod;
    public static final AtomicReference stateMapperRef;
    public static final ModelResourceLocation modelLocation;
    public static final String resourceName;
    public static final SlotTable bakedRegistry;
    public static final Map<Item, ItemMeshDefinition> modelLookup;
    public static final Set processedModels;
    public static final Set loaders;
    public static final Map modelCache;
    public static final Map quadCache;
    public static final Map stateMapLookup;
    public static final ThreadLocal<ModelBakeContext> threadState;

    public static final ResourceState bakeryField, variantSetField,
                                      spriteField;

    static
    {
        blockStateCache = new ArrayHashMap ();
        stateMapCache = new MapHolder ();
        identityLookup = new MiscUtil ();
        defaultStateMapper = new DefaultStateMapper ();

        STATE_MAP_METHOD_NAME = "func_178132_a";
        // Resolves StateMapperBase's one-argument method taking IBlockState, by the name held in
        // STATE_MAP_METHOD_NAME.
        stateMapMethod = MiscUtil.findMethod (
            StateMapperBase.class, STATE_MAP_METHOD_NAME, new Class[]
            {
                IBlockState.class
            }
        );

        // An identity map keyed on the class objects themselves, sized for its two entries.
        // Holding it in an AtomicReference lets it be replaced as a whole.
        final Map<Class<?>, Boolean> stateMapperBlackList = new IdentityHashMap<> (2);
        stateMapperBlackList.put (DefaultStateMapper.class, Boolean.TRUE);
        stateMapperBlackList.put (StateMap.class, Boolean.TRUE);
        stateMapperRef = new AtomicReference<> (stateMapperBlackList);

        // The null target reads a static field, namely ModelBakery's field of type
        // ModelResourceLocation; its string form is kept in resourceName.
        modelLocation = (ModelResourceLocation) MiscUtil.getFieldOfType (
            ModelBakery.class, ModelResourceLocation.class, null);
        resourceName = modelLocation.toString ();

        bakedRegistry = new ObjectHashMap ();
        modelLookup = new MiscUtil ();
        processedModels = new ObjectHashSet2 ();
        // Reads Forge's static loaders set from ModelLoaderRegistry by reflection.
        loaders = (Set) MiscUtil.readStaticField (
            ModelLoaderRegistry.class, "loaders");
        modelCache = new ArrayHashMap ();
        quadCache = new ArrayHashMap ();
        stateMapLookup = new ArrayHashMap ();
        threadState = new LocalInstanceHolder ();

        // Each accessor is built from a String read from a static field of ModelBakery. An
        // IOException is wrapped as unchecked, so class initialization fails with
        // ExceptionInInitializerError.
        try
        {
            bakeryField = ClientUtil.createAccessor (
                (String) MiscUtil.readStaticField (
                    ModelBakery.class,
                    "field_188641_d"
                )
            );
            variantSetField = ClientUtil.createAccessor (
                (String) MiscUtil.readStaticField (
                    ModelBakery.class,
                    "field_188643_q"
                )
            );
            spriteField = ClientUtil.createAccessor (
                (String) MiscUtil.readStaticField (
                    ModelBakery.class,
                    "field_188643_q"
                )
            );
        }
        catch (IOException e)
        {
            throw new RuntimeException (e);
        }
    }
}
