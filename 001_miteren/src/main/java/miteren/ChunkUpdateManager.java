/*
 * Keeps a square grid of chunk columns, with one render section per vertical slice, centred on the
 * viewer, and hands section rebuilds to a shared executor. setWorld builds the SectionGrid stored
 * in renderglobal.FCr and fills it. updateVisibleChunks resizes that grid through recenterGrid
 * when the render distance changes, slides it when the frustum moves into another chunk, drains
 * the finished-build queue and schedules pending sections. tickRenderUpdates expires old break
 * progress and applies marked positions, but only while outstandingBuilds is zero. The grid's
 * chunks, sections, lastUpdate and heightMap arrays share one layout: each column's height
 * sections sit together in row-major order.
 */
package miteren;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.DestroyBlockProgress;
import net.minecraft.client.renderer.OpenGlHelper;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.entity.Entity;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;

import org.lwjgl.opengl.ContextCapabilities;
import org.lwjgl.opengl.GLContext;

public class ChunkUpdateManager
{
    public ChunkUpdateManager()
    {
    }

    /**
     * Returns at once until a grid exists. Each call advances the counter, and on every 40th call
     * it prunes break-progress entries.
     */
    public static void tickRenderUpdates(RenderGlobal renderglobal)
    {
        if (renderglobal.FCr == null)
        {
            return;
        }
        renderglobal.field_72773_u++;
        if (renderglobal.field_72773_u % 40 == 0)
        {
            // Entries whose func_82743_f value is below counter minus 400 are dropped; at counter
            // 1200, anything under 800 goes.
            int i = renderglobal.field_72773_u - 400;
            Iterator iterator;
            for (iterator = renderglobal.field_72738_E.values().iterator(); iterator.hasNext();)
            {
                DestroyBlockProgress progress = (DestroyBlockProgress)iterator.next();
                if (progress.func_82743_f() < i)
                {
                    iterator.remove();
                }
            }

        }
        // Marked positions are applied only while outstandingBuilds is 0; otherwise they wait for
        // a later tick.
        if (!renderglobal.field_184387_ae.isEmpty() && ((SectionGrid)renderglobal.FCr).outstandingBuilds == 0)
        {
            BlockPos blockpos;
            // The body reads the next position and the update clause then marks it, so each
            // position dirties a 3x3x3 block box around itself: (10, 64, -3) covers (9, 63, -4) to
            // (11, 65, -2).
            for (Iterator posIterator = renderglobal.field_184387_ae.iterator(); posIterator.hasNext(); ClientHooks.markRangeDirty(renderglobal, blockpos.func_177958_n() - 1, blockpos.func_177956_o() - 1, blockpos.func_177952_p() - 1, blockpos.func_177958_n() + 1, blockpos.func_177956_o() + 1, blockpos.func_177952_p() + 1))
            {
                blockpos = (BlockPos)posIterator.next();
            }

            // The set is cleared after the loop rather than entry by entry, so it is never changed
            // while being iterated.
            renderglobal.field_184387_ae.clear();
        }
    }

