package miteren;

import java.util.Arrays;
import java.util.Iterator;

import net.minecraft.entity.Entity;
import net.minecraft.util.ClassInheritanceMultiMap;

/**
 * The entity list of one chunk section, kept in three arrays by what an entity's class can do in a
 * collision: primary holds the classes with a collision box or parts of their own (the only array
 * read when boxes are collected), alt the other classes that can be pushed (read with primary when
 * pushing), overflow the rest. Iteration walks all three, in that order.
 */
public final class EntityContainer extends ClassInheritanceMultiMap<Entity> {
	private static final int PRIMARY = 0, ALT = 1, OVERFLOW = 2;

	/** The array index for each entity class, found once from the methods the class declares. */
	private static final ClassValue<Integer> kinds = new ClassValue<Integer>() {
		@Override
		protected Integer computeValue(Class<?> type) {
			if (declaredBelowEntity(type, "func_70046_E") || declaredBelowEntity(type, "func_70021_al"))
				return PRIMARY;
			return declaredBelowEntity(type, "func_70104_M") ? ALT : OVERFLOW;
		}
	};

	Entity[] primary = new Entity[4];
	int primarySize;
	Entity[] alt = new Entity[4];
	int altSize;
	Entity[] overflow = new Entity[4];
	int overflowSize;

	public EntityContainer() {
		super(Entity.class);
	}

	private static boolean declaredBelowEntity(Class<?> type, String name) {
		try {
			return type.getMethod(name).getDeclaringClass() != Entity.class;
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean add(Entity entity) {
		switch (kinds.get(entity.getClass())) {
		case PRIMARY:
			if (primarySize == primary.length)
				primary = Arrays.copyOf(primary, primarySize * 2);
			primary[primarySize++] = entity;
			break;
		case ALT:
			if (altSize == alt.length)
				alt = Arrays.copyOf(alt, altSize * 2);
			alt[altSize++] = entity;
			break;
		default:
			if (overflowSize == overflow.length)
				overflow = Arrays.copyOf(overflow, overflowSize * 2);
			overflow[overflowSize++] = entity;
		}
		return true;
	}

	/**
	 * The last entry of the entity's array moves into its slot, which EntityListIterator.remove
	 * relies on.
	 */
	@Override
	public boolean remove(Object o) {
		if (!(o instanceof Entity))
			return false;
		switch (kinds.get(o.getClass())) {
		case PRIMARY:
			if (!removeFrom(primary, primarySize, o))
				return false;
			--primarySize;
			return true;
		case ALT:
			if (!removeFrom(alt, altSize, o))
				return false;
			--altSize;
			return true;
		default:
			if (!removeFrom(overflow, overflowSize, o))
				return false;
			--overflowSize;
			return true;
		}
	}

	private static boolean removeFrom(Entity[] entities, int size, Object o) {
		for (int i = 0; i < size; ++i) {
			if (entities[i] == o) {
				entities[i] = entities[size - 1];
				entities[size - 1] = null;
				return true;
			}
		}
		return false;
	}

	@Override
	public Iterator<Entity> iterator() {
		return new EntityListIterator(this);
	}

	@Override
	public int size() {
		return primarySize + altSize + overflowSize;
	}

	public Entity[] getFirstArray() {
		return primary;
	}

	public int getFirstCount() {
		return primarySize;
	}

	public Entity[] getSecondArray() {
		return alt;
	}

	public int getSecondCount() {
		return altSize;
	}
}
