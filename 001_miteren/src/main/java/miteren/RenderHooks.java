/*
 * Static hooks that replace parts of the Minecraft client's rendering, model baking, texture
 * stitching, biome colour sampling and game-loop timing, handing most work to helper classes and
 * their shared static state. Model baking fills the BakedModelHooks caches that the block and item
 * lookup hooks read later. When no name resolves, those lookups fall back to the baked missing
 * model kept in currentModel. Texture stitching builds per-atlas data in RenderConfig.textureMap,
 * which the animation and upload hooks use to gather sprite frames and send them in one upload.
 * updateGameLoop and updateFrameTimer share the MinecraftAccess tick timestamps, and the frustum
 * hooks pass bounds and camera points to each other through fields on ClippingHelperImpl.
 */
package miteren;

import java.awt.Point;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockLiquid;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.BlockModelShapes;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.GlStateManager.TexGen;
import net.minecraft.client.renderer.ItemMeshDefinition;
import net.minecraft.client.renderer.ItemModelMesher;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.IBakedModel;
import net.minecraft.client.renderer.block.model.ItemCameraTransforms.TransformType;
import net.minecraft.client.renderer.block.model.ModelBlock;
import net.minecraft.client.renderer.block.model.ModelManager;
import net.minecraft.client.renderer.block.model.ModelResourceLocation;
import net.minecraft.client.renderer.block.statemap.BlockStateMapper;
import net.minecraft.client.renderer.block.statemap.IStateMapper;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.culling.ClippingHelperImpl;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.culling.ICamera;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockPos.MutableBlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.biome.Biome;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.model.IModel;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.client.model.animation.ModelBlockAnimation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.terraingen.BiomeEvent.GetFoliageColor;
import net.minecraftforge.event.terraingen.BiomeEvent.GetGrassColor;
import net.minecraftforge.event.terraingen.BiomeEvent.GetWaterColor;
import net.minecraftforge.fml.common.LoaderException;

import org.apache.commons.lang3.mutable.MutableInt;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Has no fields of its own; each method is static and reads or writes static state held in other
 * classes.
 */
public class RenderHooks
{
    /**
     * Returns the given colour unchanged unless a grass colour listener is registered under
     * BiomeColorListeners.eventBusId. Only then is a GetGrassColor event built and posted, so no
     * event object is created in the common case. The result is whatever colour the event holds
     * after its handlers have run.
     */
    public static int getGrassColorMultiplier(final Biome biome, int color)
    {
        if(BiomeColorListeners.grassColorListeners.getListeners(BiomeColorListeners.eventBusId).length > 0)
        {
            final GetGrassColor event = new GetGrassColor(biome, color);
            MinecraftForge.EVENT_BUS.post(event);
            color = event.getNewColor();
        }
        return color;
    }

    /**
     * Same pattern as the grass hook, using foliage listeners and a GetFoliageColor event.
     */
    public static int getFoliageColorMultiplier(final Biome biome, int color)
    {
        if(BiomeColorListeners.foliageColorListeners.getListeners(BiomeColorListeners.eventBusId).length > 0)
        {
            final GetFoliageColor event = new GetFoliageColor(biome, color);
            MinecraftForge.EVENT_BUS.post(event);
            color = event.getNewColor();
        }
        return color;
    }

    /**
     * Starts from the biome's field_76759_H. Only when water colour listeners exist does a posted
     * GetWaterColor event get to replace it.
     */
    public static int getWaterColorMultiplier(final Biome biome)
    {
        int color = biome.field_76759_H;
        if(BiomeColorListeners.waterColorListeners.getListeners(BiomeColorListeners.eventBusId).length > 0)
        {
            final GetWaterColor event = new GetWaterColor(biome, color);
            MinecraftForge.EVENT_BUS.post(event);
            color = event.getNewColor();
        }
        return color;
    }

    public static int combineInts(final int first, final int second, final int third, final int fourth, final boolean flag)
    {
        return ClientHooks.combineInts(first, second, third, fourth, flag);
    }

    public static void disableBlend()
    {
        GL11.glDisable(GL11.GL_BLEND);
    }

    public static void disableAlphaTest()
    {
        GL11.glDisable(GL11.GL_ALPHA_TEST);
    }

    public static void disableLighting()
    {
        GL11.glDisable(GL11.GL_LIGHTING);
    }

    public static void enableCullFace()
    {
        GL11.glEnable(GL11.GL_CULL_FACE);
    }

    public static void enableLighting()
    {
        GL11.glEnable(GL11.GL_LIGHTING);
    }

    public static void enableAlphaTest()
    {
        GL11.glEnable(GL11.GL_ALPHA_TEST);
    }