    /**
     * Resizes the grid in place to the current render distance, then resets every section.
     * updateVisibleChunks calls it when the distance and the radius differ. With no grid it
     * returns at once.
     */
    public static void recenterGrid(RenderGlobal renderglobal)
    {
        SectionGrid chunkcolumncache = (SectionGrid)renderglobal.FCr;
        if (chunkcolumncache == null)
        {
            return;
        }
        if (BootstrapState.assertionsOff)
        {
            ClientHooks.validateColumn(chunkcolumncache);
        }
        int renderDistance = Minecraft.func_71410_x().field_71474_y.field_151451_c;
        ClientHooks.clearLightUpdates(renderglobal);
        // delta is the change in radius: positive grows the grid, negative shrinks it, and zero
        // goes straight to the reset loop.
        int delta = renderDistance - chunkcolumncache.radius;
        if (delta != 0)
        {
            World world = renderglobal.field_72769_h;
            int oldDiameter = chunkcolumncache.diameter;
            // Shift binds looser than plus, so this is 2 times the new radius plus 1. Radius 8
            // with render distance 12 gives delta 4, and diameter 25 instead of 17.
            chunkcolumncache.diameter = (delta + chunkcolumncache.radius << 1) + 1;
            int diameter = chunkcolumncache.diameter;
            int height = chunkcolumncache.height;
            // originX and originZ hold the grid's origin chunk. Moving them by -delta
            // keeps the centre fixed.
            chunkcolumncache.originX -= delta;
            chunkcolumncache.originZ -= delta;
            Chunk oldChunks[] = chunkcolumncache.chunks;
            // Fresh arrays replace the grid's; the old references are kept only so that surviving
            // cells can be copied across.
            chunkcolumncache.chunks = new Chunk[MiscUtil.roundUpSize(diameter)];
            RenderSection oldSections[] = chunkcolumncache.sections;
            chunkcolumncache.sections = new RenderSection[MiscUtil.roundUpSize(diameter) * chunkcolumncache.height];
            long oldFlags[] = chunkcolumncache.lastUpdate;
            chunkcolumncache.lastUpdate = new long[chunkcolumncache.sections.length];
            int chunkIndex = 0;
            if (delta > 0)
            {
                // grid grows: keep the old chunks in the middle, load the new border
                IChunkProvider ichunkprovider = world.func_72863_F();
                for (int z = 0; z < diameter; z++)
                {
                    for (int x = 0; x < diameter; x++)
                    {
                        // With old diameter 17 and delta 4, new cells 4 to 20 on each axis take
                        // old cells 0 to 16. The border cells are fetched from the chunk provider
                        // at world chunk x + originX, z + originZ.
                        if (z >= delta && z < diameter - delta && x >= delta && x < diameter - delta)
                        {
                            chunkcolumncache.chunks[chunkIndex] = oldChunks[ClientHooks.columnIndex(x - delta, z - delta, oldDiameter)];
                        }
                        else
                        {
                            chunkcolumncache.chunks[chunkIndex] = ichunkprovider.func_186026_b(x + chunkcolumncache.originX, z + chunkcolumncache.originZ);
                        }
                        chunkIndex++;
                    }

                }

                int sectionIndex = 0;
                for (int z = 0; z < diameter; z++)
                {
                    for (int x = 0; x < diameter; x++)
                    {
                        if (z >= delta && z < diameter - delta && x >= delta && x < diameter - delta)
                        {
                            int from = ClientHooks.sectionIndex(x - delta, 0, z - delta, oldDiameter, height);
                            // Each column owns height consecutive entries, so one arraycopy moves
                            // a whole column. index is rewritten because each section's position
                            // in the array has changed.
                            System.arraycopy(oldSections, from, chunkcolumncache.sections, sectionIndex, height);
                            for (int y = 0; y < height; y++)
                            {
                                int target = sectionIndex + y;
                                chunkcolumncache.sections[target].index = target;
                            }

                            System.arraycopy(oldFlags, from, chunkcolumncache.lastUpdate, sectionIndex, height);
                        }
                        else
                        {
                            Chunk chunk = chunkcolumncache.chunks[ClientHooks.columnIndex(x, z, diameter)];
                            for (int y = 0; y < height; y++)
                            {
                                int target = sectionIndex + y;
                                RenderSection section = new RenderSection(chunkcolumncache, target, y);
                                // A null chunk leaves this flag entry at the 0 it got from the
                                // fresh array.
                                if (chunk != null)
                                {
                                    chunkcolumncache.lastUpdate[target] = ClientHooks.buildFlags(section, chunk);
                                }
                                chunkcolumncache.sections[target] = section;
                            }

                        }
                        sectionIndex += height;
                    }

                }

            }
            else
            {
                // grid shrinks: keep the middle, release the sections that fall outside
                for (int z = 0; z < oldDiameter; z++)
                {
                    for (int x = 0; x < oldDiameter; x++)
                    {
                        // Old cells outside the kept band are skipped; old diameter 25 with delta
                        // -4 keeps cells 4 to 20 on each axis.
                        if (z < -delta || z >= oldDiameter + delta || x < -delta || x >= oldDiameter + delta)
                        {
                            continue;
                        }
                        // The copy order has to match the new row-major layout, which this check
                        // verifies against columnIndex when assertions are enabled.
                        if (!assertionsOff && chunkIndex != ClientHooks.columnIndex(x + delta, z + delta, diameter))
                        {
                            throw new AssertionError();
                        }
                        chunkcolumncache.chunks[chunkIndex] = oldChunks[ClientHooks.columnIndex(x, z, oldDiameter)];
                        chunkIndex++;
                    }

                }

                int sectionIndex = 0;
                for (int z = 0; z < oldDiameter; z++)
                {
                    for (int x = 0; x < oldDiameter; x++)
                    {
                        int from = ClientHooks.sectionIndex(x, 0, z, oldDiameter, height);
                        if (z >= -delta && z < oldDiameter + delta && x >= -delta && x < oldDiameter + delta)
                        {
                            System.arraycopy(oldSections, from, chunkcolumncache.sections, sectionIndex, height);
                            if (!assertionsOff && chunkcolumncache.sections[sectionIndex].chunk != chunkcolumncache.chunks[ClientHooks.columnIndex(x + delta, z + delta, diameter)])
                            {
                                throw new AssertionError();
                            }
                            for (int y = 0; y < height; y++)
                            {
                                int target = sectionIndex + y;
                                chunkcolumncache.sections[target].index = target;
                            }

                            System.arraycopy(oldFlags, from, chunkcolumncache.lastUpdate, sectionIndex, height);
                            // The destination index advances only for kept columns, which packs
                            // them together in the smaller array.
                            sectionIndex += height;
                        }
                        else
                        {
                            for (int y = 0; y < height; y++)
                            {
                                // Sections of dropped columns get no slot in the new array, so
                                // each one is passed to release here.
                                ClientHooks.release(oldSections[from + y]);
                            }

                        }
                    }

                }

                ClientHooks.release(chunkcolumncache);
            }
            // heightMap is reallocated to the new section count, so all of its entries start at 0.
            chunkcolumncache.heightMap = new short[chunkcolumncache.sections.length];
            chunkcolumncache.radius = chunkcolumncache.radius + delta;
        }
        // This loop runs whether or not the size changed. Every section is released, its flags are
        // recomputed from its own chunk and its build result is dropped, so the whole grid needs
        // rebuilding.
        for (int i = 0; i < chunkcolumncache.sections.length; i++)
        {
            RenderSection section = chunkcolumncache.sections[i];
            Chunk chunk = section.chunk;
            ClientHooks.release(section);
            chunkcolumncache.lastUpdate[i] = ClientHooks.computeFlags(section, chunk);
            section.buildResult = null;
        }

        ClientHooks.release(chunkcolumncache);
        // The three lists are emptied so that none still holds sections from before the reset.
        chunkcolumncache.drawable.clear();
        chunkcolumncache.pending.clear();
        chunkcolumncache.seen.clear();
    }

