package miteren;

import com.google.common.collect.Multimap;

import miteren.bootstrap.FcBootstrap;
import miteren.launch.Main;

import io.netty.handler.codec.DecoderException;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.PacketBuffer;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.ITickable;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.event.ClickEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.chunk.NibbleArray;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.CertificateHelper;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.MetadataCollection;
import net.minecraftforge.fml.common.ModMetadata;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.versioning.DefaultArtifactVersion;
import net.minecraftforge.fml.common.versioning.InvalidVersionSpecificationException;
import net.minecraftforge.fml.common.versioning.VersionRange;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.GameData;

import org.apache.logging.log4j.Logger;

public final class FcCore {
    /**
     * 32 packed 0xRRGGBB values built once by the static block; nearestTextFormatting searches
     * only entries 0 to 15, and colorAt exposes all 32, so valid indices are 0 to 31.
     */
    private static int[] colorPalette;

    /**
     * Values held in WorkerExecutor.state; shutdownThreads moves them forward from 0 to 1 to 2,
     * and any value above 0 makes later shutdown calls return at once.
     */
    private static final byte PHASE_NONE = 0;

    private static final byte PHASE_STOP_REQUESTED = 1;

    private static final byte PHASE_STOPPED = 2;

    static {
        // the 16 chat colors followed by their darkened shadow colors
        int[] palette = new int[32];
        // Bit 3 of i adds 85 to every channel and bits 2, 1 and 0 add 170 to red, green and blue;
        // for example i = 9 gives 85, 85, 255, which is 0x5555FF.
        for (int i = 0; i < 32; i++) {
            int bright = (i >> 3 & 1) * 85;
            int r = (i >> 2 & 1) * 170 + bright;
            int g = (i >> 1 & 1) * 170 + bright;
            int b = (i & 1) * 170 + bright;
            // Only index 6 gets this bump, so 170, 170, 0 becomes 255, 170, 0; its shadow entry 22
            // is computed from the unbumped values and ends up as 42, 42, 0.
            if (i == 6) {
                r += 85;
            }
            // Entries 16 to 31 repeat 0 to 15 at a quarter of the brightness, with integer
            // division, so 255 becomes 63 and 170 becomes 42.
            if (i >= 16) {
                r /= 4;
                g /= 4;
                b /= 4;
            }
            palette[i] = (r & 0xff) << 16 | (g & 0xff) << 8 | b & 0xff;
        }
        colorPalette = palette;
    }