    public static void enableDepthTest()
    {
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    public static void disableDepthTest()
    {
        GL11.glDisable(GL11.GL_DEPTH_TEST);
    }

    public static void enableRescaleNormal()
    {
        GL11.glEnable(GL12.GL_RESCALE_NORMAL);
    }

    public static void disableRescaleNormal()
    {
        GL11.glDisable(GL12.GL_RESCALE_NORMAL);
    }

    public static void disableColorLogicOp()
    {
        GL11.glDisable(GL11.GL_COLOR_LOGIC_OP);
    }

    public static void disableCullFace()
    {
        GL11.glDisable(GL11.GL_CULL_FACE);
    }

    /**
     * Passes the camera on as a Frustum, so any other ICamera implementation makes the cast throw
     * ClassCastException.
     */
    public static void setFrustumCamera(final RenderGlobal renderer, final long interval, final ICamera camera)
    {
        ChunkUpdateManager.updateVisibleChunks(renderer, (Frustum) camera);
    }

    public static void disableFog()
    {
        GL11.glDisable(GL11.GL_FOG);
    }

    public static void setupRenderGlobal(final RenderGlobal renderer)
    {
        ChunkUpdateManager.tickRenderUpdates(renderer);
    }

    public static void renderEntityHook(final RenderGlobal renderer, final Entity renderEntity,
            final double renderPartialTicks, final ICamera camera, final int i, final boolean flag)
    {
        // empty
    }

    public static void renderShaderEntities(final RenderGlobal renderer, final Entity entity,
            final ICamera frustum, final float partialTicks)
    {
        EntityRenderHelper.renderEntities(renderer, entity, frustum, partialTicks);
    }

    /**
     * Builds the debug-screen line from the SectionGrid stored in the renderer's FCr field.
     */
    public static String getDebugString(final RenderGlobal renderer)
    {
        final SectionGrid cache = (SectionGrid) renderer.FCr;
        // Starts from all drawable plus pending sections and subtracts each drawable one that
        // ClientHooks.isHidden reports. For example, 120 drawable, 30 pending and 10 hidden gives
        // 140.
        int numCameraBlocks = cache.drawable.size() + cache.pending.size();

        for(final RenderSection context: cache.drawable)
        {
            if(ClientHooks.isHidden(context))
            {
                --numCameraBlocks;
            }
        }
        // Fields in order: drawable count, the count above, total section slots, grid radius, then
        // FcCore's pending job count and worker count.
        return
            String.format(
                "C: %d/%d/%d D: %d Wq: %d, %d threads",
                cache.drawable.size(), numCameraBlocks, cache.sections.length, cache.radius,
                FcCore.getPendingCount(), FcCore.getWorkerCount()
            );
    }

    public static String getShaderName(final RenderGlobal renderer)
    {
        return EntityRenderHelper.getDebugInfo(renderer);
    }

    /**
     * Rebakes every model from scratch. hooksEnabled is false for the whole bake and is set back
     * to true only after ModelBakeEvent has been posted. An exception thrown part way through
     * therefore leaves it false.
     */
    public static void bakeModels(final ModelManager modelManager, final IResourceManager resourceManager)
    {
        // Drops results cached by the previous bake. getBlockStateModel refills identityLookup
        // lazily for any state not registered below.
        BakedModelHooks.identityLookup.clear();
        BakedModelHooks.blockStateCache.clear();
        MiscUtil.clearMap(BakedModelHooks.stateMapCache);
        ClientHooks.resetState();
        BakedModelHooks.hooksEnabled = false;

        final ModelLoader loader = new ModelLoader(resourceManager, modelManager.func_174952_b(), modelManager.func_174954_c());
        // Texture names the baked models need, seeded with the built-in textures; collectModels
        // and collectAliases add to the same set.
        final Set<String> registry = new ObjectHashSet();
        final ModelBakeContext ctx = new ModelBakeContext();

        for(final ResourceLocation name: BakeryReflection.builtinTextures)
        {
            registry.add(name.toString());
        }
        final Map<String, ModelFormat> modelMap = new ArrayHashMap();
        final MapHolder stateMapper = new MapHolder();
        // Both collection passes must run before the atlas load below, because the set they fill
        // is handed to the TextureSetPopulator there.
        ClientHooks.collectModels(ctx, modelMap, stateMapper, registry);

        final Map<String, ModelFormat> customNames = new ArrayHashMap();
        final MapHolder forge = new MapHolder();
        ClientHooks.collectAliases(ctx, customNames, forge, registry);

        modelManager.func_174952_b().func_174943_a(resourceManager, new TextureSetPopulator(registry));

        final IBakedModel builtinMissingModel;

        // The missing model is baked first because each later bakeEntry call receives it as its
        // fallback argument.
        try
        {
            final String resourceKey = BakedModelHooks.modelLocation.func_110624_b() + ":" + BakedModelHooks.modelLocation.func_110623_a();
            final VariantRecord missingHolder = new VariantRecord();

            // Capacity is two header bytes, the key's length from utf8Length, and two more bytes.
            // If writeString writes more than that, ByteBuffer.put throws BufferOverflowException.
            int size = ClientHooks.utf8Length(resourceKey);
            missingHolder.buffer = ByteBuffer.allocate(2 + size + 2);

            final ByteBuffer buffer = missingHolder.buffer;
            buffer.put((byte) 6);
            buffer.put((byte) 1);
            ClientHooks.writeString(buffer, resourceKey);
            // flip sets the limit to the bytes written and the position back to zero, so
            // bakeHolder sees exactly the record written above.
            buffer.flip();
            builtinMissingModel = ClientHooks.bakeHolder(missingHolder, BakedModelHooks.modelLocation.func_177518_c(), ctx);
        }
        catch(final IOException e)
        {
            // An IOException while baking the missing model aborts the whole bake as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        // currentModel is what the block and item lookup hooks return when no model name can be
        // found.
        BakedModelHooks.currentModel = builtinMissingModel;
        ClientHooks.registerModel(BakedModelHooks.resourceName, builtinMissingModel);

        // Bakes each collected model. Entries that block states map to also prime identityLookup,
        // so getBlockStateModel finds those states without asking a state mapper.
        for(final Map.Entry<String, ModelFormat> entry: modelMap.entrySet())
        {
            final String mrlKey = entry.getKey();
            final ModelFormat mrlValue = entry.getValue();

            final String resourcePath = ClientHooks.toResourcePath(mrlKey);
            final IBakedModel parentModel = ClientHooks.bakeEntry(ctx, mrlKey, mrlValue, resourcePath, builtinMissingModel);
            // States whose mapper produced this key; null or empty means the model is registered
            // only by its name.
            final List<IBlockState> stateList = MiscUtil.lookupList(stateMapper, mrlKey);

            if(stateList != null && !stateList.isEmpty())
            {
                for(final IBlockState state: stateList)
                {
                    if(!BakedModelHooks.assertionsOff && !ClientHooks.isValidKey(resourcePath))
                    {
                        throw new AssertionError();
                    }
                    ClientHooks.prepareState(state);

                    // registerModel runs once per state with the same path and parent model, and
                    // its return value is the model stored for that state.
                    final IBakedModel identityModel = ClientHooks.registerModel(resourcePath, parentModel);
                    BakedModelHooks.identityLookup.put(state, identityModel);

                    // Records the path and state pairing in stateMapCache, the same record
                    // getBlockStateModel makes for states it resolves lazily.
                    MiscUtil.recordState(BakedModelHooks.stateMapCache, resourcePath, state);
                }
            }
            else
            {
                ClientHooks.registerModel(resourcePath, parentModel);
            }
        }
        for(final Map.Entry<String, ModelFormat> entry: customNames.entrySet())
        {
            final String mrlKey = entry.getKey();
            final ModelFormat mrlValue = entry.getValue();

            // ALIAS entries get no model of their own in this loop. Names listed for a key in the
            // forge holder are registered to that key's baked model below.
            if(mrlValue == ModelFormat.ALIAS)
            {
                continue;
            }
            final String resourcePath = ClientHooks.toResourcePath(mrlKey);
            final IBakedModel parentModel = ClientHooks.bakeEntry(ctx, mrlKey, mrlValue, resourcePath, builtinMissingModel);

            ClientHooks.registerModel(resourcePath, parentModel);
            // Every alias listed under this key shares the one baked model instance.
            final Collection<String> aliases = MiscUtil.lookupList(forge, mrlKey);

            if(aliases != null)
            {
                for(final String alias: aliases)
                {
                    ClientHooks.registerModel(alias, parentModel);
                }
            }
        }

        // Writes the results into the model manager through the reflected bakedModelField, passing
        // the missing model along.
        MiscUtil.applyBakedModels(BakeryReflection.bakedModelField, modelManager, builtinMissingModel);

        // Posted only after every model and alias has been registered. The event gets a new
        // ModelRegistry and the loader created above.
        MinecraftForge.EVENT_BUS.post(new ModelBakeEvent(modelManager, new ModelRegistry(), loader));

        // State is reset a second time now that baking is done, before the hooks are switched back
        // on.
        ClientHooks.resetState();
        BakedModelHooks.hooksEnabled = true;

        // The loader hook runs only when FeatureFlags.loaderHookAfterBake is set.
        if(FeatureFlags.loaderHookAfterBake) ClientHooks.onLoaderInit();
    }

    /**
     * Tries the model cache first, then findModel on the full location string. If both give null,
     * it throws LoaderException instead of returning null.
     */
    public static IModel getModelWithFallback(final ResourceLocation modelLocation)
    {
        final String key = modelLocation.toString();
        IModel modelData = ClientHooks.getCachedModel(key);
        if(modelData != null)
        {
            return modelData;
        }
        modelData = ClientHooks.findModel(key);
        if(modelData != null)
        {
            return modelData;
        }
        throw new LoaderException("can't find/load model for " + modelLocation);
    }

    /**
     * Draws one block layer of the SectionGrid. The layer ordinal selects the render list and the
     * bit tested in each section's layerMask; ordinal 2, for example, gives layerBit 4. The
     * cache's mode picks one of five drawing paths, and any other mode throws
     * UnsupportedOperationException. The return value is always 0.
     */
    public static int renderBlockLayer(final RenderGlobal renderer, final BlockRenderLayer layer, final double partialTicks, final int pass,
            final Entity entity)
    {
        final SectionGrid cache = (SectionGrid) renderer.FCr;
        final int layerOrdinal = layer.ordinal();
        final int layerBit = 1 << layerOrdinal;

        // The camera position is read from fixed slots 30 to 32 of cache.frustum and passed as the
        // offset to every draw.
        final double cameraX = cache.frustum[30];
        final double cameraY = cache.frustum[31];
        final double cameraZ = cache.frustum[32];

        // SOLID and TRANSLUCENT each have their own shader program; every other layer uses the
        // cutout program.
        if(layer == BlockRenderLayer.SOLID)
        {
            GL20.glUseProgram(EntityRenderHelper.solidShader.programId);
        }
        else if(layer == BlockRenderLayer.TRANSLUCENT)
        {
            GL20.glUseProgram(EntityRenderHelper.translucentShader.programId);
        }
        else
        {
            GL20.glUseProgram(EntityRenderHelper.cutoutShader.programId);
        }

        // The matrix push and func_180436_i here pair with func_175072_h and the pop after the
        // mode switch, so every drawing path runs between the same setup and teardown.
        GL11.glPushMatrix();
        Minecraft.func_71410_x().field_71460_t.func_180436_i();

        final byte mode = cache.mode;
        final boolean isTranslucent = layer == BlockRenderLayer.TRANSLUCENT;

        if(mode == 4)
        {
            // One RegionAllocator per region for this layer, indexed by the region index decoded
            // from each section.
            final RegionAllocator[] lookup = cache.renderLists[layerOrdinal];

            if(isTranslucent)
            {
                final List<RenderSection> contexts = cache.drawable;
                final int mask = layerBit;
                // One long holds two 32-bit halves. Even layer ordinals read the low half and odd
                // ones the high half, and the int cast keeps only those 32 bits. Layer 3, for
                // example, reads regionIndicesB >>> 32. The result is used as the region index into
                // lookup.
                final int bitShift = (layerOrdinal & 1) << 5;
                final int ord = layerOrdinal;

                // Region whose records are buffered but not yet drawn; -1 means nothing is
                // pending.
                int currentRegionSlot = -1;

                // back to front; small records are batched per region, large ones drawn on their own
                for(int i = contexts.size() - 1; i >= 0; --i)
                {
                    final RenderSection ctx = contexts.get(i);

                    // Sections with no geometry in this layer are skipped entirely.
                    if((ctx.layerMask & mask) != 0)
                    {
                        final long encodedSlot;
                        final int bitMask;

                        // Ordinals 0 to 3 read slotBitsA to slotBitsD in turn. Ordinals 0 and 1
                        // take their region index from regionIndicesA, and ordinals 2 and 3 take
                        // it from regionIndicesB.
                        if(ord >= 2)
                        {
                            encodedSlot = ord == 2 ? ctx.slotBitsC : ctx.slotBitsD;
                            bitMask = (int) (ctx.regionIndicesB >>> bitShift);
                        }
                        else
                        {
                            encodedSlot = ord == 0 ? ctx.slotBitsA : ctx.slotBitsB;
                            bitMask = (int) (ctx.regionIndicesA >>> bitShift);
                        }

                        // The slot word packs the record count in its low 32 bits and the slot
                        // index in its high 32 bits. For example, (7L << 32) | 12 gives a count of
                        // 12 at slot 7.
                        final int count = (int) encodedSlot;
                        final int slotIndex = (int) (encodedSlot >>> 32);
                        // A section flagged for this layer must hold at least one record; the
                        // check is skipped when assertionsOff is set.
                        if(!EntityRenderHelper.assertionsOff && count <= 0)
                        {
                            throw new AssertionError();
                        }

                        // Records below batchThreshold are appended to their region's buffer. When
                        // the region changes, the pending region is drawn first, so draws keep the
                        // section order.
                        if(count < EntityRenderHelper.batchThreshold)
                        {
                            if(bitMask != currentRegionSlot && currentRegionSlot != -1)
                            {
                                ClientHooks.drawRegion(lookup[currentRegionSlot], cameraX, cameraY, cameraZ);
                            }
                            ClientHooks.bufferRegion(lookup[bitMask], slotIndex, count);
                            currentRegionSlot = bitMask;
                        }
                        else
                        {
                            // A large record flushes any pending batch before drawing itself, so
                            // sections earlier in the order are drawn before it.
                            if(currentRegionSlot != -1)
                            {
                                ClientHooks.drawRegion(lookup[currentRegionSlot], cameraX, cameraY, cameraZ);
                                currentRegionSlot = -1;
                            }
                            ClientHooks.drawSection(ctx, count, slotIndex, cameraX, cameraY, cameraZ);
                        }
                    }
                }
                // Draws whatever batch the loop left pending.
                if(currentRegionSlot != -1)
                {
                    ClientHooks.drawRegion(lookup[currentRegionSlot], cameraX, cameraY, cameraZ);
                }
                // Clears the vertex array binding before leaving the translucent path.
                GL30.glBindVertexArray(0);
            }
            else if(lookup.length <= 64)
            {
                // Up to 64 regions use the unsorted list draw. Larger lookups release
                // EntityRenderHelper.pool and take the sorted variant.
                ClientHooks.drawLayerList(
                    cache.drawable, layerOrdinal, layerBit, lookup,
                    cameraX, cameraY, cameraZ);
            }
            else
            {
                // The pool is released before each sorted draw, in this mode and in mode 3 alike.
                MiscUtil.releasePool(EntityRenderHelper.pool);
                ClientHooks.drawLayerListSorted(
                    cache.drawable, layerOrdinal, layerBit, lookup,
                    cameraX, cameraY, cameraZ);
            }
        }
        else if(mode == 3)
        {
            // Mode 3 splits on translucency and region count like mode 4, but draws translucent
            // sections with drawList instead of the batching loop.
            final RegionAllocator[] lookup = cache.renderLists[layerOrdinal];

            if(isTranslucent)
            {
                ClientHooks.drawList(
                    cache.drawable, layerOrdinal, layerBit, lookup,
                    cameraX, cameraY, cameraZ);
            }
            else if(lookup.length <= 64)
            {
                ClientHooks.drawListBuffered(
                    cache.drawable, layerOrdinal, layerBit, lookup,
                    cameraX, cameraY, cameraZ);
            }
            else
            {
                MiscUtil.releasePool(EntityRenderHelper.pool);
                ClientHooks.drawListBufferedSorted(
                    cache.drawable, layerOrdinal, layerBit, lookup,
                    cameraX, cameraY, cameraZ);
            }
        }
        else if(mode == 2)
        {
            // Modes 2, 1 and 0 draw straight from the drawable list with no region lookup; only
            // mode 1 wraps its draw in beginPass and endPass.
            ClientHooks.drawListDirect(
                cache.drawable, layerOrdinal, layerBit,
                cameraX, cameraY, cameraZ, isTranslucent);
        }
        else if(mode == 1)
        {
            ClientHooks.beginPass();

            ClientHooks.drawListTransparent(
                cache.drawable, layerOrdinal, layerBit,
                cameraX, cameraY, cameraZ, isTranslucent);

            ClientHooks.endPass();
        }
        else if(mode == 0)
        {
            ClientHooks.drawListSimple(
                cache.drawable, layerOrdinal, layerBit,
                cameraX, cameraY, cameraZ, isTranslucent);
        }
        else
        {
            throw new UnsupportedOperationException();
        }
        // Teardown runs in reverse order of setup: error check, func_175072_h, matrix pop, then
        // program 0 unbinds the layer shader.
        Diagnostics.checkGlError();
        Minecraft.func_71410_x().field_71460_t.func_175072_h();
        GL11.glPopMatrix();
        GL20.glUseProgram(0);

        return 0;
    }

    public static void setWorldClient(final RenderGlobal renderGlobal, final WorldClient world)
    {
        ChunkUpdateManager.setWorld(renderGlobal, world);
    }

    /**
     * Runs as many 50 ms client ticks as are due, then updates the display.
     * MinecraftAccess.tickTime advances by exactly one interval per tick. nextTickTime is that
     * value shifted by a drift correction and decides when the next tick starts.
     */
    public static void updateGameLoop(final Minecraft minecraft)
    {
        ClientHooks.prepareTimer();

        final long startTime = System.nanoTime();

        // Called before nextTickTime, it runs no tick, but the display below is still updated.
        if(startTime >= MinecraftAccess.nextTickTime)
        {
            Display.processMessages();

            long now = System.nanoTime();
            long lastTickStart;

            // run ticks until caught up, for at most 200 ms
            do
            {
                // delta is how late this tick runs against tickTime. It accumulates into
                // tickDrift, which is kept within plus or minus 100 ms.
                final long delta = now - MinecraftAccess.tickTime;
                MinecraftAccess.tickDrift = MiscUtil.clamp(MinecraftAccess.tickDrift + delta, -100000000L, 100000000L);
                lastTickStart = now;
                MinecraftAccess.minecraft.func_71407_l();
                // The next tick starts earlier by half the accumulated drift, capped at 25 ms
                // either way. For example, a drift of 30 ms starts it 15 ms before tickTime, and a
                // drift of -60 ms delays it by the 25 ms cap.
                MinecraftAccess.nextTickTime = (MinecraftAccess.tickTime += 50000000L) - MiscUtil.clamp((long)((delta * 0.0) + (MinecraftAccess.tickDrift * 0.5)), -25000000L, 25000000L);
            }
            while((now = System.nanoTime()) >= MinecraftAccess.nextTickTime && now - startTime < 200000000L);

            // Keeps tickTime no more than 450 ms behind the last tick's start, so later calls do
            // not keep ticking to replay all the time lost in a long stall. For example, a last
            // start at 1000 ms with tickTime at 300 ms moves tickTime to 550 ms.
            final long minTickTime = lastTickStart - 450000000L;
            if(MinecraftAccess.tickTime < minTickTime)
            {
                MinecraftAccess.tickTime = minTickTime;
            }
        }
        Display.update();
        // After a resize, while func_71372_G is false, the method held in
        // MinecraftAccess.tickMethod is invoked reflectively on the client with no arguments.
        if(!MinecraftAccess.minecraft.func_71372_G() && Display.wasResized())
        {
            Helpers.invokeMethod(MinecraftAccess.tickMethod, MinecraftAccess.minecraft, new Object[0]);
        }
    }

    /**
     * Removes a models/ segment that directly follows the namespace colon before the lookup, so
     * minecraft:models/block/stone becomes minecraft:block/stone. With no colon, indexOf gives -1
     * and the increment makes it 0, so a leading models/ is removed from the start of the string.
     * Throws LoaderException when findModel returns null.
     */
    public static IModel getModel(final ResourceLocation name)
    {
        final String key = name.toString();
        int slashIndex = key.indexOf(':');
        String path = key;

        if(path.startsWith("models/", ++slashIndex))
        {
            path = path.substring(0, slashIndex) + path.substring(slashIndex + 7);
        }
        final IModel model = ClientHooks.findModel(path);

        if(model != null)
        {
            return model;
        }
        throw new LoaderException("can't find/load model for " + name);
    }

    /**
     * Normalises the location the same way as getModel, then builds a model from the ModelBlock,
     * retextures it under that name and applies the requested UV lock.
     */
    public static IModel loadUvLockedModel(final ModelLoader loader, final ResourceLocation location,
        final ModelBlock modelBlock, final boolean uvLock, final ModelBlockAnimation modelAnim)
    {
        final String key = location.toString();
        int slashIndex = key.indexOf(':');
        String resourceName = key;

        if(resourceName.startsWith("models/", ++slashIndex))
        {
            resourceName = resourceName.substring(0, slashIndex) + resourceName.substring(slashIndex + 7);
        }

        if(!BakedModelHooks.assertionsOff && !ClientHooks.isValidPath(resourceName))
        {
            throw new AssertionError();
        }

        return ClientHooks.retexture(ClientHooks.toModel(modelBlock), resourceName).uvlock(uvLock);
    }

    /**
     * Only models whose class is exactly BakedItemModel, not a subclass, get the local transform.
     * The built matrix is multiplied onto the current GL matrix, a null result leaves the matrix
     * alone, and the model itself is returned. Every other model goes through Forge's camera
     * transform handling.
     */
    public static IBakedModel applyCameraTransform(final IBakedModel parent, final TransformType transformType, final boolean calc)
    {
        final IBakedModel model = parent;

        if(model.getClass() == BakedItemModel.class)
        {
            final DoubleBuffer transform = ClientHooks.buildTransform(
                ((BakedItemModel) model).transformData, transformType, calc,
                RenderConstants.matrixBuffer, RenderConstants.identityTransformCache,
                RenderConstants.transformCache
            );

            if(transform != null)
            {
                GL11.glMultMatrix(transform);
            }
            return model;
        }
        return ForgeHooksClient.handleCameraTransforms(model, transformType, calc);
    }

    /**
     * Deletes the secondary GL texture paired with an atlas or a dynamic texture. Atlas entries
     * stay in textureMap with glTextureId set to -1, so a later mirrored upload allocates a new
     * texture. Dynamic texture entries are removed outright. A negative id means nothing was
     * allocated, and nothing is deleted.
     */
    public static void unbindTexture(final AbstractTexture texture)
    {
        if(texture instanceof TextureMap)
        {
            final ClientHooks atlasData = RenderConfig.textureMap.get((TextureMap) texture);
            if(atlasData != null && atlasData.glTextureId >= 0)
            {
                Diagnostics.checkGlError();
                GlStateManager.func_179150_h(atlasData.glTextureId);
                Diagnostics.checkGlError();
                atlasData.glTextureId = -1;
            }
        }
        else if(texture instanceof DynamicTexture)
        {
            final MutableInt textureId = RenderConfig.registry.remove((DynamicTexture) texture);

            if(textureId != null && textureId.getValue() >= 0)
            {
                Diagnostics.checkGlError();
                GlStateManager.func_179150_h(textureId.getValue());
                Diagnostics.checkGlError();
            }
        }
    }

    /**
     * Gives each DynamicTexture a second GL texture and swaps it with the texture's own id on
     * every call, so successive uploads alternate between the two. For example, own id 5 with
     * alternate 9 becomes own id 9 with alternate 5, and the next call swaps them back. Does
     * nothing unless adtEnabled is set.
     */
    public static void uploadDynamicTexture(final DynamicTexture texture)
    {
        if(RenderConfig.adtEnabled)
        {
            MutableInt textureId = RenderConfig.registry.get(texture);
            // The first call for a texture registers a holder of -1, meaning it has no alternate
            // texture yet.
            if(textureId == null)
            {
                textureId = new MutableInt(-1);
                RenderConfig.registry.put(texture, textureId);
            }
            // The alternate is created lazily at the texture's current width and height. After
            // unbindTexture removes the holder, the next call starts again from a new one.
            if(textureId.getValue() < 0)
            {
                final int dstWidth = texture.field_94233_j;
                final int dstHeight = texture.field_94234_k;

                Diagnostics.checkGlError();
                textureId.setValue(GL11.glGenTextures());
                Diagnostics.checkGlError();
                ClientHooks.allocateTexture(textureId.getValue(), 0, dstWidth, dstHeight);
                Diagnostics.checkGlError();
            }
            // swap the texture's own id with the alternate one
            final int oldBinding = texture.func_110552_b();
            ((AbstractTexture)texture).field_110553_a = textureId.getValue();
            textureId.setValue(oldBinding);
        }
    }

    /**
     * Advances every animated sprite of the atlas. If any of them wrote frames, the atlas's
     * buffered frame data is uploaded in a single call. The whole method is skipped while
     * animations are disabled.
     */
    public static void uploadAtlasSprites(final TextureMap atlas)
    {
        if(!RenderConfig.animationsDisabled)
        {
            final ClientHooks atlasData = RenderConfig.textureMap.get(atlas);
            final List<TextureAtlasSprite> sprites = atlas.field_94258_i;

            // While the sprites update, updatingAtlas points at this atlas's data so
            // uploadTextureData writes into it. It is cleared afterwards.
            RenderConfig.updatingAtlas = atlasData;

            for(final TextureAtlasSprite sprite: sprites)
            {
                sprite.func_94219_l();
            }
            RenderConfig.updatingAtlas = null;

            // The frames collected above go into the atlas in one upload.
            if(atlasData != null && atlasData.dirty)
            {
                // The flag is cleared before the upload, so the next call uploads again only if a
                // sprite marks the atlas dirty again.
                atlasData.dirty = false;
                GlStateManager.func_179144_i(atlas.func_110552_b());
                // Uploads the whole buffered region at the atlas origin, regionState.limit wide
                // and regionState.count high.
                TextureUtil.func_147955_a(atlasData.frameData, atlasData.regionState.limit, atlasData.regionState.count,
                    atlasData.origin.x, atlasData.origin.y, false, false);
            }
        }
    }

    /**
     * Returns true only when the data was captured into an atlas frame buffer during
     * uploadAtlasSprites. In every other case it returns false, possibly after mirroring the
     * upload into the secondary texture of the atlas that is currently bound.
     */
    public static boolean uploadTextureData(final int[][] frameData, final int width, final int height, final int xOffset, final int yOffset,
        final boolean blur, final boolean clamp)
    {
        int[][] data = frameData;
        final boolean handled;

        // While updatingAtlas is set, uploads are copied into the atlas's frame data at offsets
        // relative to the atlas origin, and the atlas is marked dirty.
        if(!RenderConfig.animationsDisabled && RenderConfig.updatingAtlas != null)
        {
            final RegionState region = RenderConfig.updatingAtlas.regionState;
            // Offsets become relative to the atlas origin. For example, a sprite at (48, 32) in an
            // atlas whose origin is (32, 0) is written at (16, 32) in the buffer.
            final int relX = xOffset - RenderConfig.updatingAtlas.origin.x;
            final int relY = yOffset - RenderConfig.updatingAtlas.origin.y;

            // Data with more entries than the buffer holds is logged with the caller's location
            // and then truncated; for example, 5 entries against 4 drops the last one.
            if(data.length > RenderConfig.updatingAtlas.frameData.length)
            {
                MiscUtil.log(
                    LogTags.TEXTURE,
                    "Texture upload data count out of range: got %d, expected %d from %s.",
                    data.length, RenderConfig.updatingAtlas.frameData.length, FcCore.getCallerLocation()
                );
                data = Arrays.copyOf(data, RenderConfig.updatingAtlas.frameData.length);
            }

            ClientHooks.uploadFrames(data, RenderConfig.updatingAtlas.frameData, relX, relY, width, height, region.limit, region.count);

            RenderConfig.updatingAtlas.dirty = true;
            handled = true;
        }
        else
        {
            // Mirroring happens only when buffering is enabled and no mirrored upload is already
            // running.
            if(!RenderConfig.active && RenderConfig.enabled)
            {
                Diagnostics.checkGlError();
                // The GL texture bound at entry tells which atlas the upload is aimed at.
                final int boundTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
                Diagnostics.checkGlError();

                for(final Map.Entry<TextureMap, ClientHooks> e: RenderConfig.textureMap.entrySet())
                {
                    final TextureMap atlas = e.getKey();

                    // Atlases whose own texture is not the bound one are skipped, and the break
                    // below means only the first match is mirrored.
                    if(atlas.func_110552_b() != boundTexture)
                    {
                        continue;
                    }
                    final ClientHooks atlasData = e.getValue();

                    if(data.length > atlasData.frameData.length)
                    {
                        MiscUtil.log(
                            LogTags.TEXTURE,
                            "Texture upload data count out of range: got %d, expected %d from %s.",
                            data.length, atlasData.frameData.length, FcCore.getCallerLocation()
                        );
                        data = Arrays.copyOf(data, atlasData.frameData.length);
                    }

                    // The secondary texture is allocated on first use, and again after
                    // unbindTexture has reset its id to -1.
                    if(atlasData.glTextureId < 0) ClientHooks.allocateEntry(atlasData);

                    Diagnostics.checkGlError();
                    GlStateManager.func_179144_i(atlasData.glTextureId);
                    Diagnostics.checkGlError();

                    // active stays set during the nested upload. If this method is reached again
                    // from inside TextureUtil, the mirror branch is then not entered a second
                    // time.
                    RenderConfig.active = true;
                    TextureUtil.func_147955_a(data, width, height, xOffset, yOffset, blur, clamp);
                    Diagnostics.checkGlError();
                    RenderConfig.active = false;

                    // Binds the atlas's own texture again, which is the texture that was bound on
                    // entry.
                    GlStateManager.func_179144_i(atlas.func_110552_b());
                    Diagnostics.checkGlError();
                    break;
                }
                return false;
            }
            handled = false;
        }
        return handled;
    }

    public static void markRegionDirty(final RenderGlobal renderer, final int x1,
            final int y1, final int z1, final int x2, final int y2, final int z2, final boolean flag)
    {
        ClientHooks.markRangeDirty(renderer, x1, y1, z1, x2, y2, z2);
    }

    /**
     * A side renders if ClientHooks.sideVisible accepts it, or else if the neighbour on that side
     * does not block rendering of its opposite face. A MutableBlockPos is shifted to the neighbour
     * and put back afterwards, so no object is allocated. An immutable position creates a new
     * neighbour position instead.
     */
    public static boolean shouldSideRender(final Block block, final IBlockState state, final IBlockAccess world, final BlockPos pos, final EnumFacing side)
    {
        if(ClientHooks.sideVisible(block, state, world, pos, side)) return true;

        if(pos instanceof MutableBlockPos)
        {
            final MutableBlockPos mutablePos = (MutableBlockPos) pos;
            final int x = mutablePos.func_177958_n();
            final int y = mutablePos.func_177956_o();
            final int z = mutablePos.func_177952_p();

            // The caller's position is moved here and must be restored two lines below; otherwise
            // callers reusing it would see the neighbour's coordinates.
            mutablePos.func_181079_c(x + side.func_82601_c(), y + side.func_96559_d(), z + side.func_82599_e());
            final boolean visible = !world.func_180495_p(mutablePos).doesSideBlockRendering(world, mutablePos, side.func_176734_d());
            mutablePos.func_181079_c(x, y, z);

            return visible;
        }
        else
        {
            final BlockPos neighborPos = pos.func_177972_a(side);

            if(!world.func_180495_p(neighborPos).doesSideBlockRendering(world, neighborPos, side.func_176734_d()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds each block to processedModels. For every state of these blocks, getBlockStateModel then
     * returns the missing model without asking a state mapper.
     */
    public static void registerMissingModelBlocks(final BlockStateMapper mapper, final Block[] ignoreBlocks)
    {
        for(final Block ignoreBlock: ignoreBlocks)
        {
            BakedModelHooks.processedModels.add(ignoreBlock);
        }
    }

    /**
     * Stores the block's mapper in bakedCache, keyed by block.
     */
    public static void registerStateMapper(final BlockStateMapper mapper, final Block block, final IStateMapper stateMapper)
    {
        BakedModelHooks.bakedCache.put(block, stateMapper);
    }

    /**
     * Resolves a state's baked model lazily and caches the answer in identityLookup, fallbacks
     * included. Each state is therefore resolved, and any failure logged, once until bakeModels
     * clears the cache.
     */
    public static IBakedModel getBlockStateModel(final BlockModelShapes modelShapes, final IBlockState state)
    {
        IBakedModel modelData = BakedModelHooks.identityLookup.get(state);
        if(modelData != null)
        {
            return modelData;
        }
        final Block block = state.func_177230_c();

        if(BakedModelHooks.processedModels.contains(block))
        {
            modelData = BakedModelHooks.currentModel;
        }
        else
        {
            // For other blocks, the mapper turns the state into a model resource name, which is
            // then looked up among the baked models.
            final IStateMapper mapper = ClientHooks.getStateMapper(block);
            final String value = ClientHooks.getStateModelName(mapper, state);

            // With no name, no model can be chosen; the state gets the missing model and the
            // failure is logged.
            if(value == null)
            {
                MiscUtil.log(LogTags.MODEL, "Can't determine MRL for state %s (mapper %s)", state, mapper);
                modelData = BakedModelHooks.currentModel;
            }
            else
            {
                modelData = ClientHooks.getBakedByName(value, true);
                MiscUtil.recordState(BakedModelHooks.stateMapCache, value, state);
            }
        }
        BakedModelHooks.identityLookup.put(state, modelData);
        return modelData;
    }

    /**
     * Looks up by the location's full string form, which for a ModelResourceLocation includes the
     * variant.
     */
    public static IBakedModel getBakedModel(final ModelManager manager, final ModelResourceLocation location)
    {
        return ClientHooks.getBakedModelByKey(location.toString());
    }

    /**
     * Renders an item model into RenderConstants.shaderCache and then flushes it. When
     * colorMultiplier is -1 and a stack is given, tinted quads take their colour from itemColorFor
     * using the quad's tint index. Otherwise every quad gets colorMultiplier.
     */
    public static void renderItemModel(final RenderItem renderItem, final IBakedModel model, final int colorMultiplier, @Nullable final ItemStack itemStack)
    {
        final FastBufferBuilder buffer = RenderConstants.shaderCache;
        final boolean hasStack = colorMultiplier == -1 && itemStack != null;
        final IBakedModel modelData = model;

        // Exact-class check. A BakedItemModel keeps its quads in one packed int array instead of
        // per-face lists.
        if(modelData.getClass() == BakedItemModel.class)
        {
            final BakedItemModel hooks = (BakedItemModel) modelData;
            // The first three ints hold six 16-bit face quad counts. Vertex data starts at index 3
            // and is grouped by face in order, followed by any remaining quads.
            final int[] data = ClientHooks.getBakedData(hooks, 0L);
            final boolean layerDependent = hooks.layerDependent;
            final int stride = ClientHooks.vertexStride(layerDependent);

            int vertexStart = 3;
            final int total = data.length;

            // per-face quad counts are packed two per int after the header
            for(int i = 0; i < 6; i++)
            {
                // Face i reads data[i / 2], using the low half for even i and the high half for
                // odd i. Face 3, for example, is bits 16 to 31 of data[1]. A face spans quadCount
                // times stride ints.
                final int quadCount = data[i >>> 1] >>> ((i & 1) << 4) & 0xFFFF;
                final int vertexEnd = vertexStart + quadCount * stride;

                if(quadCount > 0)
                {
                    ClientHooks.renderItemQuads(data, vertexStart, vertexEnd, layerDependent, hasStack,  itemStack, colorMultiplier, buffer);
                }
                vertexStart = vertexEnd;
            }
            // Anything after the six face ranges is drawn as one more range.
            if(vertexStart < total)
            {
                ClientHooks.renderItemQuads(data, vertexStart, total, layerDependent, hasStack,  itemStack, colorMultiplier, buffer);
            }
        }
        else
        {
            final EnumFacing[] sides = RenderConstants.facingOrder;

            for(int i = 0; i < 7; ++i)
            {
                final List<BakedQuad> genQuads = modelData.func_188616_a(null, sides[i], 0L);

                for(final BakedQuad quad: genQuads)
                {
                    // In a stack-coloured render, tinted quads use itemColorFor; every other quad
                    // uses colorMultiplier.
                    final int color = hasStack && quad.func_178212_b() ? ClientHooks.itemColorFor(itemStack, quad.func_178211_c()) : colorMultiplier;
                    final VertexFormat format = quad.getFormat();
                    // The boolean tells putQuad whether this quad uses
                    // BakedItemModel.ITEM_VERTEX_FORMAT.
                    ClientHooks.putQuad(buffer, quad.func_178209_a(), 0, format == BakedItemModel.ITEM_VERTEX_FORMAT, color);
                }
            }
        }
        ClientHooks.flushBuffer(buffer);
    }

    /**
     * A stack with no model name gets the missing model instead of null.
     */
    public static IBakedModel getItemBakedModel(final ItemModelMesher itemModelMesher, final ItemStack stack)
    {
        final String value = ClientHooks.getItemModelName(stack);

        if(value == null)
        {
            return BakedModelHooks.currentModel;
        }
        return ClientHooks.getBakedByName(value, false);
    }

    /**
     * Tries the name registered for this item and meta first. Failing that, it asks the item's
     * mesh definition with a one-item stack of that meta. A null name from either route yields the
     * missing model.
     */
    public static IBakedModel getItemBakedModelByMeta(final ItemModelMesher itemModelMesher, final Item item, final int meta)
    {
        String value = (String) BakedModelHooks.bakedRegistry.get(item, meta);
        ModelResourceLocation location;

        if(value == null)
        {
            final ItemMeshDefinition definition = BakedModelHooks.modelLookup.get(item);
            location = definition != null ? definition.func_178113_a(new ItemStack(item, 1, meta)): null;
            value = location != null ? location.toString(): null;
        }
        if(value == null)
        {
            return BakedModelHooks.currentModel;
        }
        return ClientHooks.getBakedByName(value, false);
    }

    /**
     * Falls back to the missing model's location when the stack has no model name.
     */
    public static ModelResourceLocation getModelLocation(final ItemStack itemStack)
    {
        final String value = ClientHooks.getItemModelName(itemStack);

        if(value != null)
        {
            return new ModelResourceLocation(value);
        }
        return BakedModelHooks.modelLocation;
    }

    public static void setItemMeshDefinition(final ItemModelMesher itemModelMesher, final Item item, final ItemMeshDefinition definition)
    {
        BakedModelHooks.modelLookup.put(item, definition);
    }

    /**
     * Null items are ignored.
     */
    public static void registerItemModel(final ItemModelMesher itemModelMesher, final Item item, final int meta, final ModelResourceLocation resource)
    {
        if(item != null)
        {
            final String value = resource.toString();
            BakedModelHooks.bakedRegistry.put(item, meta, value);
        }
    }

    /**
     * Rebuilds an atlas. The old secondary texture is deleted, sprites are loaded and packed, the
     * GL texture is allocated and each placed sprite's first frame is uploaded. New atlas data is
     * then stored and buffering decided. It ends by posting Forge's post-stitch event and counting
     * the stitch in pendingCount.
     */
    public static void stitchTextureAtlas(final TextureMap atlas, final IResourceManager resourceManager)
    {
        // While this atlas has no entry, uploadTextureData cannot mirror into it.
        final ClientHooks atlasData = RenderConfig.textureMap.remove(atlas);
        Diagnostics.checkGlError();

        // Only a live secondary texture, one with an id of 0 or more, is deleted, and its id is
        // reset to -1.
        if(atlasData != null && atlasData.glTextureId >= 0)
        {
            GL11.glDeleteTextures(atlasData.glTextureId);
            Diagnostics.checkGlError();
            atlasData.glTextureId = -1;
        }

        final int mipLevel = atlas.field_147636_j;
        final List<TextureAtlasSprite> sprites = new ArrayList<>(atlas.field_110574_e.values());
        // Sprites returned by stitchFrames are left out of packing and later copy the missing
        // sprite through func_94217_a.
        final Set<TextureAtlasSprite> animatedSprites = ClientHooks.stitchFrames(atlas, resourceManager, mipLevel, sprites);
        final TextureAtlasSprite missingSprite = atlas.func_174944_f();

        // The missing sprite is prepared at the atlas's mip level and packed like any other
        // sprite.
        missingSprite.func_147963_d(mipLevel);
        sprites.add(missingSprite);

        if(!animatedSprites.isEmpty())
        {
            sprites.removeAll(animatedSprites);
        }
        // Sorting with SpriteSizeComparator fixes the order in which sprites are packed.
        Collections.sort(sprites, new SpriteSizeComparator());

        final List<TextureAtlasSprite> animSprites = atlas.field_94258_i;

        animSprites.clear();

        // Sprites for which func_130098_m is true move from the packing list into the atlas's own
        // list, cleared above, and are packed in a separate first pass.
        for(final Iterator<TextureAtlasSprite> iterator = sprites.iterator(); iterator.hasNext(); )
        {
            final TextureAtlasSprite sprite;
            if((sprite = iterator.next()).func_130098_m())
            {
                animSprites.add(sprite);
                iterator.remove();
            }
        }

        // Packing granularity follows the mip level with a floor of 8: mip level 4 gives 16, and
        // levels 0 to 3 all give 8.
        final int width = Math.max(8, 1 << mipLevel);
        final int limit = Minecraft.func_71369_N();

        Diagnostics.checkGlError();

        // The first pass packs the moved sprites into a region of their own. packRegion places
        // that region inside pass2 and returns a Point that buildFrameData and the stored atlas
        // data both receive. The remaining sprites are then packed into pass2.
        final RegionState pass1 = new RegionState(width, false, limit);
        ClientHooks.fillRegion(pass1, animSprites);

        final RegionState pass2 = new RegionState(width, true, limit);
        final Point layout = ClientHooks.packRegion(pass2, pass1);

        // pass1's sorted map is cleared once its region has been placed.
        pass1.sortedMap.clear();
        ClientHooks.fillRegion(pass2, sprites);

        final Map<String, TextureAtlasSprite> texAtlasMap = atlas.field_94252_e;
        texAtlasMap.clear();
        // Allocates the atlas texture at pass2's final size, pass2.limit by pass2.count, with the
        // mip level.
        TextureUtil.func_180600_a(atlas.func_110552_b(), mipLevel, pass2.limit, pass2.count);

        // Each sprite in pass2.lookup is set up at its position, added to the atlas's name map,
        // and has frame 0 uploaded there.
        for(final Map.Entry<TextureAtlasSprite, Point> entry: pass2.lookup.entrySet())
        {
            final TextureAtlasSprite sprite = entry.getKey();
            final Point position = entry.getValue();

            sprite.func_110971_a(pass2.limit, pass2.count, position.x, position.y, false);
            texAtlasMap.put(sprite.func_94215_i(), sprite);
            TextureUtil.func_147955_a(ClientHooks.getFrameList(sprite).get(0), sprite.func_94211_a(), sprite.func_94216_b(),
                position.x, position.y, false, false);
        }

        for(final TextureAtlasSprite sprite: animatedSprites)
        {
            sprite.func_94217_a(missingSprite);
        }

        if(!RenderConfig.animationsDisabled)
        {
            // Atlas data is kept only while animations are enabled. Otherwise the atlas has no
            // entry, and the animation and mirroring hooks pass it by.
            final int[][] frameData = ClientHooks.buildFrameData(layout, mipLevel, pass2, pass1);
            RenderConfig.textureMap.put(atlas, new ClientHooks(pass2.limit, pass2.count, pass1, layout, frameData));
        }

        // An explicit TRUE or FALSE setting overrides the measurement.
        if(RenderConfig.mode != TriState.AUTO)
        {
            RenderConfig.enabled = RenderConfig.mode == TriState.TRUE;
        }
        else
        {
            // buffer updates only while all atlases fit in 3/8 of the memory budget
            long footprint = 0L;
            // Counts four bytes per texel of every stored atlas, including this one if it was
            // added above. One 4096 by 4096 atlas, for example, is 67,108,864 bytes. That fits a
            // 256 MiB budget, whose share is 268,435,456 / 8 * 3 = 100,663,296 bytes. The budget
            // is divided by 8 before it is multiplied, so the division truncates first.
            for(final ClientHooks value: RenderConfig.textureMap.values())
            {
                footprint += 4L * value.width * value.height;
            }
            RenderConfig.enabled = footprint <= RenderConfig.gpuMemoryBytes / 8L * 3L;
            MiscUtil.log(LogTags.TEXTURE, "bufferTextureUpdates = %b, %d, %d", RenderConfig.enabled, footprint, RenderConfig.gpuMemoryBytes);
        }
        ForgeHooksClient.onTextureStitchedPost(atlas);
        ++RenderConfig.pendingCount;
    }

    public static int getSpriteFrameCount(final TextureAtlasSprite texture)
    {
        final List<int[][]> frameList = ClientHooks.getFrameList(texture);
        return frameList.size();
    }

    /**
     * List.get throws IndexOutOfBoundsException for a frame index outside the list.
     */
    public static int[][] getSpriteFrames(final TextureAtlasSprite texture, final int frame)
    {
        final List<int[][]> frameList = ClientHooks.getFrameList(texture);
        return frameList.get(frame);
    }

    /**
     * Two-stage test. First, the box is rejected if it lies wholly outside the axis-aligned bounds
     * that updateFrustumBounds wrote to FCa0 to FCa5; because the comparisons are negated, a NaN
     * coordinate is never rejected there. Then each of the six planes is tested against the box
     * corner furthest along its normal, found by taking the larger product per axis. If even that
     * corner gives zero or less, the whole box is outside.
     */
    public static boolean isBoxInFrustum(final ClippingHelper helper, double minX, double minY, double minZ,
        double maxX, double maxY, double maxZ)
    {
        if(!(minX > helper.FCa3) && !(maxX < helper.FCa0) &&
            !(minY > helper.FCa4) && !(maxY < helper.FCa1) &&
            !(minZ > helper.FCa5) && !(maxZ < helper.FCa2))
        {
            for(int i = 0; i < 6; ++i)
            {
                final float[] entry = helper.field_78557_a[i];

                final double accum =
                    Math.max(entry[0] * minX, entry[0] * maxX) +
                        Math.max(entry[1] * minY, entry[1] * maxY) +
                        Math.max(entry[2] * minZ, entry[2] * maxZ) +
                        entry[3];

                if(accum <= 0.0D)
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Inverts impl.field_78554_d and uses it to map clip-space points. The bounds of the eight
     * mapped cube corners go into FCa0 to FCa5, which isBoxInFrustum reads. The mapped near and
     * far centre points go into FCa6 to FCa11, which pushFrustumPlane reads.
     */
    public static void updateFrustumBounds(final ClippingHelperImpl impl)
    {
        final Matrix4 matrix = ClippingScratch.matrix;
        MiscUtil.loadMatrix(matrix, impl.field_78554_d);
        MiscUtil.invert(matrix);

        // Minimums start at positive infinity and maximums at negative infinity, so the first
        // corner always replaces them.
        impl.FCa0 = Double.POSITIVE_INFINITY;
        impl.FCa1 = Double.POSITIVE_INFINITY;
        impl.FCa2 = Double.POSITIVE_INFINITY;
        impl.FCa3 = Double.NEGATIVE_INFINITY;
        impl.FCa4 = Double.NEGATIVE_INFINITY;
        impl.FCa5 = Double.NEGATIVE_INFINITY;

        final Vector3 corner = ClippingScratch.vector;

        // unproject the eight clip-space cube corners to get the frustum's bounding box
        for(int i = 0; i < 8; ++i)
        {
            // Bits 0, 1 and 2 of i choose -1 or +1 for x, y and z. For example, i = 5 gives (1,
            // -1, 1), and i from 0 to 7 covers all eight corners.
            MiscUtil.setVector(corner, ((i & 1) << 1) - 1, (i & 2) - 1, ((i & 4) >> 1) - 1);
            MiscUtil.transform(corner, matrix);

            if(corner.x < impl.FCa0)
            {
                impl.FCa0 = corner.x;
            }
            if(corner.y < impl.FCa1)
            {
                impl.FCa1 = corner.y;
            }
            if(corner.z < impl.FCa2)
            {
                impl.FCa2 = corner.z;
            }
            if(corner.x > impl.FCa3)
            {
                impl.FCa3 = corner.x;
            }
            if(corner.y > impl.FCa4)
            {
                impl.FCa4 = corner.y;
            }
            if(corner.z > impl.FCa5)
            {
                impl.FCa5 = corner.z;
            }
        }

        // near and far plane centres
        MiscUtil.setVector(corner, 0.0, 0.0, -1.0);
        MiscUtil.transform(corner, matrix);
        final double nearX = corner.x;
        final double nearY = corner.y;
        final double nearZ = corner.z;
        // The near centre goes into FCa6 to FCa8 and the far centre into FCa9 to FCa11;
        // pushFrustumPlane derives the view direction from the two.
        impl.FCa6 = nearX;
        impl.FCa7 = nearY;
        impl.FCa8 = nearZ;

        MiscUtil.setVector(corner, 0.0, 0.0, 1.0);
        MiscUtil.transform(corner, matrix);
        impl.FCa9 = corner.x;
        impl.FCa10 = corner.y;
        impl.FCa11 = corner.z;
    }

    /**
     * Stores the near point, the unit near-to-far direction and the given coordinates in a pooled
     * CameraFrame and makes it CameraFrame.shared. The pool is a ring of eight slots. The frame
     * taken from the current slot becomes shared, and the previously shared frame goes back into
     * that slot, so no frame is allocated.
     */
    public static void pushFrustumPlane(final Frustum frustum, final double y, final double x, final double z)
    {
        final ClippingHelperImpl helper = (ClippingHelperImpl) frustum.field_78552_a;

        final double dx = helper.FCa6;
        final double dy = helper.FCa7;
        final double dz = helper.FCa8;

        final double dirX = helper.FCa9 - dx;
        final double dirY = helper.FCa10 - dy;
        final double dirZ = helper.FCa11 - dz;

        // Reciprocal of the near-to-far distance, used to scale the direction to unit length; for
        // example, (0, 0, 2) becomes (0, 0, 1).
        final double dist = 1.0D / Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
        final double scaledX = dirX * dist;
        final double scaledY = dirY * dist;
        final double scaledZ = dirZ * dist;

        final int plane = CameraFrame.instanceCount;
        // The slot index cycles from 0 to 7.
        CameraFrame.instanceCount = (plane + 1) % 8;

        final CameraFrame holder = CameraFrame.pool[plane];
        holder.nearX = dx;
        holder.nearY = dy;
        holder.nearZ = dz;
        holder.dirX = scaledX;
        holder.dirY = scaledY;
        holder.dirZ = scaledZ;
        // Each argument goes into the field of the same name; the parameter order is y, x, z.
        holder.y = y;
        holder.x = x;
        holder.z = z;

        CameraFrame.pool[plane] = CameraFrame.shared;
        CameraFrame.shared = holder;
    }

    public static void onModelLoaderInit(final ModelLoader modelLoader)
    {
        ClientHooks.onLoaderInit();
    }

    public static void setFogStart(final float fogStart)
    {
        GL11.glFogf(GL11.GL_FOG_START, fogStart);
    }

    public static void setFogEnd(final float fogEnd)
    {
        GL11.glFogf(GL11.GL_FOG_END, fogEnd);
    }

    public static void setFogDensity(final float fogDensity)
    {
        GL11.glFogf(GL11.GL_FOG_DENSITY, fogDensity);
    }

    public static void setFogMode(final int fogMode)
    {
        GL11.glFogi(GL11.GL_FOG_MODE, fogMode);
    }

    public static void disableColorMaterial()
    {
        GL11.glDisable(GL11.GL_COLOR_MATERIAL);
    }

    public static void disableNormalize()
    {
        GL11.glDisable(GL11.GL_NORMALIZE);
    }

    /**
     * light is an offset from GL_LIGHT0, relying on the GL light constants being consecutive.
     */
    public static void disableLight(final int light)
    {
        GL11.glDisable(GL11.GL_LIGHT0 + light);
    }

    public static void bindTexture(final int texture)
    {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }

    public static void enableTexture2D()
    {
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }

    public static void enableFog()
    {
        GL11.glEnable(GL11.GL_FOG);
    }

    public static void enableLight(final int light)
    {
        GL11.glEnable(GL11.GL_LIGHT0 + light);
    }

    public static void enableNormalize()
    {
        GL11.glEnable(GL11.GL_NORMALIZE);
    }

    /**
     * Relies on the TexGen ordinals lining up with the consecutive GL constants starting at GL_S.
     * The two tex-gen enable and disable hooks below rely on the same ordering from
     * GL_TEXTURE_GEN_S.
     */
    public static void setTexGenMode(final TexGen coord, final int param)
    {
        GL11.glTexGeni(GL11.GL_S + coord.ordinal(), GL11.GL_TEXTURE_GEN_MODE, param);
    }

    public static void enableColorMaterial()
    {
        GL11.glEnable(GL11.GL_COLOR_MATERIAL);
    }

    public static void disableTexture2D()
    {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
    }

    public static void disableTexGen(final TexGen coord)
    {
        GL11.glDisable(GL11.GL_TEXTURE_GEN_S + coord.ordinal());
    }

    public static void enableTexGen(final TexGen coord)
    {
        GL11.glEnable(GL11.GL_TEXTURE_GEN_S + coord.ordinal());
    }

    public static void enableColorLogicOp()
    {
        GL11.glEnable(GL11.GL_COLOR_LOGIC_OP);
    }

    public static void enablePolygonOffsetFill()
    {
        GL11.glEnable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void disablePolygonOffsetFill()
    {
        GL11.glDisable(GL11.GL_POLYGON_OFFSET_FILL);
    }

    public static void enableBlend()
    {
        GL11.glEnable(GL11.GL_BLEND);
    }

    public static FontRenderer createFontRenderer(final GameSettings gameSettings, final ResourceLocation location, final TextureManager manager,
        final boolean hasRock)
    {
        return new GlyphFontRenderer(gameSettings, location, manager, hasRock);
    }

    /**
     * Averages the water colour of the 3 by 3 columns around pos at its height, weighting each run
     * of consecutive same-biome samples by its length. If all nine samples come from one biome
     * object, its colour is returned with no division. A MutableBlockPos argument is moved during
     * sampling and restored to the centre before returning.
     */
    public static int getAverageWaterColor(final IBlockAccess blockAccess, final BlockPos pos)
    {
        final MutableBlockPos m =
            pos instanceof MutableBlockPos ? (MutableBlockPos) pos: new MutableBlockPos();
        final int centerX = pos.func_177958_n();
        final int y = pos.func_177956_o();
        final int centerZ = pos.func_177952_p();
        Biome previousBiome = null;
        int previousColor = 0;
        int currentCount = 0;
        int redTotal = 0;
        int greenTotal = 0;
        int blueTotal = 0;
        int finalColor = 0;

        // runs of the same biome are weighted by their length
        for(int offsetz = -1; offsetz <= 1; ++offsetz)
        {
            for(int offsetx = -1; offsetx <= 1; ++offsetx)
            {
                m.func_181079_c(centerX + offsetx, y, centerZ + offsetz);
                final Biome currentBiome = blockAccess.func_180494_b(m);

                // A new biome closes the previous run, adding each of its channels times the run
                // length. A biome seen again later in scan order just starts another run.
                if(currentBiome != previousBiome)
                {
                    if(currentCount > 0)
                    {
                        redTotal += (previousColor >>> 16) * currentCount;
                        greenTotal += (previousColor >>> 8 & 0xFF) * currentCount;
                        blueTotal += (previousColor & 0xFF) * currentCount;
                    }
                    previousBiome = currentBiome;
                    // The colour is cut to 24 bits, so shifting right by 16 leaves only red.
                    previousColor = currentBiome.func_185361_o() & 0xFFFFFF;

                    currentCount = 1;
                }
                else
                {
                    ++currentCount;
                }
            }
        }
        m.func_181079_c(centerX, y, centerZ);

        // Adds the last run and divides each channel by 9, truncating. For example, six samples of
        // 0x3F76E4 and three of 0x0000FF give (42, 78, 237), that is 0x2A4EED.
        if(currentCount < 9)
        {
            redTotal += (previousColor >>> 16) * currentCount;
            greenTotal += (previousColor >>> 8 & 0xFF) * currentCount;
            blueTotal += (previousColor & 0xFF) * currentCount;

            finalColor = (redTotal / 9 << 16) | (greenTotal / 9 << 8) | (blueTotal / 9);
        }
        else
        {
            finalColor = previousColor;
        }
        return finalColor;
    }

    /**
     * Plain 3 by 3 average of func_180627_b at the centre's height, with each channel divided by 9
     * and truncated. A MutableBlockPos argument is restored to the centre afterwards.
     */
    public static int getAverageGrassColor(final IBlockAccess blockAccess, final BlockPos pos)
    {
        int threshold = 9;

        MutableBlockPos m = null;
        int r = 0;
        int g = 0;
        int b = 0;

        if(pos instanceof MutableBlockPos)
        {
            m = (MutableBlockPos) pos;
        }
        else
        {
            m = new MutableBlockPos();
        }

        final int x0 = pos.func_177958_n();
        final int y0 = pos.func_177956_o();
        final int z0 = pos.func_177952_p();

        for(int z = -1; z <= 1; ++z)
        {
            for(int x = -1; x <= 1; ++x)
            {
                m.func_181079_c(x0 + x, y0, z0 + z);
                int pixel = blockAccess.func_180494_b(m).func_180627_b(m);

                r += (pixel >>> 16) & 0xFF;
                g += (pixel >>> 8) & 0xFF;
                b += pixel & 0xFF;
            }
        }
        m.func_181079_c(x0, y0, z0);
        return (r / threshold << 16) | (g / threshold << 8) | (b / threshold);
    }

    /**
     * Same as the grass average, sampling func_180625_c instead.
     */
    public static int getAverageFoliageColor(final IBlockAccess blockAccess, final BlockPos pos)
    {
        int threshold = 9;

        MutableBlockPos m = null;
        int r = 0;
        int g = 0;
        int b = 0;

        if(pos instanceof MutableBlockPos)
        {
            m = (MutableBlockPos) pos;
        }
        else
        {
            m = new MutableBlockPos();
        }

        final int x0 = pos.func_177958_n();
        final int y0 = pos.func_177956_o();
        final int z0 = pos.func_177952_p();

        for(int z = -1; z <= 1; ++z)
        {
            for(int x = -1; x <= 1; ++x)
            {
                m.func_181079_c(x0 + x, y0, z0 + z);
                int pixel = blockAccess.func_180494_b(m).func_180625_c(m);

                r += (pixel >>> 16) & 0xFF;
                g += (pixel >>> 8) & 0xFF;
                b += pixel & 0xFF;
            }
        }
        m.func_181079_c(x0, y0, z0);
        return (r / threshold << 16) | (g / threshold << 8) | (b / threshold);
    }

    public static int getFluidColorMultiplier(final BlockLiquid block, final IBlockState state, final IBlockAccess blockAccess, final BlockPos pos)
    {
        return getAverageWaterColor(blockAccess, pos);
    }

    public static boolean shouldRenderLiquidSide(final BlockLiquid block, final IBlockState state, final IBlockAccess blockAccess, final BlockPos pos, final EnumFacing side)
    {
        return ClientHooks.liquidSideVisible(block, state, blockAccess, pos, side);
    }

    /**
     * Prepares the timer fields for a frame. A nextTickTime of 0 marks the first call: one tick
     * runs at once, and both tickTime and nextTickTime are set 50 ms after its start.
     */
    public static void updateFrameTimer()
    {
        MinecraftAccess.minecraft.field_71424_I.func_76320_a("prepare");

        if(MinecraftAccess.nextTickTime == 0L)
        {
            ClientHooks.prepareTimer();
            final long startTime = System.nanoTime();
            MinecraftAccess.minecraft.func_71407_l();
            MinecraftAccess.tickTime = MinecraftAccess.nextTickTime = startTime + 50000000L;
        }

        final long timeNanos = System.nanoTime();

        // 2.0E-8 converts nanoseconds to 50 ms ticks
        if(!MinecraftAccess.minecraft.func_147113_T() || MinecraftAccess.minecraft.field_71441_e == null)
        {
            // The partial tick is the fraction of the 50 ms interval already elapsed. With 20 ms
            // left until tickTime it is 1 - 0.4 = 0.6, and once tickTime has passed, the max keeps
            // it at 1.0. It is left unchanged while func_147113_T is true and a world is loaded.
            MinecraftAccess.timer.field_194147_b = (float) (1.0 - Math.max(0.0, (MinecraftAccess.tickTime - timeNanos) * 2.0E-8D));
        }
        // Time since the previous call, in ticks; a 16 ms frame, for example, gives 0.32.
        MinecraftAccess.timer.field_194148_c = (float) ((timeNanos - MinecraftAccess.lastFrameTime) * 2.0E-8D);
        MinecraftAccess.lastFrameTime = timeNanos;
    }

    public static void reloadRenderGlobal(final RenderGlobal renderer)
    {
        ChunkUpdateManager.recenterGrid(renderer);
    }

    /**
     * Draws a model into RenderConstants.shaderCache with two packed colours: grey at the given
     * brightness for untinted quads, and the r, g, b tint scaled by brightness for tinted ones.
     * For example, brightness 0.5 with tint (1, 0.5, 0) gives (0.5, 0.25, 0). The BakedItemModel
     * branch walks the same packed layout as renderItemModel, one range per EnumFacing value.
     */
    public static void renderBlockModel(final IBlockState state, final IBakedModel model, final float brightness, final float r, final float g, final float b)
    {
        final int intensity = ClientHooks.packColor(brightness, brightness, brightness, 1.0F);
        final int color = ClientHooks.packColor(r * brightness, g * brightness, b * brightness, 1.0F);
        final FastBufferBuilder buffer = RenderConstants.shaderCache;
        final IBakedModel modelData = model;

        if(modelData.getClass() == BakedItemModel.class)
        {
            final BakedItemModel hooks = (BakedItemModel) modelData;
            final int[] data = ClientHooks.getBakedData(hooks, 0L);

            final boolean layerDependent = hooks.layerDependent;
            final int stride = ClientHooks.vertexStride(layerDependent);

            int vertexStart = 3;
            final int total = data.length;

            for(int i = 0; i < EnumFacing.field_82609_l.length; ++i)
            {
                final int quadCount = data[i >>> 1] >>> ((i & 1) << 4) & 0xFFFF;
                final int vertexEnd = vertexStart + quadCount * stride;

                if(quadCount > 0)
                {
                    ClientHooks.renderBlockQuads(data, vertexStart, vertexEnd, layerDependent, intensity, color, buffer);
                }
                vertexStart = vertexEnd;
            }
            if(vertexStart < total)
            {
                ClientHooks.renderBlockQuads(data, vertexStart, total, layerDependent, intensity, color, buffer);
            }
        }
        else
        {
            final EnumFacing[] sides = RenderConstants.facingOrder;

            for(int i = 0; i < 7; ++i)
            {
                final List<BakedQuad> quadData = model.func_188616_a(state, sides[i], 0L);
                for(final BakedQuad quad: quadData)
                {
                    // Tinted quads take the scaled tint; the rest take the plain brightness.
                    final int qColor = quad.func_178212_b() ? color : intensity;
                    final VertexFormat format = quad.getFormat();
                    ClientHooks.putQuad(buffer, quad.func_178209_a(), 0, format == BakedItemModel.ITEM_VERTEX_FORMAT, qColor);
                }
            }
        }
        ClientHooks.flushBuffer(buffer);
    }
}
