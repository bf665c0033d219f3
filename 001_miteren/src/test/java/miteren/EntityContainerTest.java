package miteren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.AxisAlignedBB;

import org.junit.Test;

public class EntityContainerTest {
	/** Has a collision box of its own: read by the box collection. */
	static class Solid extends Entity {
		Solid() { super(null); }
		@Override public AxisAlignedBB func_70046_E() { return func_174813_aQ(); }
	}

	/** Can be pushed. */
	static class Mob extends EntityLivingBase {
		Mob() { super(null); }
	}

	/** Neither. */
	static class Item extends Entity {
		Item() { super(null); }
	}

	@Test
	public void arraysHoldTheEntitiesEachCollisionReaderNeedsAndIterationWalksAll() {
		EntityContainer c = new EntityContainer();
		Entity item = new Item(), mob = new Mob(), solid = new Solid(), mob2 = new Mob();
		for (Entity e : new Entity[] {item, mob, solid, mob2})
			c.add(e);

		assertEquals(1, c.getFirstCount());
		assertEquals(solid, c.getFirstArray()[0]);
		assertEquals(2, c.getSecondCount());
		assertArrayEquals(new Entity[] {mob, mob2}, Arrays.copyOf(c.getSecondArray(), 2));
		assertEquals(Arrays.asList(solid, mob, mob2, item), new ArrayList<Entity>(c));
		assertEquals(4, c.size());
	}

	@Test
	public void iteratorRemoveKeepsEveryOtherEntityOnce() {
		EntityContainer c = new EntityContainer();
		Entity a = new Mob(), b = new Mob(), d = new Mob(), item = new Item();
		for (Entity e : new Entity[] {a, b, d, item})
			c.add(e);

		List<Entity> seen = new ArrayList<Entity>();
		for (Iterator<Entity> it = c.iterator(); it.hasNext();) {
			Entity e = it.next();
			seen.add(e);
			if (e == a)
				it.remove();
		}
		assertEquals(4, seen.size());
		assertEquals(Arrays.asList(d, b, item), new ArrayList<Entity>(c));
	}
}
