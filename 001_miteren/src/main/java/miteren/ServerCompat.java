/*
 * Static hooks that game code calls in place of its own logic. Most forward their arguments, often
 * only some of them, to FcCore. Others build replacement collections such as maps, sets, entity
 * containers and block-state storage, or do nothing at all. checkServerThread and
 * checkClientThread log a failed thread check and then throw. preDecorate and postDecorate must
 * bracket the same decoration pass. getPropertyValueTable reads the table that initBlockStates has
 * BlockStateTables build.
 */
package miteren;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Multimap;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.Block.EnumOffsetType;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer.StateImplementation;
import net.minecraft.block.state.IBlockState;
import net.minecraft.crash.CrashReport;
import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.IntHashMap;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.EnumSkyBlock;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeDecorator;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.apache.logging.log4j.Logger;

public class ServerCompat {

   /**
    * Builds a new ArrayHashMap on every call, so no two callers share a map.
    */
   public static Map createHashMap() {
      return new ArrayHashMap();
   }

   public static double arcTan(double vx) {
      return FcCore.fastArcTan(vx);
   }

   public static List createWorldList(World world) {
      return new ChunkList(world);
   }

   public static boolean checkLight(World world, EnumSkyBlock lightType, BlockPos pos) {
      return FcCore.checkLightFor(world, pos, lightType);
   }

   public static void doNothing() {}

   public static void addCollisionBoxes(BlockPos pos, AxisAlignedBB mask, List list, @Nullable AxisAlignedBB bb) {
      FcCore.addOffsetBox(pos, mask, list, bb);
   }

   public static Vec3d getOffset(Block block, IBlockState state, IBlockAccess world, BlockPos pos) {
      EnumOffsetType offset;
      // An offset type of NONE skips the hash and falls through to the Vec3d constant below.
      if((offset = block.func_176218_Q()) != EnumOffsetType.NONE) {
         long seed = MathHelper.func_180186_a(pos);
         // Takes bits 16 to 19 of the position hash as a value n from 0 to 15 and computes n/30 -
         // 0.25. That gives -0.25 for n = 0, 0.25 for n = 15 and about 0.0167 for n = 8.
         double dx = (double)(seed >> 16 & 15L) * 0.03333333333333333D - 0.25D;
         // A vertical shift applies only to XYZ offsets: bits 20 to 23 as n give n/75 - 0.2, from
         // -0.2 up to 0.0. Any other offset type gets 0.
         double dy = offset == EnumOffsetType.XYZ?(double)(seed >> 20 & 15L) * 0.013333333333333332D - 0.2D:0.0D;
         // Uses bits 24 to 27 with the same scale as dx, so z also spans -0.25 to 0.25.
         double dz = (double)(seed >> 24 & 15L) * 0.03333333333333333D - 0.25D;
         return new Vec3d(dx, dy, dz);
      }
      return Vec3d.field_186680_a;
   }

   public static GameProfile unwrapProfile(MinecraftSessionService service, GameProfile profile, boolean strict) {
      // Returns the given profile unchanged; the service and the strict flag are not read.
      return profile;
   }

   public static void checkServerThread() {
      if(!MiterenModContainer.proxy.isServerThread()) {
         // Puts the current thread's name in the message so the log shows which thread made the
         // call.
         IllegalStateException e = new IllegalStateException("invalid thread (expecting server): " + Thread.currentThread().getName());
         // Logs the error under LogTags.MAIN before throwing, so the failure is recorded even if a
         // caller catches the exception.
         MiscUtil.logError(LogTags.MAIN, "Thread check failed.", e);
         throw e;
      }
   }

   public static void recalculateLight(Chunk chunk) {
      FcCore.recalculateLightFull(chunk);
   }

   public static StackTraceElement[] getStackTrace(Thread thread) {
      return FcCore.getTrimmedStackTrace(thread);
   }

   public static Integer[] getIdList(boolean server) {
      return FcCore.getDimensionIds();
   }

   public static void setLight(Chunk chunk, EnumSkyBlock lightType, BlockPos pos, int value) {
      throw new UnsupportedOperationException();
   }

   public static void setChunkFlag(Chunk chunk, boolean flag) {
      // The flag is ignored; the chunk's borders are passed to FcCore for relighting whatever its
      // value.
      FcCore.relightChunkBorders(chunk);
   }

   public static Iterator getChunkIterator(WorldServer world) {
      return FcCore.getLoadedChunkIterator(world);
   }

   public static void checkClientThread() {
      if(!MiterenModContainer.proxy.isClientThread()) {
         IllegalStateException e = new IllegalStateException("invalid thread (expecting client): " + Thread.currentThread().getName());
         MiscUtil.logError(LogTags.MAIN, "Thread check failed.", e);
         throw e;
      }
   }

   public static UUID getUniqueId() {
      return FcCore.randomUuid();
   }

   public static void reportCrash(CrashReport report, String msg, Throwable err) {
      // Of the three arguments, only the throwable reaches FcCore; the report and the message go
      // unused.
      FcCore.cleanStackTrace(err);
   }