    /**
     * Resizes the grid if the render distance changed, slides it to follow the frustum, drains
     * completed builds, and then schedules pending sections until chunkBudget is reached.
     */
    public static void updateVisibleChunks(RenderGlobal renderglobal, Frustum frustum)
    {
        SectionGrid chunkcolumncache = (SectionGrid)renderglobal.FCr;
        int renderDistance = Minecraft.func_71410_x().field_71474_y.field_151451_c;
        if (renderDistance != chunkcolumncache.radius)
        {
            recenterGrid(renderglobal);
        }
        // recenterGrid changes the same object in place, so column and chunkcolumncache refer to
        // one grid.
        SectionGrid column = (SectionGrid)renderglobal.FCr;
        int diameter = column.diameter;
        // Shifting right by 4 floors to a chunk coordinate: -17.5 floors to -18 and gives chunk
        // -2. Subtracting diameter / 2 puts that chunk in the middle cell, cell 8 of 17.
        int originX = (MiscUtil.floor(frustum.field_78550_b) >> 4) - diameter / 2;
        int originZ = (MiscUtil.floor(frustum.field_78549_d) >> 4) - diameter / 2;
        // The shift is counted in chunks; new cell x takes its contents from old cell x + shiftX.
        int shiftX = originX - column.originX;
        int shiftZ = originZ - column.originZ;
        if (shiftX != 0 || shiftZ != 0)
        {
            List list = null;
            if (BootstrapState.assertionsOff)
            {
                if (shiftX > column.radius)
                {
                    ClientHooks.validateColumn(column);
                }
                else
                {
                    ClientHooks.clearPending();
                    // When drawable is the sectionList object, extras is filtered after the
                    // move; otherwise sectionList is.
                    if (column.drawable == column.sectionList)
                    {
                        column.pendingTiles.clear();
                        list = column.extras;
                    }
                    else
                    {
                        column.entityBuffer.clear();
                        list = column.sectionList;
                    }
                }
            }
            column.originX = originX;
            column.originZ = originZ;
            World world = renderglobal.field_72769_h;
            IChunkProvider ichunkprovider = world.func_72863_F();
            Chunk chunks[] = column.chunks;
            Chunk shiftedChunks[] = new Chunk[chunks.length];
            int chunkIndex = 0;
            for (int z = 0; z < diameter; z++)
            {
                for (int x = 0; x < diameter; x++)
                {
                    int fromX = x + shiftX;
                    int fromZ = z + shiftZ;
                    // With shiftX 1 and diameter 17, old cells 1 to 16 fill new cells 0 to 15, and
                    // new cell 16 is loaded at world chunk 16 + originX.
                    if (fromX >= 0 && fromX < diameter && fromZ >= 0 && fromZ < diameter)
                    {
                        shiftedChunks[chunkIndex] = chunks[ClientHooks.columnIndex(fromX, fromZ, diameter)];
                    }
                    else
                    {
                        shiftedChunks[chunkIndex] = ichunkprovider.func_186026_b(x + originX, z + originZ);
                    }
                    chunkIndex++;
                }

            }

            // The results are copied back into the existing array, so the grid keeps the same
            // array object.
            System.arraycopy(shiftedChunks, 0, chunks, 0, chunks.length);
            if (!assertionsOff && shiftX == 0 && shiftZ == 0)
            {
                throw new AssertionError();
            }
            RenderSection sections[] = column.sections;
            RenderSection shiftedSections[] = new RenderSection[sections.length];
            long flags[] = column.lastUpdate;
            long shiftedFlags[] = new long[sections.length];
            short shiftedHeights[] = BootstrapState.assertionsOff ? new short[sections.length] : null;
            int height = column.height;
            int sectionIndex = 0;
            for (int z = 0; z < diameter; z++)
            {
                for (int x = 0; x < diameter; x++)
                {
                    int fromX = x + shiftX;
                    int fromZ = z + shiftZ;
                    boolean wrapped;
                    if (fromX >= 0 && fromX < diameter && fromZ >= 0 && fromZ < diameter)
                    {
                        wrapped = false;
                    }
                    else
                    {
                        // reuse the sections that left the grid on the opposite side
                        if (fromX < 0)
                        {
                            // These checks run in sequence, not as else-if. For diameter 17, fromX
                            // -1 becomes 17 + (-1) = 16, while fromX -17 becomes 17 + 0 = 17,
                            // which the next check folds to 0.
                            fromX = diameter + fromX % diameter;
                        }
                        if (fromX >= diameter)
                        {
                            // With shiftX 1, new cell 16 has fromX 17, which wraps to 0, so the
                            // sections that left on the low-x side serve the new high-x column.
                            fromX %= diameter;
                        }
                        if (fromZ < 0)
                        {
                            fromZ = diameter + fromZ % diameter;
                        }
                        if (fromZ >= diameter)
                        {
                            fromZ %= diameter;
                        }
                        wrapped = true;
                    }
                    int from = ClientHooks.sectionIndex(fromX, 0, fromZ, diameter, height);
                    System.arraycopy(sections, from, shiftedSections, sectionIndex, height);
                    // A wrapped section now stands for a different chunk. Its vertices are freed,
                    // its flags are recomputed against that chunk and its build result is cleared.
                    if (wrapped)
                    {
                        Chunk chunk = chunks[ClientHooks.columnIndex(x, z, diameter)];
                        for (int y = 0; y < height; y++)
                        {
                            int target = sectionIndex + y;
                            RenderSection section = shiftedSections[target];
                            ClientHooks.freeVertices(section);
                            section.index = target;
                            shiftedFlags[target] = ClientHooks.computeFlags(section, chunk);
                            section.buildResult = null;
                        }

                    }
                    else
                    {
                        for (int y = 0; y < height; y++)
                        {
                            int target = sectionIndex + y;
                            shiftedSections[target].index = target;
                        }

                        System.arraycopy(flags, from, shiftedFlags, sectionIndex, height);
                        if (BootstrapState.assertionsOff)
                        {
                            // Heights are copied only for kept columns, so wrapped entries stay 0
                            // in shiftedHeights; the list filter below relies on that.
                            System.arraycopy(column.heightMap, from, shiftedHeights, sectionIndex, height);
                        }
                    }
                    // When assertions are enabled, checks that the column's first section belongs
                    // to the chunk at this cell's world coordinates.
                    if (!assertionsOff && ClientHooks.isValid(shiftedSections[sectionIndex]) && (shiftedSections[sectionIndex].chunk.field_76635_g != x + originX || shiftedSections[sectionIndex].chunk.field_76647_h != z + originZ))
                    {
                        throw new AssertionError();
                    }
                    sectionIndex += height;
                }

            }

            // The results are written into the grid's own arrays, which replaces their contents
            // but not the references.
            System.arraycopy(shiftedSections, 0, sections, 0, sections.length);
            System.arraycopy(shiftedFlags, 0, flags, 0, sections.length);
            if (BootstrapState.assertionsOff)
            {
                System.arraycopy(shiftedHeights, 0, column.heightMap, 0, sections.length);
            }
            ClientHooks.release(column);
            if (BootstrapState.assertionsOff && list != null && !list.isEmpty())
            {
                for (Iterator iterator = list.iterator(); iterator.hasNext();)
                {
                    RenderSection section = (RenderSection)iterator.next();
                    // A zero height entry, which every wrapped section now has, removes the
                    // section from the list.
                    if (column.heightMap[section.index] == 0)
                    {
                        iterator.remove();
                    }
                }

            }
        }
        if (BootstrapState.assertionsOff)
        {
            ClientHooks.clearPending();
        }
        ClientHooks.updateFrustum(frustum, chunkcolumncache.frustum);
        ClientHooks.processPending(chunkcolumncache);
        if (!chunkcolumncache.queue.isEmpty())
        {
            List updates;
            // The queue is copied and cleared while its lock is held, then processed outside the
            // lock, so the lock covers only the copy.
            synchronized (chunkcolumncache.queue)
            {
                updates = new ArrayList(chunkcolumncache.queue);
                chunkcolumncache.queue.clear();
            }
            // outstandingBuilds goes up per scheduled build and down per drained queue entry.
            chunkcolumncache.outstandingBuilds -= updates.size();
            ClientHooks.processUpdates(chunkcolumncache, updates);
        }
        // chunkBudget is 8 per worker, so 32 with 4 workers.
        if (chunkcolumncache.outstandingBuilds < chunkBudget)
        {
            for (RenderSection section : (List<RenderSection>)chunkcolumncache.pending)
            {
                // A section already marked queued is skipped, so it is not submitted a second
                // time.
                if (!section.queued && (!BootstrapState.assertionsOff || ClientHooks.isConsistent(section)))
                {
                    int index = section.index;
                    SectionGrid owner = section.column;
                    // An empty section is not built. Its vertices are freed and the
                    // 0x480000000000L bits of its flags are cleared; the scheduling branch clears
                    // only the 0x400000000000L bit.
                    if (ClientHooks.isSectionEmpty(section))
                    {
                        if (ClientHooks.freeVertices(section))
                        {
                            ClientHooks.release(section.column);
                        }
                        owner.lastUpdate[index] &= ~0x480000000000L;
                    }
                    else
                    {
                        int ownerDiameter = owner.diameter;
                        // This is the column relative to the grid: chunk 105 with originX 100
                        // gives x 5.
                        int x = section.chunk.field_76635_g - owner.originX;
                        int z = section.chunk.field_76647_h - owner.originZ;
                        int cell = ClientHooks.columnIndex(x, z, ownerDiameter);
                        if (!assertionsOff && owner.chunks[cell] != section.chunk)
                        {
                            throw new AssertionError();
                        }
                        // schedule only when every neighbouring chunk inside the grid is loaded
                        if ((x <= 0 || owner.chunks[cell - 1] != null) && (x >= ownerDiameter - 1 || owner.chunks[cell + 1] != null)
                            && (z <= 0 || owner.chunks[cell - ownerDiameter] != null) && (z >= ownerDiameter - 1 || owner.chunks[cell + ownerDiameter] != null))
                        {
                            owner.outstandingBuilds++;
                            section.queued = true;
                            owner.lastUpdate[index] &= ~0x400000000000L;
                            // outstandingBuilds and queued are set before execute hands the
                            // section, which is itself the task, to the shared executor.
                            FcCore.getExecutor().execute(section);
                        }
                    }
                    // Checked after every candidate, so this loop never pushes outstandingBuilds past
                    // the budget.
                    if (chunkcolumncache.outstandingBuilds >= chunkBudget)
                    {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Switches rendering to a new world or to none. A null world returns right after the field is
     * cleared and leaves the old grid in FCr untouched. Otherwise the old grid's sections and the
     * grid itself are released, and a new grid is built and filled.
     */
    public static void setWorld(RenderGlobal renderglobal, WorldClient worldclient)
    {
        if (renderglobal.field_72769_h != null)
        {
            // The outgoing world gets this renderglobal through func_72848_b; this pairs with
            // func_72954_a on the incoming world further down.
            renderglobal.field_72769_h.func_72848_b(renderglobal);
        }
        renderglobal.field_72769_h = worldclient;
        if (worldclient == null)
        {
            return;
        }
        if (renderglobal.FCr != null)
        {
            SectionGrid oldCache = (SectionGrid)renderglobal.FCr;
            RenderSection oldSections[] = oldCache.sections;
            int length = oldSections.length;
            for (int i = 0; i < length; i++)
            {
                ClientHooks.release(oldSections[i]);
            }

            ClientHooks.release(oldCache);
        }
        RenderGlobalRegistry.register(renderglobal);
        ClientHooks.clearLightUpdates(renderglobal);
        worldclient.func_72954_a(renderglobal);
        Minecraft minecraft = Minecraft.func_71410_x();
        ContextCapabilities capabilities;
        // last argument selects the render mode from the available GL features
        SectionGrid chunkcolumncache = new SectionGrid(minecraft.field_71474_y.field_151451_c, MiscUtil.ceilDiv(worldclient.func_72800_K(), 16),
            !OpenGlHelper.func_176075_f() ? (byte)0
            : !(capabilities = GLContext.getCapabilities()).OpenGL30 && !capabilities.GL_ARB_vertex_array_object
            ? (byte)3 : (byte)4);
        renderglobal.FCr = chunkcolumncache;
        int diameter = chunkcolumncache.diameter;
        int height = chunkcolumncache.height;
        Entity entity;
        int originX;
        int originZ;
        // The grid is centred on the view entity's chunk, as in updateVisibleChunks. Without a
        // view entity the origin is chunk 0, 0, and a later updateVisibleChunks slides the grid
        // once the frustum position differs.
        if ((entity = minecraft.func_175606_aa()) != null)
        {
            originX = (MiscUtil.floor(entity.field_70165_t) >> 4) - diameter / 2;
            originZ = (MiscUtil.floor(entity.field_70161_v) >> 4) - diameter / 2;
        } else
        {
            originX = 0;
            originZ = 0;
        }
        chunkcolumncache.originX = originX;
        chunkcolumncache.originZ = originZ;
        IChunkProvider ichunkprovider = worldclient.func_72863_F();
        Chunk chunks[] = chunkcolumncache.chunks;
        int chunkIndex = 0;
        for (int z = 0; z < diameter; z++)
        {
            for (int x = 0; x < diameter; x++)
            {
                // Every cell is loaded fresh from the provider; nothing is carried over from the
                // old grid.
                chunks[chunkIndex] = ichunkprovider.func_186026_b(x + originX, z + originZ);
                chunkIndex++;
            }

        }

        RenderSection sections[] = chunkcolumncache.sections;
        long flags[] = chunkcolumncache.lastUpdate;
        int sectionIndex = 0;
        for (int z = 0; z < diameter; z++)
        {
            for (int x = 0; x < diameter; x++)
            {
                Chunk chunk = chunks[ClientHooks.columnIndex(x, z, diameter)];
                for (int y = 0; y < height; y++)
                {
                    // Sections are numbered in the same z, x, y order as the chunk cells, so each
                    // column's height sections sit together.
                    RenderSection section = new RenderSection(chunkcolumncache, sectionIndex, y);
                    if (chunk != null)
                    {
                        flags[sectionIndex] = ClientHooks.buildFlags(section, chunk);
                    }
                    sections[sectionIndex] = section;
                    sectionIndex++;
                }

            }

        }

    }

    /**
     * These three are looked up once by SRG name on RenderGlobal in the static block.
     */
    public static final Method chunkUpdateMethod;
    public static final Method terrainSetupMethod;
    public static final Method layerRenderMethod;
    public static final int solidLayerIndex;
    public static final int translucentLayerIndex;
    public static ByteBuffer uploadBuffer;
    /**
     * This is the cap on outstandingBuilds that the scheduling loop enforces, set to 8 per worker.
     */
    private static int chunkBudget;
    /**
     * True when assertions are disabled for this class, so the !assertionsOff checks above run
     * only when assertions are on.
     */
    static final boolean assertionsOff = !ChunkUpdateManager.class.desiredAssertionStatus();

    static 
    {
        solidLayerIndex = BlockRenderLayer.SOLID.ordinal();
        translucentLayerIndex = BlockRenderLayer.TRANSLUCENT.ordinal();
        chunkBudget = 8 * FcCore.getWorkerCount();
        Class renderGlobalClass = RenderGlobal.class;
        chunkUpdateMethod = Helpers.findMethod(renderGlobalClass, "func_174963_q", new Class[0]);
        terrainSetupMethod = Helpers.findMethod(renderGlobalClass, "func_174980_p", new Class[0]);
        layerRenderMethod = Helpers.findMethod(renderGlobalClass, "func_174964_o", new Class[0]);
    }
}
