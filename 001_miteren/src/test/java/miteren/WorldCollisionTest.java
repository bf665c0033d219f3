package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.Team;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.ExtendedBlockStorage;

import org.junit.Test;

/** Collision boxes (ServerCompat.getCollidingBoxes, FcCore.getCollidingBoxes) and pushing (ServerCompat.getEntities). */
public class WorldCollisionTest {
	static final AxisAlignedBB FULL = new AxisAlignedBB(0, 0, 0, 1, 1, 1);

	/** A full cube; its boxes go through the hook that the patched Block calls (ServerCompat.addCollisionBoxes). */
	static final Block STONE = new Block() {
		@Override
		public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB box, List<AxisAlignedBB> list, Entity entity, boolean actual) {
			FcCore.addOffsetBox(pos, box, list, FULL);
		}
	};

	/** A world of chunks whose sections hold EntityContainers, as the patched Chunk makes them. */
	static class TestWorld extends World {
		final Map<Long, Chunk> chunks = new HashMap<Long, Chunk>();

		TestWorld() {
			field_73020_y = (x, z) -> chunks.get((long) x << 32 ^ z & 0xffffffffL);
		}

		Chunk chunk(int x, int z) {
			return chunks.computeIfAbsent((long) x << 32 ^ z & 0xffffffffL, k -> {
				Chunk c = new Chunk(this, x, z);
				for (int i = 0; i < 16; ++i)
					c.func_177429_s()[i] = new EntityContainer();
				return c;
			});
		}

		void stone(int x, int y, int z) {
			ExtendedBlockStorage[] sections = chunk(x >> 4, z >> 4).func_76587_i();
			if (sections[y >> 4] == null)
				sections[y >> 4] = new ExtendedBlockStorage(y >> 4 << 4, true);
			sections[y >> 4].func_177484_a(x & 15, y & 15, z & 15, STONE.func_176223_P());
		}

		/** Stores e where its box starts, in chunk (cx, cz) and section sy. */
		<T extends Entity> T add(T e, int cx, int sy, int cz) {
			chunk(cx, cz).func_177429_s()[sy].add(e);
			return e;
		}
	}

	static class Mob extends EntityLivingBase {
		Team team;
		Mob(World w, AxisAlignedBB box) { super(w); func_174826_a(box); }
		@Override public Team func_96124_cp() { return team; }
	}

	/** Gives a collision box of its own, and one around each entity it meets. */
	static class Boat extends Mob {
		Boat(World w, AxisAlignedBB box) { super(w, box); }
		@Override public AxisAlignedBB func_70046_E() { return func_174813_aQ(); }
		@Override public AxisAlignedBB func_70114_g(Entity other) { return other.func_174813_aQ(); }
	}

	static class Item extends Entity {
		Item(World w, AxisAlignedBB box) { super(w); func_174826_a(box); }
	}

	static Team team(Team.CollisionRule rule) {
		return new Team() {
			@Override public Team.CollisionRule func_186681_k() { return rule; }
		};
	}

	static AxisAlignedBB box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new AxisAlignedBB(x1, y1, z1, x2, y2, z2);
	}

	static String str(List<?> boxes) {
		StringBuilder sb = new StringBuilder();
		for (Object o : boxes) {
			AxisAlignedBB b = (AxisAlignedBB) o;
			sb.append(String.format("[%s %s %s %s %s %s]", b.field_72340_a, b.field_72338_b, b.field_72339_c, b.field_72336_d, b.field_72337_e, b.field_72334_f));
		}
		return sb.toString();
	}

	@Test
	public void blocksBorderAndEntityBoxes() {
		TestWorld w = new TestWorld();
		w.func_175723_af().func_177739_c(8, 8);
		w.func_175723_af().func_177750_a(8); // border 4..12
		for (int x = 10; x <= 12; ++x)
			w.stone(x, 63, 6);
		w.add(new Boat(w, box(10.5, 64, 6, 11.5, 64.6, 7)), 0, 4, 0);
		w.add(new Item(w, box(11.5, 64, 6, 12, 64.5, 7)), 0, 4, 0);
		Mob self = w.add(new Mob(w, box(11.4, 63.5, 6, 12.2, 65.8, 7)), 0, 4, 0);
		self.func_174821_h(true);

		// The stone at x 12 lies past the border and is cut off; the part of the box past the border
		// is a box of its own; the boat gives its box, the item none.
		assertEquals("[12.0 63.5 6.0 12.2 65.8 7.0][11.0 63.0 6.0 12.0 64.0 7.0][10.5 64.0 6.0 11.5 64.6 7.0]",
				str(ServerCompat.getCollidingBoxes(w, self, self.func_174813_aQ())));
		assertFalse(self.func_174832_aS());
		// Without an entity: the blocks alone, with no border cut.
		assertEquals("[11.0 63.0 6.0 12.0 64.0 7.0][12.0 63.0 6.0 13.0 64.0 7.0]",
				str(ServerCompat.getCollidingBoxes(w, null, self.func_174813_aQ())));
	}

	@Test
	public void outsideTheBorderNothingIsCutAndBoxesThatOnlyTouchAreLeftOut() {
		TestWorld w = new TestWorld();
		w.func_175723_af().func_177750_a(8); // border -4..4
		w.stone(6, 63, 0); // under the box
		w.stone(7, 64, 0); // beside it
		w.stone(6, 65, 0); // in it
		Mob self = w.add(new Mob(w, box(6, 64, 0, 7, 65.5, 1)), 0, 4, 0);
		assertEquals("[6.0 65.0 0.0 7.0 66.0 1.0]", str(FcCore.getCollidingBoxes(w, self, self.func_174813_aQ())));
		assertTrue(self.func_174832_aS());
	}

	@Test
	public void entitiesStoredInNeighbouringChunksAndSectionsAreFound() {
		TestWorld w = new TestWorld();
		Mob self = w.add(new Mob(w, box(14, 78, 0.2, 15, 79.5, 0.8)), 0, 4, 0);
		// Stored in chunk 1 and section 5, both beyond the box, but reaching into it.
		w.add(new Boat(w, box(14.5, 79, 0, 17.5, 81, 1)), 1, 5, 0);
		assertEquals("[14.5 79.0 0.0 17.5 81.0 1.0]", str(FcCore.getCollidingBoxes(w, self, self.func_174813_aQ())));
	}

	@Test
	public void aClassOverridingTheEntityBoxAsksForBoxesAroundEveryEntity() {
		TestWorld w = new TestWorld();
		Boat self = w.add(new Boat(w, box(0, 64, 0, 2, 65, 2)), 0, 4, 0);
		w.add(new Mob(w, box(1, 64, 1, 3, 65, 3)), 0, 4, 0);
		w.add(new Item(w, box(5, 64, 5, 6, 65, 6)), 0, 4, 0); // near, but its box misses
		assertEquals("[1.0 64.0 1.0 3.0 65.0 3.0]", str(FcCore.getCollidingBoxes(w, self, self.func_174813_aQ())));
		assertEquals(Boolean.TRUE, ((Map) GlobalState.identityCache.get()).get(Boat.class));
	}

	@Test
	public void pushingFollowsTheTeamRules() {
		TestWorld w = new TestWorld();
		Mob self = w.add(new Mob(w, box(0, 64, 0, 2, 66, 2)), 0, 4, 0);
		Mob mate = w.add(new Mob(w, box(1, 64, 1, 2, 66, 2)), 0, 4, 0);
		Boat boat = w.add(new Boat(w, box(1, 64, 0, 2, 65, 1)), 0, 4, 0);
		w.add(new Item(w, box(0, 64, 0, 1, 65, 1)), 0, 4, 0); // cannot be pushed
		Mob never = w.add(new Mob(w, box(0, 64, 1, 1, 66, 2)), 0, 4, 0);
		never.team = team(Team.CollisionRule.NEVER);

		// No team: both arrays are read; the item and the NEVER team are skipped.
		assertEquals(Arrays.asList(boat, mate), ServerCompat.getEntities(self));

		// Own team hidden: the mate is skipped, another team's boat is not.
		self.team = mate.team = team(Team.CollisionRule.HIDE_FOR_OWN_TEAM);
		boat.team = team(Team.CollisionRule.ALWAYS);
		assertEquals(Arrays.asList(boat), FcCore.getEntityCollisions(self));

		// Other teams hidden: the reverse.
		self.team = mate.team = team(Team.CollisionRule.HIDE_FOR_OTHER_TEAMS);
		assertEquals(Arrays.asList(mate), FcCore.getEntityCollisions(self));

		self.team = team(Team.CollisionRule.NEVER);
		assertSame(GlobalState.entries, FcCore.getEntityCollisions(self));
	}

	@Test
	public void onTheClientOnlyTheLocalPlayerIsPushed() {
		TestWorld w = new TestWorld();
		w.field_72995_K = true;
		Mob self = w.add(new Mob(w, box(0, 64, 0, 2, 66, 2)), 0, 4, 0);
		w.add(new Mob(w, box(1, 64, 1, 2, 66, 2)), 0, 4, 0);
		EntityPlayer player = new EntityPlayer(w) {
			@Override public boolean func_175149_v() { return false; }
		};
		player.func_174826_a(box(1, 64, 0, 2, 66, 1));
		MiterenModContainer.proxy = new PlatformAccess() {
			@Override public EntityPlayer getPlayer() { return player; }
			@Override public boolean isServerThread() { return false; }
			@Override public boolean isClientThread() { return true; }
		};
		assertEquals(Arrays.asList(player), FcCore.getEntityCollisions(self));
		self.team = team(Team.CollisionRule.HIDE_FOR_OTHER_TEAMS);
		assertSame(GlobalState.entries, FcCore.getEntityCollisions(self));
	}
}