   public static boolean isChunkReady(Chunk chunk) {
      return FcCore.isLightReady(chunk);
   }

   public static BlockStateContainer createStateContainer(ExtendedBlockStorage dst) {
      // dst is not read; each call returns an empty new ChunkBlockStates.
      return new ChunkBlockStates();
   }

   public static DifficultyInstance getDifficulty(World world, BlockPos pos) {
      return FcCore.getDifficultyAt(world, pos);
   }

   public static boolean checkPosition(World world, BlockPos pos) {
      // Runs the same FcCore check as checkLight, but with a null light type.
      return FcCore.checkLightFor(world, pos, null);
   }

   /**
    * Does nothing, so the state and the map are left as they are.
    */
   public static void fillStateTable(StateImplementation ref, Map map) {}

   /**
    * Forge's getter of the state's table, which the class-load hook turns each read of it into: the
    * table the core built for the state, read here, where nothing is rewritten. A state made after
    * its container (the hook drops the constructor's write) gets a view on its container's FCi.
    */
   public static ImmutableTable getPropertyValueTable(StateImplementation state) {
      ImmutableTable table = state.field_177238_c;
      // When the field is null, every read wraps the state in a new StateImplementationTable
      // instead of storing one.
      return table != null ? table : new StateImplementationTable(state);
   }

   public static Set createHashSet() {
      return new ObjectHashSet();
   }

   /**
    * Pairs with postDecorate, which calls endDecoration. Keep the two calls around the same
    * decoration pass.
    */
   public static void preDecorate(BiomeDecorator decorator, World world, Random rand, Biome biomegenbase, int xStart, int zStart) {
      // Only the reentry check runs here; the decorator, world, random source, biome and
      // coordinates are not passed on.
      FcCore.checkReentrantDecoration();
   }

   public static double arcTan2(double dx, double dy) {
      return FcCore.fastArcTan2(dx, dy);
   }

   public static List getEntities(Entity entity) {
      return FcCore.getEntityCollisions(entity);
   }

   public static void onServerTick(int phase, WorldServer world, MinecraftServer server) {
      // Passes the world to FcCore.unloadWorld for any phase; the server argument is not used.
      FcCore.unloadWorld(world);
   }

   public static List getCollidingBoxes(World world, Entity entity, AxisAlignedBB mask) {
      return FcCore.getCollidingBoxes(world, entity, mask);
   }

   public static void updateLight(boolean includeSky, Chunk chunk, int x, int y, int z) {
      FcCore.updateLightAt(chunk, x, y, z, includeSky);
   }

   public static void initServer(MinecraftServer server) {
      FcCore.runServerLoop(server);
   }

   public static void checkSkyLight(Chunk chunk, int x, int y, int z) {
      FcCore.checkSkyLightAt(chunk, x, y, z);
   }

   /**
    * A separate "ExcLog" tag, so exceptions reported through logException are logged apart from
    * LogTags.MAIN.
    */
   private static final NamedItem excLogger = new NamedValue("ExcLog");

   public static void logException(Throwable err) {
      MiscUtil.logError(excLogger, "Detected an exception.", err);
   }

   /**
    * The entity list of a chunk section, made in place of the game's: the core reads its arrays
    * for collisions.
    */
   public static ClassInheritanceMultiMap createEntityContainer(Class type, Chunk chunk) {
      // The class and chunk arguments are unused, and every call returns a new, empty container.
      return new EntityContainer();
   }

   public static IntHashMap createIntHashMap() {
      return new IntMap();
   }

   /**
    * A no-op: loading a chunk triggers nothing here.
    */
   public static void onChunkLoaded(Chunk chunk) {}

   public static void prepareChunk(Chunk chunk) {
      FcCore.initChunkHeights(chunk);
   }

   public static boolean isTileEntityValid(World world, TileEntity entity) {
      return FcCore.addTileEntity(world, entity);
   }

   public static void postDecorate(BiomeDecorator decorator, World world, Random rand, Biome biomegenbase, int xStart, int zStart) {
      FcCore.endDecoration();
   }

   public static boolean multimapHasEntry(Multimap map, Object key, Object element) {
      // Returns whatever FcCore.putEntry reports for the key and element.
      return FcCore.putEntry(map, key, element);
   }

   public static void initBlockStates(net.minecraft.block.state.BlockStateContainer self, Block block, IProperty[] properties, ImmutableMap valueTable) {
      // Only the container itself goes to BlockStateTables; the block, properties and value table
      // are ignored.
      BlockStateTables.buildStateTable(self);
   }

   public static void unloadEntities(World world, Collection entities) {
      // Hands the collection to FcCore.addTileEntities for the given world.
      FcCore.addTileEntities(world, entities);
   }

   public static void logError(Logger logger, String message, Throwable err) {
      // Passes the caller's logger through so the error appears in that logger's output rather
      // than under a tag from this class.
      FcCore.logError(logger, message, err);
   }
}