    /**
     * Returns a raw list of boxes that intersect box: world-border slabs first, then block boxes,
     * then entity boxes per chunk. The chunk scan is widened by slop so that blocks and entities
     * reaching in from neighbouring chunks are found. With a null entity only blocks are checked,
     * with no border and no entity boxes.
     */
    public static List getCollidingBoxes(World world, Entity entity, AxisAlignedBB box) {
        WorldBorder worldBorder = world.func_175723_af();

        // Entity boxes may reach this far past a chunk edge, so both the vertical section range
        // and the horizontal slop are widened by it.
        double maxEntitySize = World.MAX_ENTITY_RADIUS + 0.25;
        double slop;
        int minChunkHeight;
        int maxChunkHeight;
        boolean overriddenEntityCollision;
        boolean doBorderCheck;
        // Without an entity the section range 0..0 is never used, because the entity branch inside
        // the chunk loop is skipped.
        if (entity == null) {
            slop = 1.0;
            maxChunkHeight = 0;
            minChunkHeight = 0;
            overriddenEntityCollision = false;
            doBorderCheck = false;
        } else {
            slop = Math.max(1.0, maxEntitySize);
            // Section indices are clamped to 0..15; for example, with box y from 70.0 to 71.8 and
            // maxEntitySize 2.25, floor(67.75)=67 and ceil(74.05)-1=74, and both shift down to
            // section 4.
            minChunkHeight = Math.max(0, MiscUtil.floor(box.field_72338_b - maxEntitySize) >> 4);
            maxChunkHeight = Math.min(15, MiscUtil.ceil(box.field_72337_e + maxEntitySize) - 1 >> 4);
            Class<? extends Entity> entityClass = entity.getClass();

            // identityCache maps an entity class to whether it declares its own func_70114_g; a
            // miss computes the answer by reflection and publishes a new map in
            // isEntityCollisionOverridden.
            Map<Class<? extends Entity>, Boolean> oldCache = (Map<Class<? extends Entity>, Boolean>) GlobalState.identityCache.get();
            Boolean cached = oldCache.get(entityClass);
            overriddenEntityCollision = cached != null ? cached : isEntityCollisionOverridden(entityClass, oldCache);
            // The entity's func_174832_aS flag is kept as the negation of the border test: when
            // the two are equal it is flipped through func_174821_h.
            doBorderCheck = world.func_191503_g(entity);
            if (entity.func_174832_aS() == doBorderCheck) {
                entity.func_174821_h(!doBorderCheck);
            }
        }

        // Chunk range of the box widened by slop; for example, minX -0.3 with slop 1 gives
        // floor(-1.3)=-2, which shifts to chunk -1, and maxX 15.3 gives ceil(15.3)=16, which
        // shifts to chunk 1.
        int chunkMinX = MiscUtil.floor(box.field_72340_a - slop) >> 4;
        int chunkMaxX = MiscUtil.ceil((box.field_72336_d + slop) - 1) >> 4;
        int chunkMinZ = MiscUtil.floor(box.field_72339_c - slop) >> 4;
        int chunkMaxZ = MiscUtil.ceil((box.field_72334_f + slop) - 1) >> 4;

        // Block search range, one block wider than the box on x and z; the border step below may
        // narrow it.
        double minX = box.field_72340_a - 1;
        double maxX = box.field_72336_d + 1;
        double minZ = box.field_72339_c - 1;
        double maxZ = box.field_72334_f + 1;

        List list = new ArrayList();
        // When a border edge lies inside the search range, the range is cut to the border, and the
        // border itself is turned into collision boxes below.
        if (doBorderCheck) {
            boolean outsideWorldBorder = false;
            double border = worldBorder.func_177726_b();
            if (border > minX) {
                minX = border;
                outsideWorldBorder = true;
            }
            border = worldBorder.func_177728_d();
            if (border < maxX) {
                maxX = border;
                outsideWorldBorder = true;
            }
            border = worldBorder.func_177736_c();
            if (border > minZ) {
                minZ = border;
                outsideWorldBorder = true;
            }
            border = worldBorder.func_177733_e();
            if (border < maxZ) {
                maxZ = border;
                outsideWorldBorder = true;
            }
            // This block only runs when at least one border edge cut the range; otherwise no
            // border boxes are added.
            if (outsideWorldBorder) {
                double borderMinX = worldBorder.func_177726_b();
                double borderMaxX = worldBorder.func_177728_d();
                double borderMinZ = worldBorder.func_177736_c();
                double borderMaxZ = worldBorder.func_177733_e();
                // The box overlaps the inside of the border, so only the slabs of the box that
                // stick out past each edge are added; for example, with border minX 0 and box x
                // from -0.5 to 0.5, the slab from -0.5 to 0 is added.
                if (box.field_72340_a < borderMaxX && box.field_72336_d > borderMinX && box.field_72339_c < borderMaxZ && box.field_72334_f > borderMinZ) {
                    if (box.field_72340_a < borderMinX) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, borderMinX, box.field_72337_e, box.field_72334_f));
                    }
                    if (box.field_72336_d > borderMaxX) {
                        list.add(new AxisAlignedBB(borderMaxX, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, box.field_72334_f));
                    }
                    if (box.field_72339_c < borderMinZ) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c, box.field_72336_d, box.field_72337_e, borderMinZ));
                    }
                    if (box.field_72334_f > borderMaxZ) {
                        list.add(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, borderMaxZ, box.field_72336_d, box.field_72337_e, box.field_72334_f));
                    }
                } else {
                    // The box lies wholly outside the border, so the entire box counts as a
                    // collision.
                    list.add(box);
                }
            }
        }

        // After clipping, minX can exceed maxX; the block range is then empty and the per-chunk
        // bounds check skips block collection.
        int blockMinX = MiscUtil.floor(minX);
        int blockMaxX = MiscUtil.ceil(maxX - 1);
        // y reaches one block below the box and is clamped to 0..255.
        int blockMinY = Math.max(0, MiscUtil.floor(box.field_72338_b) - 1);
        int blockMaxY = Math.min(255, MiscUtil.ceil(box.field_72337_e));
        int blockMinZ = MiscUtil.floor(minZ);
        int blockMaxZ = MiscUtil.ceil(maxZ - 1);

        // A per-thread mutable position that collectBlockBoxes overwrites for each block; callers
        // must not keep it across calls.
        BlockPos.MutableBlockPos pos = (BlockPos.MutableBlockPos) GlobalState.threadBuffer.get();

        for (int chunkZ = chunkMinZ; chunkZ <= chunkMaxZ; ++chunkZ) {
            // Chunk-local z bounds; chunks outside the block range give a minimum above 15 or a
            // maximum below 0, and the test before collectBlockBoxes skips them.
            int localMinZ = Math.max(0, blockMinZ - (chunkZ << 4));
            int localMaxZ = Math.min(15, blockMaxZ - (chunkZ << 4));

            for (int chunkX = chunkMinX; chunkX <= chunkMaxX; ++chunkX) {
                // Chunks that the provider returns as null are skipped for both blocks and
                // entities.
                Chunk chunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
                if (chunk == null) {
                    continue;
                }

                int localMinX = Math.max(0, blockMinX - (chunkX << 4));
                int localMaxX = Math.min(15, blockMaxX - (chunkX << 4));

                // The chunk range comes from slop while the block range comes from plus or minus
                // one, so outer chunks can have empty local ranges.
                if (localMinZ < 16 && localMinX < 16 && localMaxZ >= 0 && localMaxX >= 0) {
                    collectBlockBoxes(chunk, localMinX, blockMinY, localMinZ, localMaxX, blockMaxY, localMaxZ, entity, box, pos, list);
                }

                if (entity == null) {
                    continue;
                }
                // Classes that declare their own func_70114_g need the full entity maps and an
                // extra box from that method; others use the faster EntityContainer arrays.
                if (overriddenEntityCollision) {
                    collectEntitiesRecursive(chunk, entity, box, minChunkHeight, maxChunkHeight, overriddenEntityCollision, list);
                } else {
                    collectEntities(chunk, entity, box, minChunkHeight, maxChunkHeight, list);
                }
            }
        }

        return list;
    }

    /**
     * Increments a ring buffer index.
     *
     * @param index index
     * @return new index
     */
    public static int nextIndex(int index) {
        // Ring indices run from 0 to 1023; for example, 1023 wraps to 0.
        return (index + 1) & 0x3ff;
    }

    public static boolean putEntry(Multimap cache, Object key, Object value) {
        MiscUtil.checkEnvironment();
        // The environment check runs before the put; the result is Multimap.put's, false when the
        // map did not change.
        return cache.put(key, value);
    }

    public static int getPendingCount() {
        return WorkerExecutor.queue.size();
    }

    public static int getNeighbourIndex(ChunkBlockAccess s, int chunkX, int chunkZ) {
        // Index into the 3x3 cache window of s, ordered by x and then z; for example, chunk
        // (minX+2, minZ+1) gives 2*3+1=7, and anything outside the window gives -1.
        int localX = chunkX - s.minX, localZ = chunkZ - s.minZ;
        return localX >= 0 && localX < 3 && localZ >= 0 && localZ < 3 ? localX * 3 + localZ : -1;
    }

    public static int getWriteIndex(TieredBlockingQueue queue) {
        return queue.headTail;
    }

    /**
     * Validates the signing certificate for a mod container.
     *
     * @param container mod container
     */
    public static void verifySigningCertificate(MiterenModContainer container) {
        MiscUtil.checkEnvironment();

        Certificate certificate = container.getSigningCertificate();

        // A missing certificate or a fingerprint other than the fixed string stops loading with a
        // fatal error built by MiscUtil.createFatalError.
        if (certificate == null || !CertificateHelper.getFingerprint(certificate).equals("33d120ed244004016981caddbb21dce75419f453")) {
            throw MiscUtil.createFatalError(String.format("Corrupted %s jar, please re-download from %s", "Miteren", "http://downloads.example/"));
        }
    }

    /**
     * Collects colliding AABBs of entity parts.
     *
     * @param entities           entities to process
     * @param entity             entity to avoid as collider
     * @param box                AABB of the entity that is being checked for collisions
     * @param createEntityBounds also query entity.func_70114_g for additional collision boxes?
     * @param list               list of collisions
     */
    private static void collectEntityBoxes(Entity[] entities, Entity entity, AxisAlignedBB box, boolean createEntityBounds, List list) {
        // A cheap test against the box grown by 0.25 on every side runs first; the exact
        // func_72326_a test then picks the boxes that actually intersect.
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;

        // Skips the entity itself and any other entity for which entity.func_184223_x(other) is
        // true.
        for (Entity other : entities) {
            if (other != entity && other.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ) && !entity.func_184223_x(other)) {
                AxisAlignedBB otherBox = other.func_70046_E();
                if (otherBox != null && box.func_72326_a(otherBox)) {
                    list.add(otherBox);
                }
                if (createEntityBounds && (otherBox = entity.func_70114_g(other)) != null && box.func_72326_a(otherBox)) {
                    list.add(otherBox);
                }
            }
        }
    }

    private static byte[] buildQueryPacket(VersionInfo info, int nonce) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Layout: a fixed int, a format byte of 1, the nonce, one byte major, a short minor, one
        // byte of flags, the game version parts, the jar hash and seven length-prefixed strings.
        // OutputStream.write(int) keeps only the low 8 bits of major and of the flag mask.
        out.writeInt(1901309091);
        // The nonce is also stored into info, so later queries built from the same VersionInfo
        // carry it.
        info.nonce = nonce;
        out.write(1);
        out.writeInt(info.nonce);
        out.write(info.major);
        out.writeShort(info.minor);
        out.write(getFlagMask(info));
        writeVersion(info.gameVersion, out);
        out.write(info.jarHash);
        writeString(info.osName, out);
        writeString(info.osVersion, out);
        writeString(info.osArch, out);
        writeString(info.javaVersion, out);
        writeString(info.statusMessage0, out);
        writeString(info.statusMessage1, out);
        writeString(info.statusMessage2, out);
        out.close();
        return bytes.toByteArray();
    }

    /**
     * Finds the closest formatting color by RGB distance.
     *
     * @param rgb rgb color
     * @return nearest formatting
     */
    private static TextFormatting nearestTextFormatting(int rgb) {
        // Splits rgb into channels so it can be compared with the first 16 palette entries.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        int best = Integer.MAX_VALUE;
        int bestIndex = 0;

        // Squared Euclidean distance; for example, 0xFF0000 is 7225 from entry 4 (170,0,0) and
        // 14450 from entry 12 (255,85,85), so entry 4 wins.
        for (int k = 0; k < 16; ++k) {
            int color = colorPalette[k];
            int sqDist = MiscUtil.square(((color >> 16) & 0xff) - r) +
                MiscUtil.square(((color >> 8) & 0xff) - g) +
                MiscUtil.square((color & 0xff) - b);
            // Strict less-than keeps the lower index when two entries are equally close.
            if (sqDist < best) {
                best = sqDist;
                bestIndex = k;
            }
        }

        // The winning palette index is used directly as the TextFormatting ordinal.
        return TextFormatting.values()[bestIndex];
    }

    private static void propagateSkyLightDown(IBlockAccess w, Chunk chunk, int chunkX, int y, int chunkZ, BlockPos.MutableBlockPos mutablePos, IntOpenTable queue) {
        // Walks down from y-1 and stops at the first block whose opacity is above 0; each
        // transparent block below gets sky light 15 and a queue entry for propagateFromQueue.
        while (--y >= 0) {
            if (chunk.func_186032_a(chunkX, y, chunkZ).getLightOpacity(w, mutablePos.func_181079_c(chunkX, y, chunkZ)) > 0) {
                break;
            }
            // Queue x and z are window-relative: the target chunk starts at 16 because the window
            // starts one chunk to the west and north.
            enqueueLightSimple(queue, 16 + (chunkX & 0xf), y, 16 + (chunkZ & 0xf), 0xf);
            ExtendedBlockStorage ebs = chunk.func_76587_i()[y >>> 4];
            if (ebs != null) {
                ebs.func_76657_c(chunkX & 0xf, y & 0xf, chunkZ & 0xf, 0xf);
            }
        }
    }

    public static IBlockState withProperty(BlockStateTable target, Object property, Object arg) {
        // Returns null when property is not an IProperty or arg is not a Comparable, instead of
        // throwing.
        if (property instanceof IProperty && arg instanceof Comparable) {
            return target.state.func_177226_a((IProperty) property, (Comparable) arg);
        }
        return null;
    }

    public static byte getShutdownPhase() {
        return WorkerExecutor.state;
    }

    /**
     * Updates light values for a single block.
     *
     * @param chunk     chunk to access
     * @param x         x coordinate
     * @param y         y coordinate
     * @param z         z coordinate
     * @param lightBits 1 to update block light and 2 to update sky light, it can be both
     * @return true if light was updated, false if nothing changed or light information is missing
     */
    private static boolean updateBlockLight(Chunk chunk, int x, int y, int z, int lightBits) {
        // When the chunk lacks the func_177423_u flag no light is spread. If it has func_177419_t,
        // only the height map is refreshed for blocks at or above height-1, and the result is
        // always false.
        if (!chunk.func_177423_u()) {
            if (chunk.func_177419_t()) {
                int heightValue = chunk.func_76611_b(x & 0xf, z & 0xf);
                if (y >= heightValue - 1) {
                    BlockPos.MutableBlockPos mutablePos = ThreadLocalHolder.threadLocal.get().mutablePos;
                    World world = chunk.func_177412_p();
                    IBlockState state = chunk.func_186032_a(x, y, z);
                    // Air skips the opacity call and counts as opacity 0.
                    int opacity = state == BlockStates.airState ? 0 : state.getLightOpacity(world, mutablePos.func_181079_c(x, y, z));
                    updateHeightMapAt(chunk, x, y, z, heightValue, opacity, mutablePos);
                }
            }
            return false;
        }

        // m supplies the thread's mutable position, both light queues and the visited bitset that
        // spreadLight uses.
        BufferPool m = ThreadLocalHolder.threadLocal.get();
        ChunkBlockAccess s = createChunkRegion(chunk);
        BlockPos.MutableBlockPos mutablePos = m.mutablePos;
        mutablePos.func_181079_c(x, y, z);

        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
        ExtendedBlockStorage ebs = chunk.func_76587_i()[y >>> 4];
        int blockLight, lightValue, opacity, blockDecrease;
        // A missing section behaves like air with no block light, light value 0 and a decrease of
        // 1.
        if (ebs == null) {
            blockLight = 0;
            lightValue = 0;
            opacity = 0;
            blockDecrease = 1;
        } else {
            blockLight = ebs.func_76674_d(x & 0xf, y & 0xf, z & 0xf);
            IBlockState state = ebs.func_177485_a(x & 0xf, y & 0xf, z & 0xf);
            lightValue = state.getLightValue(s, mutablePos);
            opacity = state.getLightOpacity(s, mutablePos);
            blockDecrease = getOpacityLight(opacity, lightValue);
        }
        // result ends up as the largest radius spreadLight reported for either light type, or -1
        // when neither changed.
        int result = -1;
        if ((lightBits & 1) != 0) {
            result = spreadLight(s, chunk, x, y, z, false, ebs, blockLight, lightValue, blockDecrease, m);
        }
        // The height is read before updateHeightMapAt runs, so the sky step and the height-map
        // update both compare against the old height.
        int height = chunk.func_76611_b(x & 0xf, z & 0xf);
        if (hasSky && (lightBits & 2) != 0) {
            int skyLight, skySource;
            // At or above the height map the block is a sky source: 15 when transparent, otherwise
            // 15 minus its decrease; for example, opacity 3 gives source 12.
            if (y >= height) {
                skyLight = 0xf;
                skySource = opacity <= 0 ? 0xf : Math.max(0, 0xf - blockDecrease);
            } else {
                skyLight = ebs != null ? ebs.func_76670_c(x & 0xf, y & 0xf, z & 0xf) : 0;
                skySource = y == height - 1 && opacity <= 0 ? 0xf : 0;
            }
            result = Math.max(result, spreadLight(s, chunk, x, y, z, true, ebs, skyLight, skySource, blockDecrease, m));
        }
        updateHeightMapAt(chunk, x, y, z, height, opacity, mutablePos);
        // No light changed, so nothing needs a render or save mark.
        if (result < 0) {
            return false;
        }
        World world = chunk.func_177412_p();
        // The client marks a cube of blocks within result of the block with func_147458_c; the
        // server marks chunks instead.
        if (world.field_72995_K) {
            world.func_147458_c(x - result, y - result, z - result, x + result, y + result, z + result);
        } else {
            // mark the target chunk and all loaded chunks within range as modified
            chunk.func_177427_f(true);
            // Every loaded chunk that the radius touches is marked; for example, x=17 with result
            // 14 covers x from 3 to 31, which is chunks 0 to 1.
            int maxChunkZ = z + result >> 4;
            for (int cz = z - result >> 4; cz <= maxChunkZ; ++cz) {
                int maxChunkX = x + result >> 4;
                for (int cx = x - result >> 4; cx <= maxChunkX; ++cx) {
                    if (cx != chunk.field_76635_g || cz != chunk.field_76647_h) {
                        Chunk neighbour = world.func_72863_F().func_186026_b(cx, cz);
                        if (neighbour != null) {
                            neighbour.func_177427_f(true);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Collects entities colliding with an entity while respecting team collision rules.
     *
     * @param entity Moving entity.
     * @return List of entities that collide.
     */
    public static List getEntityCollisions(Entity entity) {
        // Applies scoreboard collision rules; an entity without a team behaves as if its rule were
        // ALWAYS.
        Team team = entity.func_96124_cp();
        Team.CollisionRule collisionRule;
        if (team == null) {
            collisionRule = Team.CollisionRule.ALWAYS;
        } else {
            collisionRule = team.func_186681_k();
            // The shared GlobalState.entries list stands for "no collisions" here and on the other
            // empty paths, so no new list is allocated.
            if (collisionRule == Team.CollisionRule.NEVER) {
                return GlobalState.entries;
            }
        }

        World world = entity.func_130014_f_();
        AxisAlignedBB box = entity.func_174813_aQ();

        // When world.field_72995_K is set only the local player from the proxy is tested, and the
        // same team rules decide whether it collides.
        if (world.field_72995_K) {
            EntityPlayer player = MiterenModContainer.proxy.getPlayer();
            if (player != null
                && player != entity
                && player.func_130014_f_() == entity.func_130014_f_()
                && !player.func_175149_v()
                && player.func_70104_M()
                && player.func_174813_aQ().func_72326_a(box)) {
                assert player.func_175144_cb();
                Team playerTeam = player.func_96124_cp();
                Team.CollisionRule playerRule = playerTeam == null ? Team.CollisionRule.ALWAYS : playerTeam.func_186681_k();
                boolean sameTeam = team != null && team == playerTeam;
                // Same-team pairs fail on HIDE_FOR_OWN_TEAM from either side and cross-team pairs
                // fail on HIDE_FOR_OTHER_TEAMS from either side; the player's NEVER always fails.
                if (playerRule != Team.CollisionRule.NEVER &&
                    (!sameTeam && collisionRule != Team.CollisionRule.HIDE_FOR_OTHER_TEAMS
                        && playerRule != Team.CollisionRule.HIDE_FOR_OTHER_TEAMS ||
                        sameTeam && collisionRule != Team.CollisionRule.HIDE_FOR_OWN_TEAM && playerRule != Team.CollisionRule.HIDE_FOR_OWN_TEAM)) {
                    ArrayList list = new ArrayList(1);
                    list.add(player);
                    return list;
                }
            }
            return GlobalState.entries;
        }

        // Otherwise every loaded chunk and section within MAX_ENTITY_RADIUS is scanned, with
        // section indices clamped to 0..15.
        double radius = World.MAX_ENTITY_RADIUS;
        int minX = MiscUtil.floor(box.field_72340_a - radius) >> 4;
        int maxX = MiscUtil.ceil(box.field_72336_d + radius - 1) >> 4;
        int minY = Math.max(0, MiscUtil.floor(box.field_72338_b - radius) >> 4);
        int maxY = Math.min(0xf, MiscUtil.ceil(box.field_72337_e + radius - 1) >> 4);
        int minZ = MiscUtil.floor(box.field_72339_c - radius) >> 4;
        int maxZ = MiscUtil.ceil(box.field_72334_f + radius - 1) >> 4;

        // Allocated lazily by collectTeamCollisions when the first colliding entity is found.
        ArrayList list = null;
        for (; minZ <= maxZ; ++minZ) {
            for (int cx = minX; cx <= maxX; ++cx) {
                Chunk chunk = world.func_72863_F().func_186026_b(cx, minZ);
                if (chunk != null) {
                    ClassInheritanceMultiMap<Entity>[] entityLists = chunk.func_177429_s();
                    for (int sy = minY; sy <= maxY; ++sy) {
                        ClassInheritanceMultiMap<Entity> entityList = entityLists[sy];
                        if (!entityList.isEmpty()) {
                            EntityContainer map = (EntityContainer) entityList;
                            // EntityContainer keeps the entities that can be pushed in its first
                            // two arrays, with separate counts, and both are scanned.
                            for (int pass = 0; pass < 2; ++pass) {
                                Object[] entities;
                                int count;
                                if (pass == 0) {
                                    entities = map.getFirstArray();
                                    count = map.getFirstCount();
                                } else {
                                    entities = map.getSecondArray();
                                    count = map.getSecondCount();
                                }

                                for (int i = 0; i < count; ++i) {
                                    list = collectTeamCollisions(entity, (Entity) entities[i], box, team, collisionRule, list);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Falls back to the shared list when nothing collided.
        return list != null ? list : GlobalState.entries;
    }

    /**
     * Logs an error and cleans up its stacktrace for reporting.
     *
     * @param logger logger
     * @param msg    error message
     * @param t      throwable containing stacktrace
     */
    public static void logError(Logger logger, String msg, Throwable t) {
        // trimStackTrace changes the trace only when assertions are enabled, so with assertions
        // off the error is logged unchanged.
        trimStackTrace(t);
        logger.error(msg, t);
    }

    /**
     * Recalculates the height map of a chunk.
     *
     * @param chunk target chunk
     */
    private static void recalculateHeightMap(Chunk chunk) {
        ExtendedBlockStorage[] ebses = chunk.func_76587_i();
        // Finds the highest non-null section; when all sections are null topSection ends at -1 and
        // the column loop below does nothing.
        int topSection = ebses.length - 1;
        while (ebses[topSection] == null && --topSection >= 0) {
        }

        ChunkBlockAccess s = createChunkRegion(chunk);
        BlockPos.MutableBlockPos mutablePos = HeightMapHooks.buffers.get().mutablePos;

        int baseX = chunk.field_76635_g << 4;
        int baseZ = chunk.field_76647_h << 4;
        int[] heightMap = chunk.func_177445_q();

        // Columns with no opaque block keep height 0.
        Arrays.fill(heightMap, 0);
        int lowestSource = Integer.MAX_VALUE;

        // lowerXZ packs z in its high nibble and x in its low nibble; for example, 0x3A is x=10,
        // z=3.
        for (int lowerXZ = 0; lowerXZ < 256; ++lowerXZ) {
            sections:
            for (int i = topSection; i >= 0; --i) {
                ExtendedBlockStorage ebs = ebses[i];
                if (ebs == null) {
                    continue;
                }
                BlockStateContainer states = ebs.func_186049_g();
                for (int height = 15; height >= 0; --height) {
                    // The container index is y<<8 | z<<4 | x, so height<<8 | lowerXZ addresses
                    // this column at that layer.
                    IBlockState state = getStateAt(states, height << 8 | lowerXZ);
                    int y = i << 4 | height;
                    if (state != BlockStates.airState && state.getLightOpacity(s, mutablePos.func_181079_c(
                        baseX | lowerXZ & 0xf, y, baseZ | (lowerXZ >>> 4))) > 0) {
                        // The height is one above the highest opaque non-air block; the labelled
                        // break leaves the section loop once it is found.
                        heightMap[lowerXZ] = ++y;
                        if (y < lowestSource) {
                            lowestSource = y;
                        }
                        break sections;
                    }
                }
            }
        }

        // With no opaque block anywhere the minimum falls back to 0.
        if (lowestSource == Integer.MAX_VALUE) {
            lowestSource = 0;
        }
        notifyHeightChange(chunk, lowestSource);

        // Every precipitation height is reset to -999 so it is computed again later.
        Arrays.fill((int[]) MiscUtil.getFieldValue(HeightMapHooks.precipitationHeightMapField, chunk), -999);
    }

    private static void sendTestBuildWarning(EntityPlayer player, boolean isServer) {
        // The wording differs only by which side runs the test build.
        if (isServer) {
            sendMessage(player, "Your server is using a Miteren test build.");
        } else {
            sendMessage(player, "Your client is using a Miteren test build.");
        }
        // The clickable download link is added only after a finished check found the version
        // OUTDATED.
        if (isUpdateAvailable(MiterenModContainer.handler)) {
            if (isServer) {
                sendMessage(player, "Your server's Miteren version needs updating.");
            } else {
                sendMessage(player, "Your client's Miteren version needs updating.");
            }
            ITextComponent link = new TextComponentString("[Click here for the latest download].");
            link.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL,
                "http://downloads.example/"));
            player.func_145747_a(link);
        }
        UpdateCheckState h = MiterenModContainer.handler;
        // Any messages the version server sent are shown only after the check has finished.
        List<ITextComponent> messages = h.checked ? h.listeners : null;
        if (messages != null) {
            for (ITextComponent component : messages) {
                player.func_145747_a(component);
            }
        }
    }

    /**
     * True only when the three chunk flags are set and LightHooks.gapLightingField is false, that is,
     * after recalculateLightFull followed by relightChunkBorders.
     */
    public static boolean isLightReady(Chunk chunk) {
        if (!chunk.func_186035_j() || !chunk.func_177419_t() || !chunk.func_177423_u() || MiscUtil.getBoolean(LightHooks.gapLightingField, chunk)) {
            return false;
        }
        return true;
    }

    public static int previousIndex(int index) {
        // Adding 1024 before masking keeps the result non-negative; for example, 0 becomes 1023.
        return (index + 1024 - 1) & 0x3ff;
    }

    private static void collectBlockBoxes(Chunk chunk, int cxMin, int cyMin, int czMin, int cxMax, int cyMax, int czMax, Entity entity, AxisAlignedBB box, BlockPos.MutableBlockPos mutablePos, List list) {
        World world = chunk.func_177412_p();
        int baseX = chunk.field_76635_g << 4;
        int baseZ = chunk.field_76647_h << 4;

        // cyMin is a world y while cx and cz are chunk-local 0..15; the loop walks y, then z, then
        // x.
        for (; cyMin <= cyMax; ++cyMin) {
            for (int cz = czMin; cz <= czMax; ++cz) {
                for (int cx = cxMin; cx <= cxMax; ++cx) {
                    IBlockState state = chunk.func_186032_a(cx, cyMin, cz);
                    if (state != BlockStates.airState) {
                        // OR works as addition here because the chunk base is a multiple of 16 and
                        // cx, cz are below 16; each non-air state adds its own boxes to list
                        // through func_185908_a.
                        mutablePos.func_181079_c(baseX | cx, cyMin, baseZ | cz);
                        state.func_185908_a(world, mutablePos, box, list, entity, false);
                    }
                }
            }
        }
    }

    public static int getMiddleHead(TieredBlockingQueue queue) {
        return queue.middleHead;
    }

    public static void shutdownThreads(boolean now) {
        // Only the first call acts; any later call, even one that asks to wait, returns at once.
        if (WorkerExecutor.state > PHASE_NONE) {
            return;
        }
        WorkerExecutor.state = PHASE_STOP_REQUESTED;
        for (WorkerThread w : WorkerExecutor.workers) {
            w.interrupt();
        }
        // Without now, the workers are only interrupted, and the state still moves to STOPPED
        // while they may still be running.
        if (now) {
            for (WorkerThread w : WorkerExecutor.workers) {
                try {
                    w.join();
                } catch (InterruptedException ignore) {
                }
            }
        }
        // An interrupt during join is swallowed and the next worker is joined.
        WorkerExecutor.state = PHASE_STOPPED;
    }

    private static int getLightDecrease(IBlockState state, IBlockAccess w, BlockPos.MutableBlockPos pos) {
        // Air and any opacity below 2 both cost one light level per step.
        if (state == BlockStates.airState) {
            return 1;
        }
        int opacity = state.getLightOpacity(w, pos);
        if (opacity < 2) {
            return 1;
        }
        // Fully opaque blocks block light (15) unless they emit light themselves, in which case
        // they pass it on like air (1); for example, opacity 15 with light value 7 gives 1.
        if (opacity >= 0xf) {
            return state.getLightValue(w, pos) == 0 ? 0xf : 1;
        }
        return opacity;
    }

    /**
     * Removes hook frames from the stacktraces of a throwable and its causes.
     *
     * @param t throwable
     */
    public static void cleanStackTrace(Throwable t) {
        trimStackTrace(t);
    }

    /**
     * Same as drainHeadDeque, for the middle ring and its deque.
     */
    public static boolean drainMiddleDeque(TieredBlockingQueue queue) {
        Queue deque = queue.middleDeque;
        // Returns false only when the deque is empty; the head and tail deques are drained the
        // same way in drainHeadDeque.
        if (deque.isEmpty()) {
            return false;
        }
        Object[] array = queue.middleRing;
        int head = queue.middleHead;
        int tail;
        int next;
        Object value;
        // Refills the middle ring up to one slot short of the head, so a full ring is never
        // mistaken for an empty one.
        for (tail = queue.middleTail; (next = nextIndex(tail)) != head && (value = deque.poll()) != null; tail = next) {
            array[tail] = value;
        }
        queue.middleTail = tail;
        return true;
    }

    private static void enqueueLight(IntOpenTable queue, int baseX, int baseZ, int section, int index, int light) {
        // index is a section-local block index: x = index&0xf, z = (index>>>4)&0xf and y =
        // section*16 + (index>>>8); for example, index 0x5A3 in section 4 is x=3, z=10, y=69.
        enqueueLightSimple(queue, baseX | index & 0xf, section << 4 | index >>> 8, baseZ | index >>> 4 & 0xf, light);
    }

    public static int incrementIndex(int index) {
        return (index + 1) & 0x3ff;
    }

    public static int getReadIndex(TieredBlockingQueue queue) {
        return queue.headHead;
    }

    private static void parseBBCode(BBCodeNode node, String value) {
        int startTag = -1;
        int subStart = 0;
        // Builds a tree of text and tag nodes; for example, "a[b]x[/b]c" gives text "a", a b node
        // holding "x", and text "c".
        while ((startTag = value.indexOf('[', startTag + 1)) != -1) {
            if (startTag > 0) {
                int slashes = 0;
                // Counts the backslashes just before '['; an odd count escapes the bracket, and
                // the backslashes stay in the text.
                for (int slash = startTag - 1; slash >= 0 && value.charAt(slash) == '\\'; --slash) {
                    ++slashes;
                }
                // ignore escaped starttags
                if (slashes % 2 == 1) {
                    continue;
                }
            }
            // A '[' with no ']' after it is not a tag; the search moves on and the bracket stays
            // in the surrounding text.
            int endHeader = value.indexOf(']', startTag + 1);
            if (endHeader == -1) {
                continue;
            }
            // An '=' after the closing ']' belongs to the body, not to the header.
            int headerEq = value.indexOf('=', startTag + 1);
            if (headerEq >= endHeader) {
                headerEq = -1;
            }
            String tag, tagArgument;
            if (headerEq == -1) {
                tag = value.substring(startTag + 1, endHeader);
                tagArgument = null;
            } else {
                tag = value.substring(startTag + 1, headerEq);
                tagArgument = value.substring(headerEq + 1, endHeader);
            }
            // The first matching closing tag ends the element; without one, the opening tag is
            // kept as plain text.
            String fullEnd = "[/" + tag + "]";
            int endTagPos = value.indexOf(fullEnd, endHeader + 1);
            if (endTagPos == -1) {
                continue;
            }
            // Text between the previous element and this tag becomes its own text node.
            if (startTag > subStart) {
                String before = value.substring(subStart, startTag);
                node.children.add(new BBCodeNode(before));
            }
            String children = value.substring(endHeader + 1, endTagPos);
            BBCodeNode child = new BBCodeNode(tag, tagArgument);
            node.children.add(child);
            parseBBCode(child, children);
            subStart = endTagPos + fullEnd.length();
            // Moving startTag to subStart-1 makes the next indexOf search start just past the
            // closing tag.
            startTag = subStart - 1;
        }
        // Trailing text after the last element, or the whole string when it has no tags, becomes
        // one text node.
        if (subStart < value.length()) {
            String rest = value.substring(subStart);
            node.children.add(new BBCodeNode(rest));
        }
    }

    private static IntPair handleQueryResponse(UpdateCheckState h, DatagramSocket socket,
                                               DataInputStream in,
                                               QueryType type,
                                               DatagramPacket packet,
                                               VersionInfo info) throws IOException {
        // Maps the reply type to an IntPair status; runVersionCheck reads the second field as a
        // nonce request when it is non-zero.
        switch (type) {
            case Latest:
                return new IntPair(VersionStatus.LATEST);

            case Outdated:
                return new IntPair(VersionStatus.OUTDATED);

            case Info: {
                // Info needs three bytes, one for major and two for minor; a shorter body counts
                // as TRUNCATED.
                if (in.available() < (Byte.SIZE + Short.SIZE) / Byte.SIZE) {
                    return new IntPair(VersionStatus.TRUNCATED);
                }
                int major = in.read();
                // minor is read as an unsigned short so values above 32767 compare correctly with
                // info.minor.
                int minor = in.readShort() & 0xffff;
                // Compares the server's version with ours: a server version not above ours
                // gives LATEST.
                return (major < info.major || major == info.major && minor <= info.minor)
                    ? new IntPair(VersionStatus.LATEST) : new IntPair(VersionStatus.OUTDATED);
            }

            case Nonce:
                // A nonce reply needs a full four-byte int.
                if (in.available() < (Integer.SIZE / Byte.SIZE)) {
                    return new IntPair(VersionStatus.TRUNCATED);
                }
                // The value read from the packet is handed back for runVersionCheck to put into
                // the next request.
                return new IntPair(in.readInt(), (byte) 0);

            case LatestMessage:
            case OutdatedMessage:
            case InfoMessage:
                try {
                    // Maps a message type to its plain type by ordinal offset, for example
                    // InfoMessage to Info; this needs both enum groups declared in the same
                    // relative order.
                    IntPair res = handleQueryResponse(h, socket, in, QueryType.values()[type.ordinal() - QueryType.LatestMessage.ordinal() + QueryType.Latest.ordinal()], packet, info);
                    if (res.first != VersionStatus.LATEST && res.first != VersionStatus.OUTDATED) {
                        return res;
                    }
                    // The message text follows the plain reply as a string prefixed by its
                    // two-byte length.
                    if (in.available() < Short.SIZE / Byte.SIZE) {
                        return new IntPair(VersionStatus.TRUNCATED);
                    }
                    String encoded = in.readUTF();
                    byte[] signed = new byte[MiscUtil.getSignatureLength()];
                    // At least 64 bytes must remain before the signature is read.
                    if (in.available() < 64) {
                        return new IntPair(VersionStatus.TRUNCATED);
                    }
                    in.readFully(signed);
                    int length = packet.getLength();
                    // The signature covers the whole datagram except its last 64 bytes.
                    byte[] signable = new byte[length - 64];
                    System.arraycopy(packet.getData(), packet.getOffset(), signable, 0, length - 64);
                    if (!MiscUtil.verifySignature(signable, signed, UpdateCheckState.keyBytes)) {
                        return new IntPair(VersionStatus.INVALID_SIGNATURE);
                    }
                    List<ITextComponent> messages = new ArrayList<>();
                    // Each line of the text is parsed on its own and becomes one chat component;
                    // an empty string gives no messages.
                    if (encoded.length() != 0) {
                        for (String line : encoded.split("[\\r\\n]+")) {
                            BBCodeNode root = new BBCodeNode();
                            parseBBCode(root, line);
                            messages.add(toTextComponent(root, null));
                        }
                    }
                    // The parsed messages are published for sendTestBuildWarning and
                    // reportVersionCheck.
                    h.listeners = messages;
                    return res;
                } catch (IOException e) {
                    // A read failing partway through the message part counts as INVALID_DATA and
                    // does not propagate.
                    return new IntPair(VersionStatus.INVALID_DATA);
                }

            default:
                return new IntPair(VersionStatus.INVALID_TYPE);
        }
    }

    /**
     * Resets a section's sky light in preparation for a light update.
     *
     * @param chunk source chunk
     * @param y     block height, only used to detect the proper section
     */
    private static void resetSkyLight(Chunk chunk, int y) {
        // Only worlds with sky light and y in 0..255 are refilled; the section at y>>>4 is passed
        // as it is.
        if (chunk.func_177412_p().field_73011_w.func_191066_m() && y >= 0 && y < 256) {
            int sectionIndex = y >>> 4;
            fillSkyLightSection(chunk, sectionIndex, chunk.func_76587_i()[sectionIndex]);
        }
    }

    /**
     * Starts the version check.
     *
     * @param h version check state
     */
    public static void startVersionCheck(UpdateCheckState h) {
        // On the client, GlInfoTask runs on the calling thread before the network work starts.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT) {
            new GlInfoTask((byte) 0).run();
        }

        // The daemon flag keeps the check thread from holding the JVM open at exit.
        Thread t = new Thread(new SetupTask(h));
        t.setDaemon(true);
        t.start();
    }

    /**
     * Darkens the sky light column above a block so it casts a proper shadow.
     *
     * @param chunk       source chunk
     * @param chunkX      block coordinate
     * @param startIndex  y coordinate to start from
     * @param chunkZ      block coordinate
     * @param queue       queue to push light values into
     * @param beenToNbors visited coordinates
     */
    private static void propagateSkyDarkness(Chunk chunk, int chunkX, int startIndex, int chunkZ, IntOpenTable queue, LongBitSet beenToNbors) {
        // The height map value for the column is where darkening stops; the assert requires it to
        // be no higher than startIndex.
        int y = chunk.func_177445_q()[(chunkZ & 0xf) << 4 | (chunkX & 0xf)];
        assert y <= startIndex;

        // Each block from startIndex-1 down to the height is queued with its old value 15 and then
        // set to 0, so spreadLightQueue can strip the light it spread.
        while (--startIndex >= y) {
            enqueueLightSimple(queue, 16 + (chunkX & 0xf), startIndex, 16 + (chunkZ & 0xf), 0xf);
            // The visited index uses offset (0, y, 0) because these blocks share the column of the
            // changed block at the centre of the visited grid.
            MiscUtil.setBit(beenToNbors, getPackedIndex(0, startIndex, 0));
            ExtendedBlockStorage ebs = chunk.func_76587_i()[startIndex >>> 4];
            if (ebs != null) {
                ebs.func_76657_c(chunkX & 0xf, startIndex & 0xf, chunkZ & 0xf, 0);
            }
        }
    }

    public static String getPackagePrefix() {
        // ServerCompat is used unqualified from package miteren, so the prefix is "miteren.".
        String fqn = getIteratorHookName();
        // Everything up to and including the first dot of getIteratorHookName.
        return fqn.substring(0, fqn.indexOf('.') + 1);
    }

    /**
     * Updates light for a block, using the block below if it is at or above the height map.
     *
     * @param chunk  chunk to update
     * @param chunkX x coordinate
     * @param dirtyY y coordinate
     * @param chunkZ z coordinate
     */
    public static void checkSkyLightAt(Chunk chunk, int chunkX, int dirtyY, int chunkZ) {
        // When the block below is still at or above the height map, the update starts one block
        // lower; for example, height 64 and dirtyY 66 give 65.
        if (dirtyY - 1 >= chunk.func_76611_b(chunkX, chunkZ)) {
            dirtyY--;
        }
        updateLightAt(chunk, chunkX, dirtyY, chunkZ, false);
    }

    private static int computeSkyLight(ChunkBlockAccess s, Chunk chunk, int x, int y, int z) {
        int max = 0, value;
        // Above and below come from the same chunk; the four side neighbours go through the 3x3
        // chunk cache of s.
        if (y > 0 && (value = getSkyLightOrDefault(chunk, x, y - 1, z)) > 0) {
            max = value;
        }
        if (y < 255 && (value = getSkyLightOrDefault(chunk, x, y + 1, z)) > max) {
            max = value;
        }
        // getSkyLightOrDefault covers missing sections, so blocks in empty sections still count as
        // lit above the height map.
        if ((value = getSkyLightOrDefault(getChunkAt(s, x - 1, z), x - 1, y, z)) > max) {
            max = value;
        }
        if ((value = getSkyLightOrDefault(getChunkAt(s, x + 1, z), x + 1, y, z)) > max) {
            max = value;
        }
        if ((value = getSkyLightOrDefault(getChunkAt(s, x, z - 1), x, y, z - 1)) > max) {
            max = value;
        }
        if ((value = getSkyLightOrDefault(getChunkAt(s, x, z + 1), x, y, z + 1)) > max) {
            max = value;
        }
        return max;
    }

    public static Iterable getLoadedChunkValues(ChunkList instance) {
        // Computed once per ChunkList and kept in chunkIterable for later calls.
        if (instance.chunkIterable == null) {
            IChunkProvider provider = instance.world.func_72863_F();
            // Reflection finds the first field of the provider's class whose type is
            // Long2ObjectMap, and its values collection is what gets cached.
            instance.chunkIterable = ((Long2ObjectMap) MiscUtil.getFieldValue(MiscUtil.findFieldOfType(provider.getClass(), Long2ObjectMap.class), provider)).values();
        }
        return instance.chunkIterable;
    }

    /**
     * Transforms a parsed BBCode tree into a minecraft ITextComponent.
     *
     * @param node   parsed element
     * @param parent parent component
     * @return ITextComponent
     */
    private static ITextComponent toTextComponent(BBCodeNode node, ITextComponent parent) {
        // A node with exactly one child reuses that child's component, so the tag style below
        // lands on it without an extra wrapper.
        ITextComponent component;
        // A single child is used directly instead of being wrapped in an empty component.
        // children is null for plain text.
        if (node.children.size() == 1) {
            BBCodeNode child = (BBCodeNode) node.children.iterator().next();
            if (child.children == null) {
                assert child.text != null;
                component = new TextComponentString(child.text);
            } else {
                component = toTextComponent(child, parent);
            }
        } else {
            // Several children are appended to an empty root in order, and each nested tag is
            // converted recursively.
            component = new TextComponentString("");
            for (BBCodeNode child : (List<BBCodeNode>) node.children) {
                if (child.children == null) {
                    assert child.text != null;
                    component.func_150257_a(new TextComponentString(child.text));
                } else {
                    component.func_150257_a(toTextComponent(child, component));
                }
            }
        }

        // Tag names match without regard to case; unknown tags keep their children but add no
        // style.
        if (node.tag != null) {
            String type = node.tag.toLowerCase(Locale.ENGLISH);
            if (type.equals("url")) {
                String url = getUrlFromTag(node);
                if (url != null) {
                    component.func_150256_b().func_150241_a(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
                }
            } else if (type.equals("color") && node.argument != null) {
                // The color argument is reduced to the nearest of the 16 chat colors; an
                // unparsable argument gives 0, which maps to palette entry 0.
                component.func_150256_b().func_150238_a(nearestTextFormatting(parseHexColor(node.argument)));
            } else if (type.equals("b")) {
                component.func_150256_b().func_150227_a(true);
            } else if (type.equals("i")) {
                component.func_150256_b().func_150217_b(true);
            } else if (type.equals("u")) {
                component.func_150256_b().func_150228_d(true);
            } else if (type.equals("s")) {
                component.func_150256_b().func_150225_c(true);
            }
        }

        return component;
    }

    public static int setTailTail(TieredBlockingQueue queue, int index) {
        queue.tailTail = index;
        return index;
    }

    public static UUID randomUuid() {
        // The high half is the nanosecond clock and the low half is random.
        return new UUID(System.nanoTime(), RandomHolder.random.nextLong());
    }

    /**
     * Computes an approximate arctangent.
     *
     * @param number number
     * @return arctan
     */
    public static double fastArcTan(double number) {
        // The polynomial is accurate only on [0,1], so larger magnitudes use atan(x) = PI/2 -
        // atan(1/x) and the sign is restored at the end.
        double abs = Math.abs(number);
        // invert the argument for abs(x) > 1, atan(x) = PI/2 - atan(1/x)
        double a = abs <= 1.0 ? abs : 1.0 / abs;
        double s = a * a;
        // At 1.0 this gives 0.785195, against the exact PI/4 of 0.785398.
        double r = ((s * -0.0464964749 + 0.15931422) * s - 0.327622764) * s * a + a;
        if (abs > 1.0) {
            r = 1.5707963267948966 - r;
        }
        if (number < 0.0) {
            r = -r;
        }
        return r;
    }

    public static TileEntity getTileEntityAt(ChunkList chunkList, int index) {
        // Whole chunks are skipped by their tile count; for example, counts 3 and 5 with index 4
        // return element 1 of the second chunk.
        for (Chunk chunk : (Iterable<Chunk>) getLoadedChunkValues(chunkList)) {
            int count = chunk.func_177434_r().size();
            if (index >= count) {
                index -= count;
                continue;
            }
            for (TileEntity entity : chunk.func_177434_r().values()) {
                if (index == 0) {
                    return entity;
                }
                --index;
            }
        }

        // Thrown when index is at or past the total count of all chunks.
        throw new IndexOutOfBoundsException();
    }

    public static void reportVersionCheck(UpdateCheckState h) {
        if (h.status == VersionStatus.LATEST) {
            MiscUtil.logInfo(UpdateCheckState.logger, "You are using the latest suitable version.");
        } else if (h.status == VersionStatus.OUTDATED) {
            MiscUtil.logWarn(UpdateCheckState.logger, "Your Miteren version is outdated.");
        } else {
            // Any status other than LATEST or OUTDATED is logged as the code status - 1.
            MiscUtil.logInfo(UpdateCheckState.logger, "The version check failed, error %d.", h.status - 1);
        }
        if (h.listeners != null)
            for (ITextComponent component : (List<ITextComponent>) h.listeners) {
                MiscUtil.logInfo(UpdateCheckState.logger, component.func_150260_c());
            }
    }

    private static int getOpacityLight(int opacity, int lightValue) {
        // Same decrease rules as getLightDecrease, worked from a known opacity and light value
        // instead of a block state.
        if (opacity < 2) {
            return 1;
        }
        return opacity >= 0xf ? (lightValue == 0 ? 0xf : 1) : opacity;
    }

    public static StackTraceElement[] getTrimmedStackTrace(Thread t) {
        // Drops the top three elements, then lets filterStackTrace remove hook frames when
        // assertions are on.
        return filterStackTrace(t.getStackTrace(), 3);
    }

    public static void initChunkHeights(Chunk chunk) {
        // The chunk flag is set before the rebuild, so recalculateHeightMap runs with it already
        // on.
        chunk.func_177446_d(true);
        recalculateHeightMap(chunk);
    }

    public static IBlockState getStateById(int id) {
        // Ids past the end of the list, or ones mapped to null, resolve to air.
        IBlockState state = id < BlockStates.blockIdList.size() ? (IBlockState) BlockStates.blockIdList.get(id) : null;
        if (state != null) {
            return state;
        }
        return BlockStates.airState;
    }

    /**
     * Parses a hex string into an RGB number.
     *
     * @param hex rgb string, either "rgb" or "rrggbb"
     * @return RGB number or 0 if the format is incorrect
     */
    private static int parseHexColor(String hex) {
        int len = hex.length();
        // Only 3- or 6-digit strings are accepted; any other length returns 0.
        if (len != 3 && len != 6) {
            return 0;
        }
        int value;
        try {
            value = Integer.valueOf(hex, 16);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
        // A 3-digit value doubles each digit; for example, "f80" becomes 0xff8800.
        if (len == 3) {
            value = ((value & 0xf00) << 12) | ((value & 0xf00) << 8)
                | ((value & 0xf0) << 8) | ((value & 0xf0) << 4)
                | ((value & 0xf) << 4) | (value & 0xf);
        }
        return value;
    }

    /**
     * Adds a tile entity to the world and updates the client if necessary.
     *
     * @param world world
     * @param tile  entity to add
     * @return true if successful
     */
    public static boolean addTileEntity(World world, TileEntity tile) {
        // The tile is bound to world and refreshed before it is added.
        refreshTileEntity(world, tile);

        // Only tickable tiles join the loaded list; any other tile returns true without being
        // added.
        return !(tile instanceof ITickable) || WorldEntityLists.getLoadedEntities(world).add(tile);
    }

    public static int colorAt(int value) {
        // Index range 0..31, the same as the static palette.
        return colorPalette[value];
    }

    public static NamedItem getVersionLogger() {
        return UpdateCheckState.logger;
    }

    public static Object pollQueue(TieredBlockingQueue queue) {
        // The ring is empty when head equals headTail; the front deque is then moved into the ring
        // first, and null means both are empty.
        int head = queue.headHead;
        if (head == queue.headTail && !drainHeadDeque(queue)) {
            return null;
        }
        Object res = queue.headRing[head];
        // The slot is cleared so the ring does not hold on to polled objects.
        queue.headRing[head] = null;
        queue.headHead = nextIndex(head);
        return res;
    }

    /**
     * Fills a section with sky light above the current height map.
     *
     * @param chunk      source chunk
     * @param sectionIdx section index
     * @param ebs        explicit section
     */
    private static void fillSkyLightSection(Chunk chunk, int sectionIdx, ExtendedBlockStorage ebs) {
        int sectionBase = sectionIdx << 4;
        // When the chunk's minimum height is above this section, every column is shaded here and
        // nothing needs filling.
        if (chunk.func_177442_v() >= sectionBase + 16) {
            return;
        }
        int[] heightMap = chunk.func_177445_q();
        NibbleArray skyLight = ebs.func_76671_l();

        // Each column is lit from its height up to the top of the section; for example, section 4
        // (base 64) with height 70 fills layers 6 to 15, which is y 70 to 79.
        for (int column = 0; column < 256; ++column) {
            for (int layer = Math.max(0, heightMap[column] - sectionBase); layer < 16; ++layer) {
                skyLight.func_177482_a((layer << 8) | column, 0xf);
            }
        }
    }

    public static boolean removeTask(Runnable task) {
        // A task still waiting in the queue is removed and true is returned.
        if (WorkerExecutor.queue.remove(task)) {
            return true;
        }
        // Otherwise the call spins until no worker is running this task any more, then returns
        // false.
        for (WorkerThread w : WorkerExecutor.workers) {
            if (w.task == task) {
                do {
                    LockSupport.parkNanos(1);
                } while (w.task == task);
            }
        }
        return false;
    }

    public static TieredBlockingQueue getTaskQueue() {
        return WorkerExecutor.queue;
    }

    public static boolean checkLightFor(World world, BlockPos pos, EnumSkyBlock type) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) {
            return false;
        }
        Chunk chunk = world.func_72863_F().func_186026_b(pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
        if (chunk == null) {
            return false;
        }
        int lightBits;
        // A null type updates both light types, bit 1 for block light and bit 2 for sky light.
        if (type == null) {
            lightBits = 3;
        } else if (type == EnumSkyBlock.BLOCK) {
            lightBits = 1;
        } else {
            assert type == EnumSkyBlock.SKY;
            lightBits = 2;
        }
        return updateBlockLight(chunk, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(), lightBits);
    }

    /**
     * Same as drainHeadDeque, for the tail ring and overflowQueue.
     */
    public static boolean drainTailDeque(TieredBlockingQueue queue) {
        Queue deque = queue.overflowQueue;
        // Behaves like drainHeadDeque, moving the overflow queue into the tail ring.
        if (deque.isEmpty()) {
            return false;
        }
        Object[] array = queue.tailRing;
        int head = queue.tailHead;
        int tail;
        int next;
        Object value;
        for (tail = queue.tailTail; (next = nextIndex(tail)) != head && (value = deque.poll()) != null; tail = next) {
            array[tail] = value;
        }
        queue.tailTail = tail;
        return true;
    }

    private static boolean isUpdateAvailable(UpdateCheckState h) {
        return h.checked && h.status == VersionStatus.OUTDATED;
    }

    public static int getTailHead(TieredBlockingQueue queue) {
        return queue.tailHead;
    }

    public static int getStateId(IBlockState state) {
        return (Integer) BlockStates.blockIds.get(state);
    }

    public static int getMaxBlockId() {
        int maxBlockId = 4096;
        try {
            // The limit is read by reflection as MAX_BLOCK_ID + 1 and never drops below 4096; on
            // failure it stays 4096 and the failure is logged.
            maxBlockId = Math.max(4096, MiscUtil.getIntField(GameData.class, "MAX_BLOCK_ID", null) + 1);
        } catch (Exception e) {
            MiscUtil.logInfo(LogTags.MAIN, "Can't retrieve MAX_BLOCK_ID: %s", e.getMessage());
        }
        return maxBlockId;
    }

    public static boolean drainHeadDeque(TieredBlockingQueue queue) {
        Queue deque = queue.frontDeque;
        // Returns true whenever the deque held items at the start, even when the ring was already
        // full and nothing moved.
        if (deque.isEmpty()) {
            return false;
        }
        Object[] array = queue.headRing;
        int head = queue.headHead;
        int tail;
        int next;
        Object value;
        // Stops one slot short of head; for example, with head 5 and tail 3, only slot 3 is filled
        // and tail stops at 4.
        for (tail = queue.headTail; (next = nextIndex(tail)) != head && (value = deque.poll()) != null; tail = next) {
            array[tail] = value;
        }
        queue.headTail = tail;
        // The new tail is stored only once the loop has finished.
        return true;
    }

    /**
     * Finds the highest existing section in a chunk.
     *
     * @param chunk source chunk
     * @return highest index + 1
     */
    private static int getMaxSectionIndex(Chunk chunk) {
        ExtendedBlockStorage[] ebses = chunk.func_76587_i();
        // Returns one past the top non-null section, so a top section 7 gives 8 and an empty chunk
        // gives 0.
        for (int i = ebses.length - 1; i >= 0; --i) {
            if (ebses[i] != null) {
                return i + 1;
            }
        }
        return 0;
    }

    private static Chunk getChunkAt(ChunkBlockAccess s, int x, int z) {
        // Arithmetic shift rounds negatives down, so x=-1 lands in chunk -1.
        return getOrLoadChunk(s, x >> 4, z >> 4);
    }

    public static int getTailTail(TieredBlockingQueue queue) {
        return queue.tailTail;
    }

    private static void trimStackTrace(Throwable t) {
        // With assertions off, traces are left unchanged.
        if (!assertionsEnabled()) {
            return;
        }
        // Each cause in the chain is filtered in turn, and a trace is replaced only when filtering
        // produced a new array.
        for (; t != null; t = t.getCause()) {
            StackTraceElement[] stackTraceElements = t.getStackTrace();
            StackTraceElement[] newElements = filterStackTrace(stackTraceElements, 0);
            if (newElements != stackTraceElements) {
                t.setStackTrace(newElements);
            }
        }
    }

    public static Integer[] getDimensionIds() {
        return DimensionManager.getIDs();
    }

    public static Queue getFrontDeque(TieredBlockingQueue queue) {
        return queue.frontDeque;
    }

    private static String getUrlFromTag(BBCodeNode node) {
        assert node.tag.toLowerCase(Locale.ENGLISH).equals("url");
        String url;
        // The address comes from the tag argument, then from the node's own text, then from the
        // first child's text.
        if (node.argument != null) {
            url = node.argument;
        } else {
            url = node.text;
        }
        if (url == null && node.children != null && !node.children.isEmpty() && (node = (BBCodeNode) node.children.iterator().next()).text != null) {
            url = node.text;
        }
        // An address without a scheme gets an http prefix; one that does not parse is printed to
        // stderr and dropped to null.
        try {
            // default to http if no scheme is specified
            if (url != null && new URI(url).getScheme() == null) {
                url = "http://" + url;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    public static void setPackedValue(long[] storage, int size, int index, int value) {
        // The entry must not cross a long boundary; for example, size 4 and index 17 give bit 68,
        // which is long 1 at offset 4.
        int bitOffset = index * size;
        int arrayIndex = bitOffset >>> 6;
        int firstStart = bitOffset & 0x3f;
        // The old bits are masked out before the new value is ORed in; value must fit in size
        // bits.
        storage[arrayIndex] = storage[arrayIndex] & ~(((1L << size) - 1) << firstStart) | ((long) value << firstStart);
    }

    /**
     * Computes an approximate arctangent of a division.
     *
     * @param x dividend
     * @param y divisor
     * @return arctan(x/y)
     */
    public static double fastArcTan2(double x, double y) {
        // Returns the angle whose tangent is x/y, in -PI..PI, using the same polynomial as
        // fastArcTan.
        double absY = Math.abs(y);
        double absX = Math.abs(x);
        // The 1e-10 keeps 0/0 finite; for x=y=0, a is 0 and the result is 0.
        double a = absY >= absX ? absX / (absY + 1.e-10d) : absY / absX;
        double s = a * a;
        double r = ((-0.0464964749 * s +
            0.15931422) * s - 0.327622764) * s * a + a;
        // For x=1, y=0, a is 0, so r becomes PI/2; a negative y then reflects to PI-r and a
        // negative x flips the sign.
        if (absX > absY) {
            r = 1.5707963267948966 - r;
        }
        if (y < 0d) {
            r = 3.141592653589793 - r;
        }
        if (x < 0) {
            r = -r;
        }
        return r;
    }

    /**
     * Periodically ticks the server, handles sleep and logs skipped ticks.
     *
     * @param server server loop instance, modified by the method
     */
    public static void runServerLoop(MinecraftServer server) {
        try {
            // One func_71217_p call and the field_71296_Q flag set both happen before the timed
            // loop starts.
            server.func_71217_p();
            MiscUtil.checkEnvironment();
            MiscUtil.setFlag(MinecraftServer.class, "field_71296_Q", server);

            // Tick n is due at baseTime + n*50 ms; lagTime is positive while the loop is ahead of
            // schedule.
            long baseTime = System.nanoTime();
            long lastTime = baseTime;
            int tickCount = 0;
            while (server.func_71278_l()) {
                server.func_71217_p();
                ++tickCount;

                // lastDelay is the time since the previous iteration, which includes that
                // iteration's tick and sleep.
                long newTime = System.nanoTime();
                long lastDelay = newTime - lastTime;
                long lagTime = baseTime + tickCount * 50000000L - newTime;
                lastTime = newTime;

                // skip ticks once the server is more than 100 s behind, keeping 1000 ticks of backlog
                if (-lagTime > 100000000000L) {
                    // Once more than 100 s behind, the backlog is cut to 1000 ticks; for example,
                    // 120 s behind is 2400 ticks, so 1400 are skipped.
                    int skip = (int) (-lagTime / 50000000L) - 1000;
                    assert skip > 0;
                    // A negative reportInterval turns reporting off; otherwise skipped ticks and
                    // time are collected until the next report is due.
                    if (TimeState.reportInterval >= 0) {
                        TimeState.counter += skip;
                        if (newTime >= TimeState.lastTime + TimeState.reportInterval) {
                            MiscUtil.logError(LogTags.MAIN, "The server is lagging %d ms behind, %d ticks will be skipped.", (TimeState.totalTime - lagTime) / 1000000L, TimeState.counter);
                            TimeState.lastTime = newTime;
                            TimeState.totalTime = 0;
                            TimeState.counter = 0;
                        } else {
                            TimeState.totalTime += skip * 50000000L;
                        }
                    }
                    tickCount += skip;
                }

                // Sleeps until the next tick is due, or until 30 ms after the previous iteration,
                // whichever is later; for example, 20 ms ahead after a 5 ms iteration sleeps 25
                // ms.
                long sleepTime = Math.max(lagTime, 30000000L - lastDelay);
                if (sleepTime > 0L) {
                    long millis = sleepTime / 1000000L;
                    Thread.sleep(millis, (int) (sleepTime - millis * 1000000L));
                }
            }
        } catch (Throwable t1) {
            // Any throwable, InterruptedException included, is rethrown as it is, without being
            // wrapped.
            throw rethrowUnchecked(t1);
        }
    }

    /**
     * Removes the hook frames from a stacktrace.
     *
     * @param stackTraceElements source elements
     * @param stripped           number of stripped elements at the top
     * @return original argument if no replacement is required
     */
    private static StackTraceElement[] filterStackTrace(StackTraceElement[] stackTraceElements, int stripped) {
        // A null trace, or one shorter than stripped, is returned unchanged.
        if (stackTraceElements == null || stackTraceElements.length < stripped) {
            return stackTraceElements;
        }
        // Only the first frame equal to BuildInfo.hookMethod is removed, along with the frame
        // before it when that one starts with hookPrefix.
        if (assertionsEnabled()) {
            String last = null;
            for (int k = stripped; k < stackTraceElements.length; ++k) {
                String element = stackTraceElements[k].getClassName() + "." + stackTraceElements[k].getMethodName();
                if (BuildInfo.hookMethod.equals(element)) {
                    boolean omit2 = last != null && last.startsWith(BuildInfo.hookPrefix);
                    // For example, with length 10, stripped 0, the match at k=4 and a prefixed
                    // frame before it, the result has 8 frames: 0 to 2, then 5 to 9.
                    StackTraceElement[] newElements = new StackTraceElement[stackTraceElements.length - (omit2 ? 2 : 1) - stripped];
                    int first = k - (omit2 ? 1 : 0) - stripped;
                    System.arraycopy(stackTraceElements, stripped, newElements, 0, first);
                    System.arraycopy(stackTraceElements, k + 1, newElements, first, stackTraceElements.length - k - 1);
                    return newElements;
                }
                last = element;
            }
        }

        // With no hook frame, only the top stripped frames are dropped, and the same array comes
        // back when stripped is 0.
        if (stripped > 0) {
            StackTraceElement[] newElements = new StackTraceElement[stackTraceElements.length - stripped];
            System.arraycopy(stackTraceElements, stripped, newElements, 0, stackTraceElements.length - stripped);
            return newElements;
        }

        return stackTraceElements;
    }

    public static Object[] getTailArray(TieredBlockingQueue queue) {
        return queue.tailRing;
    }

    public static DifficultyInstance getDifficultyAt(World world, BlockPos pos) {
        int chunkX = pos.func_177958_n() >> 4;
        int chunkZ = pos.func_177952_p() >> 4;
        Chunk loadedChunk;
        // A provider failure is treated like an unloaded chunk.
        try {
            loadedChunk = world.func_72863_F().func_186026_b(chunkX, chunkZ);
        } catch (Throwable t) {
            loadedChunk = null;
        }
        long inhabitedTime;
        float moonLight;
        // An unloaded chunk contributes zero inhabited time and zero moon factor.
        if (loadedChunk != null) {
            inhabitedTime = loadedChunk.func_177416_w();
            moonLight = world.func_130001_d();
        } else {
            inhabitedTime = 0;
            moonLight = 0.f;
        }
        return new DifficultyInstance(world.func_175659_aa(), world.func_72820_D(), inhabitedTime, moonLight);
    }

    /**
     * Collects colliding AABBs of the entities in a chunk.
     *
     * @param chunk  source chunk
     * @param entity entity to avoid as collider
     * @param box    AABB of the entity that is being checked for collisions
     * @param lo     minimum vertical section index
     * @param hi     maximum vertical section index
     * @param list   list of collisions
     */
    private static void collectEntities(Chunk chunk, Entity entity, AxisAlignedBB box, int lo, int hi, List list) {
        ClassInheritanceMultiMap<Entity>[] entityLists = chunk.func_177429_s();
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;

        for (; lo <= hi; ++lo) {
            // lo and hi are section indices in 0..15, and every section list is read as an
            // EntityContainer, whose first array holds the entities with boxes or parts.
            EntityContainer collectionOfEntitiesInRange = (EntityContainer) entityLists[lo];
            int num = collectionOfEntitiesInRange.getFirstCount();
            if (num == 0) {
                continue;
            }
            Entity[] ents = collectionOfEntitiesInRange.getFirstArray();
            for (int id = 0; id < num; ++id) {
                Entity entityInRange = ents[id];
                // Same broad and exact two-step test as collectEntityBoxes, skipping the entity
                // itself and pairs where func_184223_x is true.
                if (entityInRange == entity || !entityInRange.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ) || entity.func_184223_x(entityInRange)) {
                    continue;
                }
                AxisAlignedBB otherBox = entityInRange.func_70046_E();
                if (otherBox != null && box.func_72326_a(otherBox)) {
                    list.add(otherBox);
                }

                // Parts of multi-part entities are tested without func_70114_g, since
                // createEntityBounds is false on this path.
                Entity[] parts = entityInRange.func_70021_al();
                if (parts != null) {
                    collectEntityBoxes(parts, entity, box, false, list);
                }
            }
        }
    }

    /**
     * Compares light along a z border between two chunks and spreads the differences.
     *
     * @param s           source block accessor
     * @param chunkLow    target chunk
     * @param chunkHigh   neighbour chunk
     * @param side        border z inside the target chunk, 0 or 15
     * @param skyLight    true if sky light is processed
     * @param lowestDirty minimum block height to process
     * @param sectionEnd  section index to stop at
     * @param mutablePos  temporary pos
     * @param queueA      queue to push light values into
     */
    private static void propagateCrossChunkZ(IBlockAccess s, Chunk chunkLow, Chunk chunkHigh, int side, boolean skyLight, int lowestDirty, int sectionEnd, BlockPos.MutableBlockPos mutablePos, IntOpenTable queueA) {
        // Nibble arrays hold two blocks per byte at y<<7 | z<<3 | x>>1, with even x in the low
        // nibble.
        int firstSection = lowestDirty >>> 4;

        // offsets of the border rows in the nibble arrays
        int offs1 = side << 3;
        // Row z=side begins at byte side<<3 (0 or 120); offs2 jumps to the neighbour's opposite
        // row (+120 or -120), and offs3 is the matching block-index jump (+240 or -240).
        int offs2 = 120 - 2 * offs1;
        int offs3 = side * -32 + 240;

        int[] y1s;
        int[] y2s;
        // Sky passes need both height maps so that blocks in missing sections can be given a light
        // value.
        if (skyLight) {
            y1s = chunkLow.func_177445_q();
            y2s = chunkHigh.func_177445_q();
        } else {
            y2s = null;
            y1s = null;
        }

        for (int index = firstSection; index < sectionEnd; ++index) {
            ExtendedBlockStorage ebs1 = chunkLow.func_76587_i()[index], ebs2 = chunkHigh.func_76587_i()[index];
            // For block light, a section missing on both sides has nothing to compare.
            if (!skyLight && ebs1 == null && ebs2 == null) {
                continue;
            }

            byte[] nibbles1, nibbles2;

            if (skyLight) {
                nibbles1 = ebs1 != null ? ebs1.func_76671_l().func_177481_a() : null;
                nibbles2 = ebs2 != null ? ebs2.func_76671_l().func_177481_a() : null;
            } else {
                nibbles1 = ebs1 != null ? ebs1.func_76661_k().func_177481_a() : null;
                nibbles2 = ebs2 != null ? ebs2.func_76661_k().func_177481_a() : null;
            }

            // The first section starts at the layer of lowestDirty, and each layer is 128 bytes.
            int start3 = offs1;
            if (index == firstSection) {
                start3 += (lowestDirty & 0xf) << 7;
            }
            // Eight bytes cover the 16 blocks of one row; adding 120 after those 8 reaches the
            // same row one layer up.
            for (; start3 < 2048; start3 += 120) {
                for (int i1 = 0; i1 < 8; ++i1) {
                    // without a nibble array sky light is derived from the height map
                    byte i2;
                    // The whole byte is read so that both x values in it are compared together
                    // below.
                    if (nibbles1 != null) {
                        i2 = nibbles1[start3];
                    } else if (!skyLight) {
                        i2 = 0;
                    } else {
                        i2 = 0;
                        int y = (index << 4) | (start3 >>> 7);
                        // (start3<<1)&0xff is the height-map column z<<4 | x for the even block,
                        // and |1 gives the odd one; a column whose height is at or below y counts
                        // as lit 15.
                        if (y1s[(start3 << 1) & 0xff] <= y) {
                            i2 = 15;
                        }
                        if (y1s[((start3 << 1) & 0xff) | 0x1] <= y) {
                            i2 |= 0xf0;
                        }
                    }
                    // t is the byte of the neighbour row across the border, used for the derived
                    // sky value.
                    int t = start3 + offs2;
                    byte i3;
                    if (nibbles2 != null) {
                        i3 = nibbles2[start3 + offs2];
                    } else if (!skyLight) {
                        i3 = 0;
                    } else {
                        i3 = 0;
                        int y = (index << 4) | (t >>> 7);
                        if (y2s[(t << 1) & 0xff] <= y) {
                            i3 = 15;
                        }
                        if (y2s[((t << 1) & 0xff) | 0x1] <= y) {
                            i3 |= 0xf0;
                        }
                    }
                    // Each nibble is compared; only a difference of 2 or more can spread across
                    // the border.
                    for (int p = 0; p < 2; ++p) {
                        int v1 = (i2 >>> (p << 2)) & 0xf; // read 4 bits
                        int v2 = (i3 >>> (p << 2)) & 0xf;
                        // The block index doubles the byte index and adds the nibble, and adding
                        // offs3 gives the neighbour's index.
                        if (Math.abs(v1 - v2) >= 2) {
                            int t2 = (start3 << 1) | p;
                            propagateLightBorder(s, chunkLow, chunkHigh, skyLight, index, t2, t2 + offs3, v1, v2, mutablePos, queueA);
                        }
                    }
                    ++start3;
                }
            }
        }
    }

    public static int getValueIndex(IProperty property, Comparable value) {
        // Linear search over the cached allowed values, matching with Objects.equals.
        Comparable[] values = getAllowedValues(property);
        for (int i = 0; i < values.length; i++) {
            if (Objects.equals(values[i], value)) {
                return i;
            }
        }
        // Values the property does not allow are rejected instead of mapped to a default index.
        throw new IllegalArgumentException("invalid value " + value + " for property " + property.func_177701_a());
    }

    public static void offerHead(TieredBlockingQueue queue, Object value) {
        int next;
        // The ring is used only while the deque is empty and the ring has a free slot; once
        // overflow starts, later items also go to the deque, which keeps them in order.
        if (queue.frontDeque.isEmpty() && (next = nextIndex(queue.headTail)) != queue.headHead) {
            queue.headRing[queue.headTail] = value;
            queue.headTail = next;
            return;
        }
        queue.frontDeque.add(value);
    }

    public static void noop() {
    }

    public static long getTimeoutNanos() {
        // The configured interval is in seconds and converted to nanoseconds; for example, 5
        // becomes 5,000,000,000.
        long timeout = FcBootstrap.getInstance().config.transparentTweaks.lagWarningInterval;
        // Zero or negative values pass through unscaled.
        if (timeout > 0L) {
            timeout *= 1000000000L;
        }
        return timeout;
    }

    public static Queue getMiddleQueue(TieredBlockingQueue queue) {
        return queue.middleDeque;
    }

    public static String getIteratorHookName() {
        // Builds the class name of ServerCompat followed by a dot and ModConstants.iteratorMethod.
        return ServerCompat.class.getName() + "." + ModConstants.iteratorMethod;
    }

    /**
     * Creates a new section and initializes it with sky light if requested.
     *
     * @param chunk      source chunk
     * @param chunkIndex section index
     * @param fillSky    fill sky light above the height map?
     * @return section
     */
    private static ExtendedBlockStorage createSection(Chunk chunk, int chunkIndex, boolean fillSky) {
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();
        // The base y is chunkIndex*16, and the sky nibble array exists only when the world has sky
        // light.
        ExtendedBlockStorage ebs = new ExtendedBlockStorage(chunkIndex << 4, hasSky);
        // Replaces whatever section was in that slot.
        chunk.func_76587_i()[chunkIndex] = ebs;
        // Without the fill, a new section above the height map would read as dark sky.
        if (hasSky && fillSky) {
            fillSkyLightSection(chunk, chunkIndex, ebs);
        }
        return ebs;
    }

    public static void offerMiddle(TieredBlockingQueue queue, Object value) {
        int next;
        // Same admission rule as offerHead, applied to the middle ring and its deque.
        if (queue.middleDeque.isEmpty() && (next = nextIndex(queue.middleTail)) != queue.middleHead) {
            queue.middleRing[queue.middleTail] = value;
            queue.middleTail = next;
            return;
        }
        queue.middleDeque.add(value);
    }

    public static Object[] getMiddleArray(TieredBlockingQueue queue) {
        return queue.middleRing;
    }

    private static IBlockState getStateAt(BlockStateContainer container, int index) {
        // Every container passed in must be a ChunkBlockStates, or the cast fails.
        return ((ChunkBlockStates) container).func_186015_a(index);
    }

    public static Side getSide() {
        return FMLCommonHandler.instance().getSide();
    }

    /**
     * Spreads block and sky light across the borders of a chunk once all its neighbours are lit.
     *
     * @param chunk source chunk
     */
    public static void relightChunkBorders(Chunk chunk) {
        // Needs the chunk and its four diagonal neighbours to carry func_177423_u; any of them
        // failing leaves the chunk untouched for a later call.
        if (!chunk.func_177423_u()) {
            return;
        }

        int originChunkX = chunk.field_76635_g, originChunkZ = chunk.field_76647_h;
        World world = chunk.func_177412_p();
        IChunkProvider provider = world.func_72863_F();

        Chunk nw = provider.func_186026_b(originChunkX - 1, originChunkZ - 1);
        if (nw == null || !nw.func_177423_u()) {
            return;
        }
        Chunk se = provider.func_186026_b(originChunkX + 1, originChunkZ + 1);
        if (se == null || !se.func_177423_u()) {
            return;
        }
        Chunk sw = provider.func_186026_b(originChunkX - 1, originChunkZ + 1);
        if (sw == null || !sw.func_177423_u()) {
            return;
        }
        Chunk ne = provider.func_186026_b(originChunkX + 1, originChunkZ - 1);
        if (ne == null || !ne.func_177423_u()) {
            return;
        }

        // Per-thread buffers; secondQueue collects the border work for each light type.
        BufferPool h = ThreadLocalHolder.threadLocal.get();
        ChunkBlockAccess s = createChunkRegion(chunk);

        BlockPos.MutableBlockPos mutablePos = h.mutablePos;
        IntOpenTable queueB = h.secondQueue;
        // Sections above both chunks' highest section have no stored block light to compare.
        int maxSectionIndex = getMaxSectionIndex(chunk);

        for (int side = 0; side < 4; ++side) {
            if ((0xf & (1 << side)) == 0) {
                continue;
            }
            // Bit 0 picks the direction (-1 or +1) and the border coordinate (0 or 15); bit 1
            // picks the x or z axis.
            int dirOffset = side & 1;
            int dir = -1 + 2 * dirOffset;
            // Sides 0 and 1 are the x neighbours; sides 2 and 3 are the z neighbours.
            if ((side & 0x2) == 0) {
                // east west
                Chunk originChunk = getOrLoadChunk(s, chunk.field_76635_g + dir, chunk.field_76647_h);
                if (!originChunk.func_177423_u()) {
                    continue;
                }
                // The scan runs up to the higher of the two chunks' highest sections.
                int until = Math.max(maxSectionIndex, getMaxSectionIndex(originChunk));
                // Block light is compared from y 0, since light sources may sit at any height.
                propagateCrossChunkX(s, chunk, originChunk, dirOffset * 15, false, 0, until, mutablePos, queueB);
            } else {
                // north south
                Chunk originChunk = getOrLoadChunk(s, chunk.field_76635_g, chunk.field_76647_h + dir);
                if (!originChunk.func_177423_u()) {
                    continue;
                }
                int until = Math.max(maxSectionIndex, getMaxSectionIndex(originChunk));
                propagateCrossChunkZ(s, chunk, originChunk, dirOffset * 15, false, 0, until, mutablePos, queueB);
            }
        }
        // Block light is spread and its queue cleared before the sky pass reuses the same queue.
        if (!MiscUtil.isQueueEmpty(queueB)) {
            propagateFromQueue(queueB, s, chunk, false, mutablePos);
            MiscUtil.clearQueue(queueB);
        }

        // The sky pass runs only in worlds with sky light, and it starts lower than either chunk's
        // minimum height.
        if (chunk.func_177412_p().field_73011_w.func_191066_m()) {
            maxSectionIndex = getMaxSectionIndex(chunk);

            // Rows more than 13 below the chunk's minimum height are not compared.
            int minYHeight = getMinSkyHeight(chunk);
            for (int side = 0; side < 4; ++side) {
                if ((0xf & (1 << side)) == 0) {
                    continue;
                }

                int dirOffset = side & 0x1;
                int dir = -1 + 2 * dirOffset;

                if ((side & 0x2) == 0) {
                    // east west
                    Chunk originChunk = getOrLoadChunk(s, chunk.field_76635_g + dir, chunk.field_76647_h);
                    if (!originChunk.func_177423_u()) {
                        continue;
                    }

                    // The lower of the two start heights is used, so both sides of the border are
                    // covered.
                    int minHeight = Math.min(minYHeight, getMinSkyHeight(originChunk));
                    int until = Math.max(maxSectionIndex, getMaxSectionIndex(originChunk));

                    propagateCrossChunkX(s, chunk, originChunk, dirOffset * 15, true, minHeight, until, mutablePos, queueB);
                } else {
                    // north south
                    Chunk originChunk = getOrLoadChunk(s, chunk.field_76635_g, chunk.field_76647_h + dir);
                    if (!originChunk.func_177423_u()) {
                        continue;
                    }

                    int minHeight = Math.min(minYHeight, getMinSkyHeight(originChunk));
                    int until = Math.max(maxSectionIndex, getMaxSectionIndex(originChunk));

                    propagateCrossChunkZ(s, chunk, originChunk, dirOffset * 15, true, minHeight, until, mutablePos, queueB);
                }
            }
            if (!MiscUtil.isQueueEmpty(queueB)) {
                propagateFromQueue(queueB, s, chunk, true, mutablePos);
                MiscUtil.clearQueue(queueB);
            }
        }
        // Clearing this flag is what lets isLightReady report the chunk as finished.
        MiscUtil.setBoolean(LightHooks.gapLightingField, chunk, false);
        // make sure to trigger a render update on the client
        if (world.field_72995_K) {
            // The client marks all 3x3 chunks for re-render, inset by two blocks at the outer
            // edge, across the full section height.
            world.func_147458_c(((originChunkX - 1) << 4) + 2, 0, ((originChunkZ - 1) << 4) + 2, ((originChunkX + 2) << 4) - 2, chunk.func_76587_i().length << 4, ((originChunkZ + 2) << 4) - 2);
            return;
        }
        // The server only marks the chunk as modified.
        chunk.func_177427_f(true);
    }

    private static void notifyHeightChange(Chunk chunk, int v) {
        // The value is written into a field of the chunk by reflection.
        MiscUtil.setInt(HeightMapHooks.heightMapMinimumField, chunk, v);
    }

    /**
     * Compares light along an x border between two chunks and spreads the differences.
     *
     * @param s           source block accessor
     * @param chunk       target chunk
     * @param neighbour   neighbour chunk
     * @param side        border x inside the target chunk, 0 or 15
     * @param skyLight    true if sky light is processed
     * @param lowestDirty minimum block height to process
     * @param sectionEnd  section index to stop at
     * @param mutablePos  temporary pos
     * @param queue       queue to push light values into
     */
    private static void propagateCrossChunkX(IBlockAccess s, Chunk chunk, Chunk neighbour, int side, boolean skyLight, int lowestDirty, int sectionEnd, BlockPos.MutableBlockPos mutablePos, IntOpenTable queue) {
        // Same comparison as propagateCrossChunkZ, but along a border of constant x.
        int firstSection = lowestDirty >>> 4;
        // Column x=side sits in byte 0 (x=0) or byte 7 (x=15) of each row.
        int offs1 = side >>> 1;
        // shift1 selects the low nibble for x=0 or the high nibble for x=15; the neighbour's
        // column uses the other nibble.
        int shift1 = (side & 1) << 2;
        int shift2 = 4 - shift1;
        // offs2 moves to the neighbour's opposite column byte (+7 or -7), and offs3 moves the
        // block index by +15 or -15.
        int offs2 = 7 - 2 * offs1;
        // For example, side 0 gives a block index x=0 and a neighbour index x=15, 15 apart.
        int offs3 = side * -2 + 15;

        int[] y1s;
        int[] y2s;
        if (skyLight) {
            y1s = chunk.func_177445_q();
            y2s = neighbour.func_177445_q();
        } else {
            y2s = null;
            y1s = null;
        }

        for (int index = firstSection; index < sectionEnd; ++index) {
            ExtendedBlockStorage ebs1 = chunk.func_76587_i()[index], ebs2 = neighbour.func_76587_i()[index];
            if (!skyLight && ebs1 == null && ebs2 == null) {
                continue;
            }

            byte[] nibbles1, nibbles2;

            if (skyLight) {
                nibbles1 = ebs1 != null ? ebs1.func_76671_l().func_177481_a() : null;
                nibbles2 = ebs2 != null ? ebs2.func_76671_l().func_177481_a() : null;
            } else {
                nibbles1 = ebs1 != null ? ebs1.func_76661_k().func_177481_a() : null;
                nibbles2 = ebs2 != null ? ebs2.func_76661_k().func_177481_a() : null;
            }

            int start = offs1;
            if (index == firstSection) {
                start += (lowestDirty & 0xf) << 7;
            }
            // Stepping 8 bytes moves to the next z row, and 2048 bytes cover all 256 rows of the
            // section.
            for (; start < 2048; start += 8) {
                // without a nibble array sky light is derived from the height map
                int i2;
                if (nibbles1 != null) {
                    i2 = nibbles1[start] >>> shift1 & 0xf; // read 4 bits
                } else if (skyLight && y1s[(start << 1) & 0xff | side & 1] <= ((index << 4) | (start >>> 7))) {
                    i2 = 0xf;
                } else {
                    i2 = 0;
                }
                int t = start + offs2;
                int i3;
                if (nibbles2 != null) {
                    i3 = nibbles2[t] >>> shift2 & 0xf;
                } else if (skyLight && y2s[(t << 1) & 0xff | ~side & 1] <= ((index << 4) | (t >>> 7))) {
                    i3 = 0xf;
                } else {
                    i3 = 0;
                }
                // A gap of 2 or more means light can flow one step across the border.
                if (Math.abs(i2 - i3) >= 2) {
                    // The block index is the byte doubled plus the side bit.
                    int newStart = (start << 1) | side & 1;
                    propagateLightBorder(s, chunk, neighbour, skyLight, index, newStart, newStart + offs3, i2, i3, mutablePos, queue);
                }
            }
        }
    }

    private static int spreadLight(ChunkBlockAccess s, Chunk chunk, int pX, int pY, int pZ, boolean skyLight, ExtendedBlockStorage ebs, int pLightValue, int tempLight, int lightDecrease, BufferPool m) {
        // A decrease of 15 means a fully opaque non-emitter; it cannot keep light, so only
        // darkening is possible, and with old light 0 nothing changes.
        if (lightDecrease == 15) {
            assert tempLight <= 0;
            if (pLightValue == 0) {
                return -1;
            }
        } else {
            // The light this block could get from its brightest neighbour, one step of its
            // decrease away.
            int overrideLight = skyLight ? computeSkyLight(s, chunk, pX, pY, pZ) : computeBlockLight(s, chunk, pX, pY, pZ);
            overrideLight -= lightDecrease;
            // The new value is no darker than the old, so this is a brighten-or-equal case that
            // only needs flooding outward.
            if (tempLight >= pLightValue || overrideLight >= pLightValue) {
                if (overrideLight > tempLight) {
                    tempLight = overrideLight;
                }

                // When the value is unchanged, or the section is missing, nothing is written and
                // -1 reports no change.
                if (tempLight != pLightValue && ebs != null) {
                    IntOpenTable queue = m.lightQueue;
                    if (skyLight) {
                        ebs.func_76657_c(pX & 0xf, pY & 0xf, pZ & 0xf, tempLight);
                    } else {
                        ebs.func_76677_d(pX & 0xf, pY & 0xf, pZ & 0xf, tempLight);
                    }

                    // Values of 1 or less cannot spread further, so they are not queued.
                    if (tempLight > 1) {
                        BlockPos.MutableBlockPos mutablePos = m.mutablePos;
                        enqueueLightSimple(queue, 16 + (pX & 0xf), pY, 16 + (pZ & 0xf), tempLight);

                        if (skyLight && tempLight == 0xf) {
                            // full sky light also lights the transparent column below
                            propagateSkyLightDown(s, chunk, pX, pY, pZ, mutablePos, queue);
                        }
                        propagateFromQueue(queue, s, chunk, skyLight, mutablePos);
                        MiscUtil.clearQueue(queue);
                    }

                    // The radius this change can reach is one less than the new light.
                    return tempLight - 1;
                }

                // Reached when the value did not change or the section is missing.
                return -1;
            }
        }

        assert tempLight < pLightValue;

        // The window origin is one chunk west and north of this chunk, matching the queue's 16
        // offset.
        int origX = (chunk.field_76635_g - 1) << 4;
        int origZ = (chunk.field_76647_h - 1) << 4;
        IntOpenTable queue = m.lightQueue;
        BlockPos.MutableBlockPos mutablePos = m.mutablePos;
        // remove the old light, then refill from the remaining sources
        if (pLightValue > 1) {
            IntOpenTable queueB = m.secondQueue;
            LongBitSet beenToNbors = m.visited;
            // The old light goes in as the removal seed; for example, a torch of 14 removed from a
            // spot whose neighbours show 13 gives override 12, below 14, and ends up here.
            enqueueLightSimple(queue, 16 + (pX & 0xf), pY, 16 + (pZ & 0xf), pLightValue);
            MiscUtil.setBit(beenToNbors, getPackedIndex(0, pY, 0));
            // Losing full sky light also darkens the column down to the height map.
            if (skyLight && pLightValue == 0xf) {
                propagateSkyDarkness(chunk, pX, pY, pZ, queue, beenToNbors);
            }

            // Strips light that came from this block, and collects neighbours that keep light from
            // other sources into queueB.
            spreadLightQueue(queue, s, origX, origZ, skyLight, beenToNbors, pX, pZ, mutablePos, queueB);
            MiscUtil.clearQueue(queue);
            MiscUtil.clearBits(beenToNbors);
            // The kept neighbours are re-lit from their brightest neighbours, and the refill then
            // continues from queueB.
            refreshQueuedLight(queueB, s, origX, origZ, skyLight);
            // Later writes and the final spread use the refill queue.
            queue = queueB;
        }

        // The block's own new value is written after the removal, so the removal walk never saw
        // it.
        if (skyLight) {
            ebs.func_76657_c(pX & 0xf, pY & 0xf, pZ & 0xf, tempLight);
        } else {
            ebs.func_76677_d(pX & 0xf, pY & 0xf, pZ & 0xf, tempLight);
        }

        if (tempLight > 1) {
            // Block light of 1 or less cannot spread, so it is not queued.
            enqueueLightSimple(queue, pX - origX, pY, pZ - origZ, tempLight);
        }

        if (!MiscUtil.isQueueEmpty(queue)) {
            propagateFromQueue(queue, s, chunk, skyLight, mutablePos);
            MiscUtil.clearQueue(queue);
        }

        // The old light sets the radius that needs re-rendering.
        return pLightValue - 1;
    }

    private static void spreadLightQueue(IntOpenTable queue, ChunkBlockAccess s, int origX, int origZ, boolean skyLight, LongBitSet beenToNbors, int pX, int pZ, BlockPos.MutableBlockPos mutablePos, IntOpenTable queueB) {
        // A breadth-first walk that removes light; it stops when MiscUtil.dequeue yields -1.
        for (int queued; (queued = MiscUtil.dequeue(queue)) != -1;) {
            // The low byte is window x, bits 8..15 are window z, 16..23 are y and the top byte is
            // the light.
            int cx = origX + (queued & 0xff);
            int cy = (queued >>> 16) & 0xff;
            int cz = origZ + ((queued >>> 8) & 0xff);
            int lv = queued >>> 24;
            // Side pairs cover -x/+x, -y/+y and -z/+z; only y is bounds-checked here.
            for (int side = 0; side < 6; ++side) {
                int posX = cx, posY = cy, posZ = cz;
                int offsetPos = -1 + 2 * (side & 0x1);
                switch (side >>> 1) {
                    case 0:
                        posX += offsetPos;
                        break;
                    case 1:
                        posY += offsetPos;
                        if (posY < 0 || posY >= 256) {
                            continue;
                        }
                        break;
                    case 2:
                        posZ += offsetPos;
                        break;
                    default:
                        throw new IllegalStateException();
                }

                // Each neighbour is visited once per removal, tracked in the 29x256x29 grid around
                // pX, pZ.
                if (MiscUtil.testAndSetBit(beenToNbors, getPackedIndex(posX - pX, posY, posZ - pZ))) {
                    continue;
                }
                Chunk chunk = getChunkAt(s, posX, posZ);
                ExtendedBlockStorage ebs = chunk.func_76587_i()[posY >>> 4];
                int newBlockLight, oldLightValue, origDecr;
                // A missing section below the height map holds nothing to remove; above it, the
                // sky is treated as a full source.
                if (ebs == null) {
                    if (!skyLight || posY < chunk.func_76611_b(posX & 0xf, posZ & 0xf)) {
                        continue;
                    }
                    // This neighbour holds old light 15 that is its own, so it goes to the refill
                    // queue as a source.
                    newBlockLight = 0xf;
                    oldLightValue = 0xf;
                    origDecr = 1;
                } else {
                    // A neighbour already at 0 has nothing to remove.
                    oldLightValue = skyLight ? ebs.func_76670_c(posX & 0xf, posY & 0xf, posZ & 0xf) : ebs.func_76674_d(posX & 0xf, posY & 0xf, posZ & 0xf);
                    if (oldLightValue <= 0) {
                        continue;
                    }
                    IBlockState b = ebs.func_177485_a(posX & 0xf, posY & 0xf, posZ & 0xf);
                    mutablePos.func_181079_c(posX, posY, posZ);
                    // The neighbour is reset to what it gives off by itself: 15 at or above the
                    // height map for sky, its own light value for block light.
                    if (skyLight) {
                        newBlockLight = posY >= chunk.func_76611_b(posX & 0xf, posZ & 0xf) ? 15 : 0;
                        origDecr = getLightDecrease(b, s, mutablePos);
                        ebs.func_76657_c(posX & 0xf, posY & 0xf, posZ & 0xf, newBlockLight);
                    } else {
                        newBlockLight = b.getLightValue(s, mutablePos);
                        origDecr = getOpacityLight(b.getLightOpacity(s, mutablePos), newBlockLight);
                        ebs.func_76677_d(posX & 0xf, posY & 0xf, posZ & 0xf, newBlockLight);
                    }
                }
                assert origDecr > 0;
                // The light this neighbour would have got from the removed path; for example, lv
                // 14 with decrease 1 gives 13.
                int newLv = lv - origDecr;
                // When that matches or beats the neighbour's old value, its light may have come
                // from here, so removal continues through it.
                if (newLv > 1 && newLv > newBlockLight && newLv >= oldLightValue) {
                    enqueueLightSimple(queue, posX - origX, posY, posZ - origZ, newLv);
                    // A removed neighbour with no source of its own needs no refill.
                    if (newBlockLight <= 1) {
                        continue;
                    }
                }
                // the refill queue stores the decrease in the upper and the light in the lower nibble
                enqueueLightSimple(queueB, posX - origX, posY, posZ - origZ, origDecr << 4 | newBlockLight);
            }
        }
    }

    /**
     * Updates block and sky light as well as the height map for a single block.
     *
     * @param chunk    chunk to update
     * @param x        chunk relative x coordinate
     * @param dirtyY   y coordinate
     * @param z        chunk relative z coordinate
     * @param resetSky reset the section's sky light first?
     */
    public static void updateLightAt(Chunk chunk, int x, int dirtyY, int z, boolean resetSky) {
        // The section's sky light is refilled only when resetSky is set and the chunk carries
        // func_177423_u.
        if (resetSky && chunk.func_177423_u()) {
            resetSkyLight(chunk, dirtyY);
        }

        // x and z must be chunk-local 0..15 because they are ORed onto the chunk base.
        updateBlockLight(chunk, chunk.field_76635_g << 4 | x, dirtyY, chunk.field_76647_h << 4 | z, 3);
    }

    private static void updateHeightMapAt(Chunk chunk, int x, int y, int z, int oldHeight, int opacity, BlockPos.MutableBlockPos mutablePos) {
        // Height-map slot z<<4 | x.
        int index = ((z & 0xf) << 4) | (x & 0xf);
        // An opaque block at or above the old height raises the column to y+1.
        if (y >= oldHeight && opacity > 0) {
            int[] heights = chunk.func_177445_q();
            heights[index] = y + 1;

            // The chunk minimum only changes when this column held it.
            if (oldHeight == chunk.func_177442_v()) {
                int newMin = Integer.MAX_VALUE;
                // Another column still at the old height keeps the minimum as it is, and the
                // method returns early.
                for (int h : heights) {
                    if (h < newMin) {
                        if (h == oldHeight) {
                            return;
                        }

                        newMin = h;
                    }
                }
                if (newMin == Integer.MAX_VALUE) {
                    newMin = 0;
                }
                notifyHeightChange(chunk, newMin);
            }
            return;
        }
        // The top block became transparent, so the column drops to the next opaque block below.
        if (y == oldHeight - 1 && opacity <= 0) {
            IBlockState iblockstate;
            // For example, with height 65, y 64 cleared and the next opaque block at 60, the loop
            // stops at y=60 and the new height is 61; an all-transparent column ends at 0.
            while (y-- > 0 && ((iblockstate = chunk.func_186032_a(x, y, z)) == BlockStates.airState || iblockstate.getLightOpacity(chunk.func_177412_p(), mutablePos.func_181079_c(x, y, z)) <= 0)) {
            }
            // The same slot as index, written through a fresh height-map read.
            chunk.func_177445_q()[index] = ++y;

            if (y < chunk.func_177442_v()) {
                // if it is lower than the current minimum, update it
                notifyHeightChange(chunk, y);
            }
        }
    }

    public static void initPalette(ChunkBlockStates states, int v, int indexBitLength) {
        // Sets up a two-entry palette with one bit per block over all 4096 blocks.
        short[] palette = new short[2];
        states.palette = palette;
        // Entry 0 takes the value held in states.size before this call, and entry 1 takes v.
        palette[0] = states.size;
        palette[1] = (short) v;
        states.bits = 1;
        states.size = 2;
        // 64 longs hold 4096 one-bit entries; only the entry at indexBitLength is set to 1, and
        // all others read palette entry 0.
        setPackedValue(states.data = new long[64], 1, indexBitLength, 1);
    }

    private static boolean isEntityCollisionOverridden(Class<? extends Entity> entityClass, Map<Class<? extends Entity>, Boolean> oldCache) {
        boolean found;
        try {
            MiscUtil.checkEnvironment();
            // getMethod also finds inherited public methods; a declaring class other than Entity
            // means some subclass overrides func_70114_g.
            found = entityClass.getMethod("func_70114_g", Entity.class).getDeclaringClass() != Entity.class;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        // Copy-on-write: the new map is a copy of oldCache plus this class, published by
        // compare-and-set.
        Map<Class<? extends Entity>, Boolean> newCache = new IdentityHashMap<>(oldCache);
        newCache.put(entityClass, found);
        // When another thread has already added this class, its answer stands; otherwise its
        // additions are merged in and the swap is retried.
        while (!GlobalState.identityCache.compareAndSet(oldCache, newCache)) {
            oldCache = (Map<Class<? extends Entity>, Boolean>) GlobalState.identityCache.get();
            if (oldCache.containsKey(entityClass)) {
                // another thread has done the work
                break;
            }
            // Merging the current map keeps other threads' entries; this class's entry is not
            // overwritten because the current map does not hold it.
            newCache.putAll(oldCache);
        }
        return found;
    }

    public static void installClientHooks() {
        // Installs the hooks only on the client and only with assertions disabled.
        if (FMLCommonHandler.instance().getSide() == Side.CLIENT &&
            !assertionsEnabled()) {
            ClientHooks.install(BootstrapState.SHADER_FLAGS);
        }
    }

    public static Comparable valueAt(IProperty prop, int index) {
        return getAllowedValues(prop)[index];
    }

    private static int getMinSkyHeight(Chunk chunk) {
        // For example, a minimum height of 70 gives 57, and anything below 13 gives 0.
        return Math.max(0, chunk.func_177442_v() - 13);
    }

    /**
     * Obtains the block light value at a location.
     *
     * @param chunk  source chunk
     * @param chunkX block coordinate
     * @param chunkY block coordinate
     * @param chunkZ block coordinate
     * @return light value
     */
    private static int getBlockLightAt(Chunk chunk, int chunkX, int chunkY, int chunkZ) {
        ExtendedBlockStorage ebs = chunk.func_76587_i()[chunkY >>> 4];
        return ebs == null ? 0 : ebs.func_76674_d(chunkX & 0xf, chunkY & 0xf, chunkZ & 0xf);
    }

    private static void enqueueLightSimple(IntOpenTable queue, int chunkX, int y, int chunkZ, int light) {
        // Packs light, y, z and x into one byte each; for example, light 12, y 70, z 20, x 33
        // gives 0x0C461421.
        MiscUtil.enqueue(queue, (light << 24) | (y << 16) | (chunkZ << 8) | chunkX);
    }

    public static void readPackedBlocks(PacketBuffer buf, int bitsPerBlock, int orgBitsPerBlock, int size, int[] restoreFrom, long[] data) {
        // When the bit widths match and there is no remap, the longs are copied as they are.
        if (orgBitsPerBlock == bitsPerBlock && restoreFrom == null) {
            for (int i = 0; i < data.length; i++) {
                data[i] = buf.readLong();
            }
            return;
        }
        // The general path reads 4096 entries of bitsPerBlock bits, which may span two longs, and
        // packs them at orgBitsPerBlock.
        long bitMask = (1L << bitsPerBlock) - 1L;
        long lng = buf.readLong();
        int bitsLeft = 64;
        for (int index = 0; index < 4096; ++index) {
            int value;
            // A positive cb means the entry continues in the next long: its low bitsLeft bits come
            // from the current long and the rest from the next one.
            int cb = bitsPerBlock - bitsLeft;
            // For example, at 5 bits per block 12 entries use 60 bits, so the 13th takes 4 bits
            // from this long and 1 from the next.
            if (cb > 0) {
                long lowMask = ((1 << bitsLeft) - 1);
                long r = (int) (lng & lowMask);
                long l2 = buf.readLong();
                value = (int) (r | (l2 << bitsLeft) & bitMask);
                // What remains of the new long after the borrowed bits becomes the current long.
                lng = l2 >>> cb;
                bitsLeft = 64 - cb;
            } else {
                value = (int) (lng & bitMask);
                lng = lng >>> bitsPerBlock;
                bitsLeft -= bitsPerBlock;
            }
            if (value > size) {
                throw new DecoderException("invalid id: " + value);
            }
            // restoreFrom maps each read id to the id stored locally.
            if (restoreFrom != null) {
                value = restoreFrom[value];
            }

            // Written with the local width, so both widths can differ.
            setPackedValue(data, orgBitsPerBlock, index, value);
        }
    }

    /**
     * Finds the index of a value in an array of sorted unsigned shorts.
     *
     * @param array  sorted array
     * @param length actual array size
     * @param key    value to search for
     * @return index of the key, or -(insertion point + 1) if it is missing
     */
    public static int binarySearchShort(short[] array, int length, int key) {
        int low = 0;
        int high = length - 1;

        while (low <= high) {
            // The unsigned right shift keeps the midpoint correct even if low + high overflows.
            int mid = (low + high) >>> 1;
            // Entries are compared as unsigned 16-bit values.
            int midVal = array[mid] & 0xffff;

            if (midVal < key)
                low = mid + 1;
            else if (midVal > key)
                high = mid - 1;
            else
                return mid; // key found
        }
        // For example, searching 6 in [2, 5, 9] gives -(2+1) = -3.
        return -(low + 1);  // key not found.
    }

    public static void validateHeightMap(Chunk chunk) {
        if (!chunk.func_177419_t()) {
            return;
        }
        // A negative minimum or any height outside 0..256 marks the map as broken.
        boolean invalid = chunk.func_177442_v() < 0;
        if (!invalid) {
            for (int h : chunk.func_177445_q()) {
                if (h < 0 || h > 256) {
                    invalid = true;
                    break;
                }
            }
        }

        // The rebuilt map also clears the chunk flag through func_177421_e(false).
        if (invalid) {
            recalculateHeightMap(chunk);
            chunk.func_177421_e(false);
            MiscUtil.logInfo(LogTags.MAIN, "Corrected invalid height map for chunk %d / %d.", chunk.field_76635_g, chunk.field_76647_h);
        }
    }

    public static Queue getOverflowQueue(TieredBlockingQueue queue) {
        return queue.overflowQueue;
    }

    public static void checkReentrantDecoration() {
        // A second start before endDecoration logs the current stack and every queued earlier
        // start, then throws.
        if (DecoratorGuard.active) {
            // Report all parent decorator stack traces.
            MiscUtil.logError(LogTags.MAIN, "current decorator:", new Throwable());
            while (!DecoratorGuard.stack.isEmpty()) {
                MiscUtil.logError(LogTags.MAIN, "previous decorator:", DecoratorGuard.stack.remove());
            }
            throw new IllegalStateException("reentrant biome decoration");
        }

        // Pairs with endDecoration; the stored Throwable records where this decoration started.
        DecoratorGuard.active = true;
        DecoratorGuard.stack.add(new Throwable());
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MinecraftServer minecraftserver = event.player.func_184102_h();
        // Only on func_71262_S servers, for EntityPlayerMP players who pass the player list's
        // func_152596_g check on their func_146103_bH.
        if (minecraftserver.func_71262_S() && event.player instanceof EntityPlayerMP && minecraftserver.func_184103_al().func_152596_g(event.player.func_146103_bH())) {
            sendTestBuildWarning(event.player, true);
        }
    }

    public static WorkerExecutor getExecutor() {
        return WorkerExecutor.instance;
    }

    /**
     * Adds offsetBox moved by pos to the list if it intersects box.
     */
    public static void addOffsetBox(BlockPos pos, AxisAlignedBB box, List list, AxisAlignedBB offsetBox) {
        if (offsetBox == null) {
            return;
        }
        // offsetBox is relative to the block, so the block coordinates are added to move it into
        // world space.
        int x = pos.func_177958_n(), y = pos.func_177956_o(), z = pos.func_177952_p();
        double minX = offsetBox.field_72340_a + x, minY = offsetBox.field_72338_b + y, minZ = offsetBox.field_72339_c + z,
            maxX = offsetBox.field_72336_d + x, maxY = offsetBox.field_72337_e + y, maxZ = offsetBox.field_72334_f + z;

        // Strict comparisons: boxes that only touch faces do not count; for example, a moved maxX
        // of 6.0 against a box minX of 6.0 is not added.
        if (box.field_72340_a < maxX && box.field_72336_d > minX && box.field_72338_b < maxY && box.field_72337_e > minY &&
            box.field_72339_c < maxZ && box.field_72334_f > minZ) {
            list.add(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ));
        }
    }

    public static String[] getGlStrings() {
        // Returns the shared array itself, so changes made by callers are seen by the version
        // check.
        return UpdateCheckState.statusMessages;
    }

    /**
     * Writes the light levels collected in the buckets into the chunk.
     *
     * @param levels bit sets of block indices per light level
     * @param chunk  target chunk
     * @param sky    is sky light?
     */
    private static void propagateLightLevels(LongBitSet[] levels, Chunk chunk, boolean sky) {
        ExtendedBlockStorage[] arr = chunk.func_76587_i();
        // levels[i-1] holds blocks at light i; light 0 blocks are not written, so they keep the
        // zero set beforehand.
        for (int i = 0xf; i > 0; --i) {
            LongBitSet container = levels[i - 1];

            for (int j = -1; (j = MiscUtil.nextSetBit(container, j + 1)) != -1;) {
                // Bit index j is section<<12 | y<<8 | z<<4 | x, so the low 12 bits address a block
                // inside the section.
                int section = j >>> 12;
                ExtendedBlockStorage ebs = arr[section];
                if (ebs == null) {
                    // A lit block in a missing section creates the section, with the sky filled
                    // only for the sky pass.
                    ebs = createSection(chunk, section, sky);
                }
                (sky ? ebs.func_76671_l() : ebs.func_76661_k()).func_177482_a(j & 0xfff, i);
            }
        }
    }

    public static void unloadWorld(WorldServer world) {
        if (world != null) {
            // A null world is ignored.
            WorldMapHolder.weakWorldMap.remove(world);
        }
    }

    /**
     * Refills the blocks of a queue from their brightest neighbours and drops entries that are too dark to spread.
     *
     * @param queue    source queue
     * @param s        source blocks
     * @param origX    target chunk min x (-1 chunk wide window)
     * @param origZ    target chunk min z (-1 chunk wide window)
     * @param skyLight is sky light?
     */
    private static void refreshQueuedLight(IntOpenTable queue, ChunkBlockAccess s, int origX, int origZ, boolean skyLight) {
        // Turns refill entries into ordinary spread entries, rewriting or removing them through
        // the iterator in place.
        for (IntIterator itr = MiscUtil.queueIterator(queue); itr.hasNext();) {
            int enq = itr.nextInt();
            int cx = origX + (enq & 0xff);
            int cy = (enq >>> 16) & 0xff;
            int cz = origZ + ((enq >>> 8) & 0xff);
            // Refill entries carry the block's own source light in the low nibble of the light
            // byte.
            int lv = (enq >>> 24) & 0xf;
            // The high nibble is the block's decrease.
            int decr = (enq >>> 28);

            Chunk chunk = getChunkAt(s, cx, cz);
            // The light reachable from the brightest neighbour after the removal.
            int newLight = (skyLight ? computeSkyLight(s, chunk, cx, cy, cz) : computeBlockLight(s, chunk, cx, cy, cz)) - decr;

            // Brighter than its own source, so the value is written, creating the section with sky
            // fill if needed.
            if (newLight > lv) {
                ExtendedBlockStorage newEbs = chunk.func_76587_i()[cy >>> 4];
                if (newEbs == null) {
                    newEbs = createSection(chunk, cy >>> 4, true);
                }
                if (skyLight) {
                    newEbs.func_76657_c(cx & 0xf, cy & 0xf, cz & 0xf, newLight);
                } else {
                    newEbs.func_76677_d(cx & 0xf, cy & 0xf, cz & 0xf, newLight);
                }
                lv = newLight;
            }
            // A value of 1 or less cannot spread, so the entry is dropped.
            if (lv <= 1) {
                itr.remove();
                continue;
            }
            // The light byte now holds only the value, matching what propagateFromQueue expects.
            itr.set((lv << 24) | (enq & 0xffffff));
        }
    }

    public static IBlockState getBlockState(ChunkBlockAccess s, int x, int y, int z) {
        // Outside +/-30,000,000 on x and z, or outside 0..255 on y, the result is air without a
        // chunk lookup.
        if (!(x >= -30000000 && z >= -30000000 && x < 30000000 && z < 30000000 && y >= 0 && y < 256)) {
            return BlockStates.airState;
        }
        // Reaches the chunk through the cache of s, loading it when it is outside the window or
        // not yet cached.
        ExtendedBlockStorage ebs = getChunkAt(s, x, z).func_76587_i()[y >> 4];
        if (ebs == null) {
            return BlockStates.airState;
        }
        return ebs.func_177485_a(x & 0xf, y & 0xf, z & 0xf);
    }

    /**
     * Spreads the light of a queue to the neighbouring blocks within one chunk of the target chunk.
     *
     * @param queue    source queue
     * @param s        source blocks
     * @param chunk    target chunk
     * @param skyLight is sky light?
     * @param pos      temporary pos
     */
    private static void propagateFromQueue(IntOpenTable queue, ChunkBlockAccess s, Chunk chunk, boolean skyLight, BlockPos.MutableBlockPos pos) {
        // A breadth-first flood that spreads queued light outward; new entries are added to the
        // same queue during the walk.
        int origX = (chunk.field_76635_g - 1) << 4, origZ = (chunk.field_76647_h - 1) << 4;
        for (int enq; (enq = MiscUtil.dequeue(queue)) != -1;) {
            int cx = origX + (enq & 0xff);
            int cy = (enq >>> 16) & 0xff;
            int cz = origZ + ((enq >>> 8) & 0xff);
            int lv = enq >>> 24;

            for (int side = 0; side < 6; ++side) {
                int nx = cx, ny = cy, nz = cz;
                int offset = -1 + 2 * (side & 0x1);
                switch (side >>> 1) {
                    case 0:
                        nx += offset;
                        // Light stops at the edge of the 3x3 window around the target chunk.
                        if (Math.abs((nx >> 4) - chunk.field_76635_g) > 1) {
                            continue;
                        }
                        break;
                    case 1:
                        ny += offset;
                        if (ny < 0 || ny > 255) {
                            continue;
                        }
                        break;
                    case 2:
                        nz += offset;
                        if (Math.abs((nz >> 4) - chunk.field_76647_h) > 1) {
                            continue;
                        }
                        break;
                    default:
                        throw new IllegalStateException();
                }

                Chunk dstChunk = getChunkAt(s, nx, nz);
                ExtendedBlockStorage newEbs = dstChunk.func_76587_i()[ny >>> 4];
                int nextLightValue, nextOpacity, destLv;
                // A missing section reads as 15 at or above the height map for sky, otherwise 0,
                // with a decrease of 1.
                if (newEbs != null) {
                    destLv = skyLight ? newEbs.func_76670_c(nx & 0xf, ny & 0xf, nz & 0xf) : newEbs.func_76674_d(nx & 0xf, ny & 0xf, nz & 0xf);
                    nextOpacity = getLightDecrease(newEbs.func_177485_a(nx & 0xf, ny & 0xf, nz & 0xf), s, pos.func_181079_c(nx, ny, nz));
                } else {
                    destLv = skyLight && ny >= dstChunk.func_76611_b(nx & 0xf, nz & 0xf) ? 0xf : 0;
                    nextOpacity = 1;
                }

                // A neighbour is only raised, never lowered; for example, lv 10 into stone-free
                // air reading 7 writes 9.
                if ((nextLightValue = lv - nextOpacity) > destLv) {
                    if (newEbs == null) {
                        newEbs = createSection(dstChunk, ny >>> 4, true);
                    }
                    if (skyLight) {
                        newEbs.func_76657_c(nx & 0xf, ny & 0xf, nz & 0xf, nextLightValue);
                    } else {
                        newEbs.func_76677_d(nx & 0xf, ny & 0xf, nz & 0xf, nextLightValue);
                    }
                    // Only values that can still spread are queued again.
                    if (nextLightValue > 1) {
                        enqueueLightSimple(queue, nx - origX, ny, nz - origZ, nextLightValue);
                    }
                }
            }
        }
    }

    public static void addTileEntities(World world, Collection collection) {
        // An empty collection does nothing, and a single tile goes through addTileEntity.
        if (collection.isEmpty()) {
            return;
        }
        // The single-tile case skips building a list.
        if (collection.size() == 1) {
            addTileEntity(world, (TileEntity) collection.iterator().next());
            return;
        }

        // Each tile is refreshed first, and the tickable ones are added together with one addAll.
        List<TileEntity> list = new ArrayList<>(collection.size());
        for (TileEntity tile : (Collection<TileEntity>) collection) {
            refreshTileEntity(world, tile);

            if (tile instanceof ITickable) {
                list.add(tile);
            }
        }
        if (!list.isEmpty()) {
            WorldEntityLists.getLoadedEntities(world).addAll(list);
        }
    }

    /**
     * Obtains a chunk from the chunk cache.
     *
     * @param s      cache
     * @param chunkX x coordinate
     * @param chunkZ z coordinate
     * @return cached or loaded chunk
     */
    private static Chunk getOrLoadChunk(ChunkBlockAccess s, int chunkX, int chunkZ) {
        int index = getNeighbourIndex(s, chunkX, chunkZ);
        Chunk chunk;
        // Missing entries and EMPTY_CHUNK placeholders are looked up through func_72964_e; only
        // chunks inside the window are stored back.
        if (index < 0 || (chunk = s.chunks[index]) == null || chunk == ChunkBlockAccess.EMPTY_CHUNK) {
            chunk = s.world.func_72964_e(chunkX, chunkZ);
            if (index >= 0) {
                s.chunks[index] = chunk;
            }
        }
        return chunk;
    }

    public static void addRenderOverlay(RenderGameOverlayEvent.Text event) {
        // Adds the lines only while the game setting field_74330_P is on.
        if (Minecraft.func_71410_x().field_71474_y.field_74330_P) {
            List<String> list = event.getRight();
            // A null entry goes in before the text lines.
            list.add(null);
            list.add("Miteren 2.0.158");
            list.add("(test build)");
            if (isUpdateAvailable(MiterenModContainer.handler)) {
                list.add("(update available)");
            }
        }
    }

    public static IBlockState withPropertyMap(StateImplementationTable target, Object property, Object arg) {
        if (property instanceof IProperty && arg instanceof Comparable) {
            // Builds a copy of the property map with one value replaced, then looks up the
            // matching state in FCi.
            Map map = target.state.func_177228_b();
            Map newMap = new MiscUtil(map.size() + 1, (byte) 0);
            newMap.putAll(map);
            newMap.put((IProperty) property, (Comparable) arg);
            // Returns whatever FCi holds for the map, which may be null.
            return (IBlockState) target.state.func_177230_c().func_176194_O().FCi.get(newMap);
        }
        return null;
    }

    /**
     * Spreads light level by level, from the brightest bucket down.
     *
     * @param levels bit sets of block indices per light level
     * @param buf    visited bit set
     * @param data   packed opacity per block index
     * @param max    highest block height that may be reached
     */
    private static void propagateFullLight(LongBitSet[] levels, LongBitSet buf, long[] data, int max) {
        // Spreads light inside one chunk column bucket by bucket, from 15 down to 2, since light 1
        // cannot spread.
        for (int i = 0xf; i > 1; --i) {
            LongBitSet container = levels[i - 1];

            // The bucket is marked visited before it spreads, so neighbours already at this level
            // or above are not lit again.
            MiscUtil.orBits(buf, container);

            for (int j = -1; (j = MiscUtil.nextSetBit(container, j + 1)) != -1;) {
                // j is y<<8 | z<<4 | x, and the opacity of block n is nibble n&0xf of data[n>>>4].
                int x = j & 0xf;
                int y = j >>> 8;
                int z = (j >>> 4) & 0xf;
                int n;
                int diff;
                // A neighbour gets i minus its opacity when that is above 0; for example, i=14
                // with opacity 1 puts it in levels[12], which is light 13.
                if (y > 0 && !MiscUtil.isBitSet(buf, n = j - (1 << 8))
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
                if (z > 0 && !MiscUtil.isBitSet(buf, n = j - (1 << 4))
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
                if (x > 0 && !MiscUtil.isBitSet(buf, n = j - 1)
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
                if (x < 0xf && !MiscUtil.isBitSet(buf, n = j + 1)
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
                if (z < 0xf && !MiscUtil.isBitSet(buf, n = j + (1 << 4))
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
                // Spreading upward is capped at max, which is the highest section layer or the sky
                // top.
                if (y < max && !MiscUtil.isBitSet(buf, n = j + (1 << 8))
                    && (diff = i - ((int) (data[n >>> 4] >>> ((n & 0xf) << 2)) & 0xf)) > 0) {
                    MiscUtil.setBit(levels[diff - 1], n);
                }
            }
            // Removing visited blocks from the next bucket leaves each block only in its brightest
            // bucket.
            MiscUtil.andNotBits(levels[i - 2], buf);
        }
    }

    /**
     * Collects colliding AABBs of the entities in a chunk, including entity specific collision boxes.
     *
     * @param chunk              source chunk
     * @param entity             entity to avoid as collider
     * @param box                AABB of the entity that is being checked for collisions
     * @param lo                 minimum vertical section index
     * @param hi                 maximum vertical section index
     * @param createEntityBounds also query entity.func_70114_g for additional collision boxes?
     * @param list               list of collisions
     */
    private static void collectEntitiesRecursive(Chunk chunk, Entity entity, AxisAlignedBB box, int lo, int hi, boolean createEntityBounds, List list) {
        ClassInheritanceMultiMap<Entity>[] entityLists = chunk.func_177429_s();
        double minX = box.field_72340_a - 0.25;
        double maxX = box.field_72336_d + 0.25;
        double minY = box.field_72338_b - 0.25;
        double maxY = box.field_72337_e + 0.25;
        double minZ = box.field_72339_c - 0.25;
        double maxZ = box.field_72334_f + 0.25;

        // Unlike collectEntities, every entity in the map is visited, not just the first array.
        for (; lo <= hi; ++lo) {
            ClassInheritanceMultiMap<Entity> map = entityLists[lo];
            if (map.isEmpty()) {
                continue;
            }
            // Only sections that hold entities are iterated.
            for (Entity entityInRange : map) {
                if (entityInRange == entity || !entityInRange.func_174813_aQ().func_186668_a(minX, minY, minZ, maxX, maxY, maxZ) || entity.func_184223_x(entityInRange)) {
                    continue;
                }
                AxisAlignedBB otherBox = entityInRange.func_70046_E();
                if (otherBox != null && box.func_72326_a(otherBox)) {
                    list.add(otherBox);
                }
                // The extra box comes from the moving entity's own func_70114_g for each other
                // entity.
                if (createEntityBounds && (otherBox = entity.func_70114_g(entityInRange)) != null && box.func_72326_a(otherBox)) {
                    list.add(otherBox);
                }
                Entity[] parts = entityInRange.func_70021_al();
                if (parts != null) {
                    collectEntityBoxes(parts, entity, box, createEntityBounds, list);
                }
            }
        }
    }

    public static void insertPaletteEntry(ChunkBlockStates states, int value, int paletteIndex, int blockIndex) {
        long[] data = states.data;
        short[] palette = states.palette;
        int size = states.size;
        short bits = states.bits;
        // A full palette doubles the bits per entry, 1 to 2, 4, 8 and 16, before the new entry
        // goes in.
        if (size == 1 << bits) {
            short newBits = (short) (bits << 1);
            // The storage size is bits*64 longs, since 4096 entries times bits divided by 64 bits
            // per long equals bits*64.
            long[] newData = new long[newBits << 6];

            // At 8 bits the next step is 16, so each entry is replaced by its palette value.
            if (bits == 8) {
                // 16 bits per block store the state ids directly, the palette is dropped
                for (int i = 0; i < 512; ++i) {
                    long l = data[i];
                    int offset = i << 1;
                    // Each 8-bit long splits into two longs of four 16-bit values.
                    newData[offset] = palette[(int) l & 0xff] & 0xffff
                        | (long) (palette[(int) (l >>> 8) & 0xff] & 0xffff) << 16
                        | (long) (palette[(int) (l >>> 16) & 0xff] & 0xffff) << 32
                        | (long) (palette[(int) (l >>> 24) & 0xff] & 0xffff) << 48;
                    newData[offset + 1] = palette[(int) (l >>> 32) & 0xff] & 0xffff
                        | (long) (palette[(int) (l >>> 40) & 0xff] & 0xffff) << 16
                        | (long) (palette[(int) (l >>> 48) & 0xff] & 0xffff) << 32
                        | (long) (palette[(int) (l >>> 56)] & 0xffff) << 48;
                }
                states.data = newData;
                states.palette = null;
                states.bits = newBits;
                // From now on the raw value is stored instead of a palette index.
                setPackedValue(newData, newBits, blockIndex, value);
                return;
            }
            // Each old long becomes two longs at twice the width, and entry k moves from bit
            // k*bits to bit 2*k*bits.
            long mask = ((1 << bits) - 1);
            int count = bits << 6;
            for (int k = 0; k < count; k++) {
                long l = data[k];
                long l1 = 0;
                long l2 = 0;
                // For example, at 2 bits the entry at bits 2..3 moves to 4..5, and one in the
                // upper half, at bits 34..35, moves to 4..5 of the second long.
                for (int k1 = 0; k1 < 32; k1 += bits) {
                    l1 |= (l & mask << k1) << k1;
                    l2 |= (l & mask << (k1 + 32)) >>> (32 - k1);
                }
                int offset = k << 1;
                newData[offset] = l1;
                newData[offset + 1] = l2;
            }
            data = newData;
            states.data = newData;
            bits = newBits;
            states.bits = newBits;
        }
        // The palette array doubles when it has no spare slot.
        if (size == palette.length) {
            states.palette = palette = Arrays.copyOf(palette, size << 1);
        }
        // Inserting in the middle shifts later palette entries up by one, so every stored index at
        // or above paletteIndex is raised to match.
        if (paletteIndex != size) {
            System.arraycopy(palette, paletteIndex, palette, paletteIndex + 1, size - paletteIndex);
            long mask = (1 << bits) - 1;
            int count = bits << 6;
            for (int i = 0; i < count; ++i) {
                long l6 = data[i];
                for (int i2 = 0; i2 < 64; i2 += bits) {
                    long l4;
                    // For example, inserting at 2 turns stored indices 2 and 3 into 3 and 4 and
                    // leaves 0 and 1.
                    if ((l4 = ((l6 >>> i2) & mask)) >= paletteIndex) {
                        l6 = l6 & ~(mask << i2) | (l4 + 1) << i2;
                    }
                }
                data[i] = l6;
            }
        }
        // The value and its block are written only after every shift is done.
        palette[paletteIndex] = (short) value;
        size++;
        states.size = (short) size;
        // The block stores its palette index, not the raw value.
        setPackedValue(data, bits, blockIndex, paletteIndex);
    }

    /**
     * Finds the brightest block light among the 6 neighbours of a block.
     *
     * @param s     source blocks
     * @param chunk source chunk
     * @param x     x coordinate
     * @param y     y coordinate
     * @param z     z coordinate
     * @return highest neighbouring block light
     */
    private static int computeBlockLight(ChunkBlockAccess s, Chunk chunk, int x, int y, int z) {
        int max = 0, value;
        // Same neighbour search as computeSkyLight, but missing sections count as 0.
        if (y > 0 && (value = getBlockLightAt(chunk, x, y - 1, z)) > 0) {
            max = value;
        }
        if (y < 255 && (value = getBlockLightAt(chunk, x, y + 1, z)) > max) {
            max = value;
        }
        // Side neighbours go through the chunk cache of s because they may lie in another chunk.
        if ((value = getBlockLightAt(getChunkAt(s, x - 1, z), x - 1, y, z)) > max) {
            max = value;
        }
        if ((value = getBlockLightAt(getChunkAt(s, x + 1, z), x + 1, y, z)) > max) {
            max = value;
        }
        if ((value = getBlockLightAt(getChunkAt(s, x, z - 1), x, y, z - 1)) > max) {
            max = value;
        }
        if ((value = getBlockLightAt(getChunkAt(s, x, z + 1), x, y, z + 1)) > max) {
            max = value;
        }
        return max;
    }

    private static void refreshTileEntity(World world, TileEntity tile) {
        // The tile is rebound only when it belongs to another world.
        if (tile.func_145831_w() != world) {
            tile.func_145834_a(world);
        }
        // When world.field_72995_K is set, a block update with the same old and new state and flag
        // 2 is sent for the tile's position.
        if (world.field_72995_K) {
            IBlockState blockState = world.func_180495_p(tile.func_174877_v());
            world.func_184138_a(tile.func_174877_v(), blockState, blockState, 2);
        }
    }

    private static synchronized Comparable[] computeAllowedValues(IProperty property) {
        // The check is repeated under the lock, so concurrent misses for one property compute its
        // values only once.
        Map cache = PropertyValueCache.values;
        Comparable[] cached = (Comparable[]) cache.get(property);
        if (cached != null) {
            return cached;
        }
        // copy on write, readers access the map without locking
        Map map = new MiscUtil(cache.size() + 1, (byte) 0);
        // The old map is copied, never modified, and then replaced whole.
        map.putAll(cache);
        Comparable[] values = (Comparable[]) property.func_177700_c().toArray(new Comparable[0]);
        map.put(property, values);
        PropertyValueCache.values = map;
        return values;
    }

    public static int setMiddleTail(TieredBlockingQueue queue, int index) {
        queue.middleTail = index;
        return index;
    }

    private static void writeString(String s, OutputStream out) throws IOException {
        // null is sent as the text "null".
        if (s == null) {
            s = "null";
        }
        // Strings are cut to 127 chars so the length fits in one byte.
        if (s.length() > 127) {
            s = s.substring(0, 127);
        }
        // The char count is written as one byte, followed by the bytes from MiscUtil.toBytes.
        out.write(s.length());
        out.write(MiscUtil.toBytes(s));
    }

    private static int getFlagMask(VersionInfo info) {
        int mask = 0;
        for (DistributionType type : (Set<DistributionType>) info.distributionTypes) {
            // One bit per DistributionType ordinal; buildQueryPacket keeps only the low 8 bits.
            mask |= 1 << type.ordinal();
        }
        return mask;
    }

    public static Object[] getHeadArray(TieredBlockingQueue queue) {
        return queue.headRing;
    }

    public static void endDecoration() {
        // Ends the guard started by checkReentrantDecoration and drops its oldest queued entry.
        DecoratorGuard.active = false;
        DecoratorGuard.stack.poll();
    }

    private static int getPackedIndex(int x, int y, int z) {
        assert x >= -14 && x <= 14;
        assert y >= 0 && y < 256;
        assert z >= -14 && z <= 14;
        // A 29x29 grid of x, z offsets from -14 to 14 per y; for example, (0, 70, 0) gives
        // (70*29+14)*29+14 = 59290.
        return (y * 29 + (z + 14)) * 29 + (x + 14);
    }

    public static int setHeadTail(TieredBlockingQueue queue, int index) {
        queue.headTail = index;
        return index;
    }

    public static final Iterator getLoadedChunkIterator(WorldServer world) {
        // Iterates the provider's func_189548_a collection.
        return world.func_72863_F().func_189548_a().iterator();
    }

    public static int getEntityCount(EntityCollection list) {
        return list.entityCount;
    }

    private static void sendMessage(EntityPlayer player, String message) {
        player.func_145747_a(new TextComponentString(message));
    }

    public static void offerTail(TieredBlockingQueue queue, Object value) {
        int next;
        // Same admission rule as offerHead, applied to the tail ring and the overflow queue.
        if (queue.overflowQueue.isEmpty() && (next = nextIndex(queue.tailTail)) != queue.tailHead) {
            queue.tailRing[queue.tailTail] = value;
            queue.tailTail = next;
            return;
        }
        queue.overflowQueue.add(value);
    }

    public static void insertionSort(short[] array, int length) {
        // Sorts the first length entries in place as unsigned 16-bit values.
        for (int i = 1; i < length; i++) {
            int value = array[i] & 0xffff;
            int j;
            int other;
            // Larger values shift right by one until the insertion point is found.
            for (j = i - 1; j >= 0 && (other = array[j] & 0xffff) > value; j--) {
                array[j + 1] = (short) other;
            }
            array[j + 1] = (short) value;
        }
    }

    private static void writeVersion(String version, OutputStream out) throws IOException {
        // The dot-separated parts are written as a count byte and one byte per number; for
        // example, "4.5.6" becomes 3, 4, 5, 6.
        String[] parts = version.split("\\.");
        out.write(parts.length);
        for (String part : parts) {
            // Each part must parse as an int, and only its low 8 bits are written.
            out.write(Integer.valueOf(part));
        }
    }

    private static ChunkBlockAccess createChunkRegion(Chunk chunk) {
        // Each call gets a fresh chunk cache, so cached chunks do not last past one light
        // operation.
        return new ChunkBlockAccess(chunk);
    }

    /**
     * Recalculates block and sky light of a whole chunk.
     *
     * @param chunk source chunk
     */
    public static void recalculateLightFull(Chunk chunk) {
        // Needs chunk flag func_177419_t; on the server it also needs the nw, w and n neighbours
        // loaded with that flag, otherwise it returns and waits for a later call.
        if (!chunk.func_177419_t()) {
            return;
        }

        int originChunkX = chunk.field_76635_g, originChunkZ = chunk.field_76647_h;
        World world = chunk.func_177412_p();
        IChunkProvider provider = world.func_72863_F();

        // Clients skip the neighbour checks.
        if (!world.field_72995_K) {
            Chunk nw = provider.func_186026_b(originChunkX - 1, originChunkZ - 1);
            if (nw == null || !nw.func_177419_t()) {
                return;
            }
            Chunk w = provider.func_186026_b(originChunkX - 1, originChunkZ);
            if (w == null || !w.func_177419_t()) {
                return;
            }
            Chunk n = provider.func_186026_b(originChunkX, originChunkZ - 1);
            if (n == null || !n.func_177419_t()) {
                return;
            }
        }

        // Per-thread buffers: the opaque bitset, 15 light buckets and packed opacities at four
        // bits per block.
        FullLightBuffers buffers = HeightMapHooks.buffers.get();
        ChunkBlockAccess s = createChunkRegion(chunk);
        BlockPos.MutableBlockPos mutablePos = buffers.mutablePos;
        ExtendedBlockStorage[] ebses = chunk.func_76587_i();
        LongBitSet opaque = buffers.opaque;
        LongBitSet[] levels = buffers.levels;
        long[] opacities = buffers.opacities;
        boolean hasSky = chunk.func_177412_p().field_73011_w.func_191066_m();

        MiscUtil.clearBits(opaque);
        // Buckets and the opaque set are cleared, and every block's opacity nibble starts at 1, 16
        // nibbles per long and 256 longs per section.
        for (int i = 0; i < 15; i++) {
            MiscUtil.clearBits(levels[i]);
        }
        // every block starts with an opacity of 1
        Arrays.fill(opacities, 0, 256 * ebses.length, 1229782938247303441L);

        for (int i = 0; i < ebses.length; i++) {
            ExtendedBlockStorage ebs = ebses[i];
            if (ebs == null) {
                continue;
            }
            // Stored light in every existing section is zeroed before it is rebuilt.
            Arrays.fill(ebs.func_76661_k().func_177481_a(), (byte) 0);
            if (hasSky) {
                Arrays.fill(ebs.func_76671_l().func_177481_a(), (byte) 0);
            }
            BlockStateContainer states = ebs.func_186049_g();
            int baseX = chunk.field_76635_g << 4;
            int baseZ = chunk.field_76647_h << 4;
            int sectionY = i << 4;
            // j is the section-local index y<<8 | z<<4 | x.
            for (int j = 0; j < 4096; j++) {
                IBlockState state = getStateAt(states, j);
                if (state != BlockStates.airState) {
                    // The column index adds the section's y on top of the local index.
                    int index = sectionY << 8 | j;
                    mutablePos.func_181079_c(baseX + (j & 0xf), index >>> 8, baseZ + (j >>> 4 & 0xf));
                    int lightOpacity = state.getLightOpacity(s, mutablePos);
                    int lightValue = state.getLightValue(s, mutablePos);
                    // Fully opaque non-emitters are marked opaque; emitting ones only seed a
                    // bucket, and their opacity nibble stays 1.
                    if (lightOpacity >= 15) {
                        if (lightValue == 0) {
                            MiscUtil.setBit(opaque, index);
                        } else {
                            MiscUtil.setBit(levels[lightValue - 1], index);
                        }
                    } else {
                        if (lightValue > 0) {
                            MiscUtil.setBit(levels[lightValue - 1], index);
                        }
                        // Only opacities above 1 need storing, since 1 is already the default.
                        if (lightOpacity > 1) {
                            int slot = index >>> 4;
                            int shift = (index & 0xf) << 2;
                            opacities[slot] = opacities[slot] & ~(15L << shift) | (long) lightOpacity << shift;
                        }
                    }
                }
            }
        }

        // The highest y in the chunk, 255 for 16 sections.
        int maxIndex = (ebses.length << 4) - 1;
        LongBitSet visited;
        // With sky light the opaque set is copied, because the block pass marks visited bits that
        // the sky pass must not inherit.
        if (hasSky) {
            visited = buffers.skyOpaque;
            MiscUtil.copyBits(visited, opaque);
        } else {
            visited = opaque;
        }
        // Floods block light through the buckets, then writes them into the sections.
        propagateFullLight(levels, visited, opacities, maxIndex);
        propagateLightLevels(levels, chunk, false);

        if (hasSky) {
            // The buckets are reused for sky light.
            for (int i = 0; i < 15; i++) {
                MiscUtil.clearBits(levels[i]);
            }
            int[] heightMap = chunk.func_177445_q();
            // levels[14] is the light-15 bucket.
            LongBitSet fullSky = levels[14];
            int maxHeight = 0;
            for (int h : heightMap) {
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }
            int skyTop;
            // A chunk with no opaque block has sky top 0, and every section is filled with 15
            // below.
            if (maxHeight == 0) {
                skyTop = 0;
            } else {
                // full sky light for the layer above the highest block and every column above its height
                int start = maxHeight << 8;
                // The whole layer at the highest height, plus each column from its own height up
                // to below that, is full sky.
                MiscUtil.setBitRange(fullSky, start, start + 256);
                for (int j = 0; j < 256; j++) {
                    for (int y = heightMap[j]; y < maxHeight; y++) {
                        MiscUtil.setBit(fullSky, y << 8 | j);
                    }
                }
                skyTop = maxHeight;
            }
            // Sky light spreads only up to one below the top layer, since everything higher is
            // filled directly.
            int skyMax = skyTop - 1;
            propagateFullLight(levels, opaque, opacities, skyMax);

            LongBitSet topLevel = levels[14];
            int topY = skyMax + 1;
            int topStart = topY << 8;
            int section = topY >>> 4;
            // The top layer's bits are dropped from the bucket because the direct fill below
            // covers it.
            MiscUtil.clearBitRange(topLevel, topStart, topStart + 256);
            assert MiscUtil.previousSetBit(topLevel, Integer.MAX_VALUE) < topStart;
            // everything above the highest block is fully sky lit
            if ((topY & 0xf) != 0) {
                // For example, topY 70 fills section 4 from byte (17920 & 4095)>>>1 = 768, which
                // is layer 6.
                ExtendedBlockStorage ebs = ebses[section];
                if (ebs != null) {
                    Arrays.fill(ebs.func_76671_l().func_177481_a(), (topStart & 0xfff) >>> 1, 2048, (byte) -1);
                } else {
                    assert false;
                }
                section++;
            }
            // Every higher section is filled with 15 completely.
            for (int i = section; i < ebses.length; i++) {
                ExtendedBlockStorage ebs = ebses[i];
                if (ebs != null) {
                    Arrays.fill(ebs.func_76671_l().func_177481_a(), (byte) -1);
                }
            }
            propagateLightLevels(levels, chunk, true);
        }

        // Sets the chunk flag through func_177421_e(true).
        chunk.func_177421_e(true);
        // The gap-lighting flag stays set until relightChunkBorders has compared this chunk with
        // its neighbours.
        MiscUtil.setBoolean(LightHooks.gapLightingField, chunk, true);
        if (world.field_72995_K) {
            // The client marks this chunk's block range across the full height for re-render; the
            // server marks the chunk modified.
            world.func_147458_c(originChunkX << 4, 0, originChunkZ << 4, originChunkX + 1 << 4,
                chunk.func_76587_i().length << 4, originChunkZ + 1 << 4);
            return;
        }
        chunk.func_177427_f(true);
    }

    /**
     * Spreads light from the brighter side of a chunk border to the darker one.
     *
     * @param s              source block accessor
     * @param chunk          target chunk
     * @param neighbour   neighbour chunk
     * @param skyLight       true if sky light is processed
     * @param section        section index
     * @param index          block index in the target chunk's section
     * @param neighbourIndex block index in the neighbour chunk's section
     * @param light          light in the target chunk
     * @param neighbourLight light in the neighbour chunk
     * @param mutablePos     temporary pos
     * @param queue          queue to push light values into
     */
    private static void propagateLightBorder(IBlockAccess s, Chunk chunk, Chunk neighbour, boolean skyLight, int section, int index, int neighbourIndex, int light, int neighbourLight, BlockPos.MutableBlockPos mutablePos, IntOpenTable queue) {
        Chunk target;
        int targetIndex, sourceLight, targetLight;
        // The darker side is the target and the brighter side is the source.
        if (light > neighbourLight) {
            target = neighbour;
            targetIndex = neighbourIndex;
            sourceLight = light;
            targetLight = neighbourLight;
        } else {
            target = chunk;
            targetIndex = index;
            sourceLight = neighbourLight;
            targetLight = light;
        }
        // The decrease comes from the target block's state.
        ExtendedBlockStorage ebs = target.func_76587_i()[section];
        int decrease;
        if (ebs != null) {
            mutablePos.func_181079_c(target.field_76635_g << 4 | targetIndex & 0xf, section << 4 | targetIndex >>> 8,
                target.field_76647_h << 4 | targetIndex >>> 4 & 0xf);
            decrease = getLightDecrease(getStateAt(ebs.func_186049_g(), targetIndex), s, mutablePos);
        } else {
            // A missing section behaves like air and is created with sky fill so the new value can
            // be written.
            decrease = 1;
            ebs = createSection(target, section, true);
        }
        // Nothing is written unless the new value brightens the target.
        int newLight = sourceLight - decrease;
        if (newLight > targetLight) {
            byte[] nibbles = (skyLight ? ebs.func_76671_l() : ebs.func_76661_k()).func_177481_a();
            // Two blocks per byte, with even indices in the low nibble.
            int nibbleIndex = targetIndex >>> 1;
            int shift = (targetIndex & 1) << 2;
            nibbles[nibbleIndex] = (byte) (nibbles[nibbleIndex] & ~(15 << shift) | newLight << shift);
            if (newLight > 1) {
                // The queue base puts the target chunk in the window of chunk; for example, an
                // east neighbour starts at x 32.
                enqueueLight(queue, (target.field_76635_g - chunk.field_76635_g << 4) + 16,
                    (target.field_76647_h - chunk.field_76647_h << 4) + 16, section, targetIndex, newLight);
            }
        }
    }

    private static int getSkyLightOrDefault(Chunk chunk, int x, int y, int z) {
        // Missing sections read as 15 at or above the height map and 0 below it.
        ExtendedBlockStorage ebs = chunk.func_76587_i()[y >>> 4];
        if (ebs == null) {
            // Reads the height map at the chunk-local column x&0xf, z&0xf.
            return y >= chunk.func_76611_b(x & 0xf, z & 0xf) ? 15 : 0;
        }
        return ebs.func_76670_c(x & 0xf, y & 0xf, z & 0xf);
    }

    public static ModMetadata loadMetadata() {
        MetadataCollection collection;
        // Reads mcmod.info from the jar of Main.
        try (InputStream stream = MiscUtil.openResource(Main.class, "mcmod.info")) {
            collection = MetadataCollection.from(stream, "Miteren");
        } catch (IOException e) {
            MiscUtil.logInfo(LogTags.MAIN, "%s: %s", e.getClass().getSimpleName(), e.getMessage());
            // On a read failure the error is logged and an empty collection is used, so the
            // defaults below supply the name and version.
            collection = new MetadataCollection();
        }
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("name", "Miteren");
        defaults.put("version", "2.0.158");
        // Entries missing from the file are filled from defaults.
        ModMetadata metadata = collection.getMetadataForId("miteren", defaults);
        DefaultArtifactVersion version;
        try {
            // A fixed version range on forge, added both as a dependency and as a required mod.
            version = new DefaultArtifactVersion("forge", VersionRange.createFromVersionSpec("[14.23,14.24)"));
        } catch (InvalidVersionSpecificationException e) {
            throw new RuntimeException(e);
        }
        metadata.dependencies.add(version);
        metadata.requiredMods.add(version);
        return metadata;
    }

    public static Class getEntityClass(EntityCollection list) {
        return list.entityClass;
    }

    public static int getMiddleTail(TieredBlockingQueue queue) {
        return queue.middleTail;
    }

    public static Comparable[] getAllowedValues(IProperty property) {
        // Lock-free read of the current map; a miss takes the synchronized path in
        // computeAllowedValues.
        Comparable[] values = (Comparable[]) PropertyValueCache.values.get(property);
        if (values != null) {
            return values;
        }
        return computeAllowedValues(property);
    }

    public static void onEntityJoinWorld(EntityJoinWorldEvent event) {
        // Shows the warning once per run, on the client, when the first player entity joins.
        if (event.getWorld().field_72995_K && !ClientState.warningShown && event.getEntity() instanceof EntityPlayer) {
            ClientState.warningShown = true;
            sendTestBuildWarning((EntityPlayer) event.getEntity(), false);
        }
    }

    private static ArrayList collectTeamCollisions(Entity entity, Entity other, AxisAlignedBB box, Team team, Team.CollisionRule rule, ArrayList list) {
        // Only pushable (func_70104_M) entities that intersect the box are kept, excluding players
        // for which func_175149_v is true.
        if (other != entity && other.func_70104_M() && other.func_174813_aQ().func_72326_a(box)
            && (!(other instanceof EntityPlayer) || !((EntityPlayer) other).func_175149_v())) {
            Team otherTeam = other.func_96124_cp();
            // With no team of its own, the entity skips others whose team rule is NEVER or
            // HIDE_FOR_OTHER_TEAMS.
            if (team == null) {
                Team.CollisionRule otherRule;
                if (otherTeam != null && ((otherRule = otherTeam.func_186681_k()) == Team.CollisionRule.NEVER
                    || otherRule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
                    return list;
                }
            } else if (team == otherTeam) {
                // Same-team pairs fail when either side uses HIDE_FOR_OWN_TEAM or the other's rule
                // is NEVER.
                Team.CollisionRule otherRule;
                if (rule == Team.CollisionRule.HIDE_FOR_OWN_TEAM
                    || (otherRule = otherTeam.func_186681_k()) == Team.CollisionRule.NEVER
                    || otherRule == Team.CollisionRule.HIDE_FOR_OWN_TEAM) {
                    return list;
                }
            } else {
                // Cross-team pairs fail when either side uses HIDE_FOR_OTHER_TEAMS or the other's
                // rule is NEVER.
                Team.CollisionRule otherRule;
                if (rule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS || otherTeam != null && ((otherRule = otherTeam.func_186681_k())
                    == Team.CollisionRule.NEVER || otherRule == Team.CollisionRule.HIDE_FOR_OTHER_TEAMS)) {
                    return list;
                }
            }
            // Capacity 10 is allocated on the first hit.
            if (list == null) {
                list = new ArrayList(10);
            }
            list.add(other);
            // Parts are checked for pushability and overlap, but not against team rules.
            Entity[] parts = other.func_70021_al();
            if (parts != null) {
                for (Entity part : parts) {
                    if (part != entity && part.func_70104_M() && part.func_174813_aQ().func_72326_a(box)) {
                        list.add(part);
                    }
                }
            }
            return list;
        }
        return list;
    }

    public static String getCallerLocation() {
        // Walks the current stack from the top.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        for (StackTraceElement element : stackTrace) {
            String className = element.getClassName();
            // Returns the first frame outside the listed package prefixes.
            if (!className.startsWith("miteren")
                && !className.startsWith("net.minecraft") && !className.startsWith("cpw.mods.fml")
                && !className.startsWith("sun") && !className.startsWith("java")) {
                return element.toString();
            }
        }
        return "unknown";
    }

    public static int getWorkerCount() {
        return WorkerExecutor.workers.size();
    }

    public static void submitTask(Runnable task, int priority) {
        // The priority goes straight to the queue's offer.
        WorkerExecutor.queue.offer(task, priority);
    }

    public static Entity[] getEntities(EntityCollection list) {
        return list.entities;
    }

    /**
     * Sorts the first length entries of an array and returns where each original entry went.
     *
     * @param array  unsigned short values
     * @param length actual array size
     * @return new index for every original index, or null if the array was already sorted
     */
    public static int[] buildSortPermutation(short[] array, int length) {
        // Returns null when the entries are already in ascending unsigned order, so callers can
        // skip remapping.
        boolean sorted = true;
        int last = -1;
        for (int i = 0; i < length; i++) {
            int value = array[i] & 0xffff;
            if (value < last) {
                sorted = false;
                break;
            }
            last = value;
        }
        if (sorted) {
            return null;
        }
        // mapping[i] is the sorted position of the original entry i.
        int[] mapping = new int[length];
        short[] original = Arrays.copyOf(array, length);
        insertionSort(array, length);
        // For example, [5, 2, 9] sorts to [2, 5, 9] and gives [1, 0, 2]; equal values map to
        // whichever index binarySearchShort finds.
        for (int i = 0; i < length; i++) {
            mapping[i] = binarySearchShort(array, length, original[i] & 0xffff);
        }
        return mapping;
    }

    public static void runVersionCheck(UpdateCheckState h) {
        // Readers see PENDING and unchecked until the result is in.
        h.checked = false;
        h.status = VersionStatus.PENDING;
        // The flags always include TestVersion, plus DedicatedServer on a server.
        Set<DistributionType> flags = EnumSet.noneOf(DistributionType.class);
        flags.add(DistributionType.TestVersion);
        if (FMLCommonHandler.instance().getSide() == Side.SERVER) {
            flags.add(DistributionType.DedicatedServer);
        }
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        String osArch = System.getProperty("os.arch");
        String javaVersion = System.getProperty("java.version");
        // When the jar path is missing or is a directory, the hash stays 32 zero bytes.
        Path path = MiscUtil.getJarPath(Main.class);
        byte[] hash = new byte[32];
        VersionInfo info = new VersionInfo("2.0.158", flags, "1.12.2", path != null && !Files.isDirectory(path) ? MiscUtil.hashFile(path, hash) : hash,
            osName, osVersion, osArch, javaVersion, UpdateCheckState.statusMessages[0], UpdateCheckState.statusMessages[1], UpdateCheckState.statusMessages[2]);
        DatagramSocket socket = null;
        try {
            // Socket timeouts are 10 s, and the socket is connected so replies are taken only from
            // that address.
            socket = new DatagramSocket();
            socket.setSoTimeout(10000);
            socket.connect(InetAddress.getByName("versions.example"), 59284);
            byte[] request = buildQueryPacket(info, 0);
            DatagramPacket packet = new DatagramPacket(request, request.length);
            byte[] buffer = new byte[2048];
            DatagramPacket response = new DatagramPacket(buffer, 2048);
            // attempt grows only on nonce replies, allowing up to three of them.
            for (int attempt = 0; attempt < 3; ) {
                try {
                    socket.send(packet);
                    socket.receive(response);
                } catch (SocketTimeoutException e) {
                    // retry once before giving up
                    socket.send(packet);
                    // A second timeout reaches the outer handler and becomes TIMEOUT.
                    socket.receive(response);
                }
                // Reads the reply from its offset and length in the shared buffer.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response.getData(), response.getOffset(), response.getLength()));
                // At least a four-byte header and a one-byte type are needed.
                if (in.available() < 5) {
                    h.status = VersionStatus.TRUNCATED;
                    break;
                }
                // A wrong fixed header value marks the reply as invalid.
                if (in.readInt() != -927401428) {
                    h.status = VersionStatus.INVALID_DATA;
                    break;
                }
                // The type byte must be a valid QueryType ordinal.
                int type = in.read();
                if (type >= 0 && type < QueryType.values().length) {
                    IntPair result = handleQueryResponse(h, socket, in, QueryType.values()[type], response, info);
                    // A non-zero second field means the server wants the request sent again with
                    // that nonce.
                    if (result.second != 0) {
                        // the server asked for a nonce, query again with it
                        packet.setData(buildQueryPacket(info, result.second));
                        // The loop sends the rebuilt packet on the next pass.
                        attempt++;
                        continue;
                    }
                    h.status = result.first;
                } else {
                    h.status = VersionStatus.INVALID_TYPE;
                }
                break;
            }
            // Still PENDING here means three nonce rounds ended without a verdict.
            if (h.status == VersionStatus.PENDING) {
                h.status = VersionStatus.NO_RESPONSE;
            }
            h.checked = true;
        } catch (UnknownHostException e) {
            // Each failure kind sets its own status, and the check still counts as finished.
            h.status = VersionStatus.UNKNOWN_HOST;
            h.checked = true;
        } catch (PortUnreachableException e) {
            h.status = VersionStatus.PORT_UNREACHABLE;
            h.checked = true;
        } catch (SocketTimeoutException e) {
            h.status = VersionStatus.TIMEOUT;
            h.checked = true;
        } catch (Exception e) {
            MiscUtil.logWarn(UpdateCheckState.logger, "Version check failed unexpectedly.", e);
            h.status = VersionStatus.UNEXPECTED_ERROR;
            h.checked = true;
        } finally {
            // The socket is closed on every path.
            if (socket != null) {
                socket.close();
            }
        }
    }

    // true if the JVM runs with assertions enabled for this class
    private static boolean assertionsEnabled() {
        boolean enabled = false;
        // The assignment inside the assert runs only when assertions are enabled.
        assert enabled = true;
        return enabled;
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without being declared; the
     * RuntimeException return type lets callers write throw rethrowUnchecked(t), and the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
