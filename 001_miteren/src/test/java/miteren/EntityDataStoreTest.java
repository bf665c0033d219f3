package miteren;

import static org.junit.Assert.*;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;

import org.junit.Test;

public class EntityDataStoreTest {
    static class Mob extends Entity {
        final List<DataParameter<?>> changed = new ArrayList<>();

        Mob() {
            super(null);
        }

        @Override
        public void func_184206_a(DataParameter<?> key) {
            changed.add(key);
        }
    }

    static class Zombie extends Mob {
    }

    static class Animal extends Mob {
    }

    static class Cow extends Animal {
    }

    static final DataParameter HEALTH = EntityDataStore.func_187226_a(Mob.class, DataSerializers.field_187192_b);
    static final DataParameter AGE = EntityDataStore.func_187226_a(Mob.class, DataSerializers.field_187192_b);

    /** Entries are registered, set, marked dirty, written and read back into another store. */
    @Test
    public void entriesSyncThroughAPacket() {
        Mob mob = new Mob();
        EntityDataStore store = new EntityDataStore(mob);
        assertTrue(store.func_187228_d());
        store.func_187214_a(HEALTH, 20);
        store.func_187214_a(AGE, 0);
        assertFalse(store.func_187228_d());
        assertNull(store.func_187221_b());

        store.func_187227_b(HEALTH, 20);
        assertFalse(store.func_187223_a());
        store.func_187227_b(HEALTH, 15);
        assertTrue(store.func_187223_a());
        assertEquals(15, store.func_187225_a(HEALTH));
        assertEquals(1, mob.changed.size());

        List dirty = store.func_187221_b();
        assertEquals(2, dirty.size()); // AGE is still flagged from its registration
        assertFalse(store.func_187223_a());
        assertNull(store.func_187221_b());

        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        EntityDataStore.func_187229_a(dirty, buf);
        List read = EntityDataStore.func_187215_b(buf);
        assertEquals(0, buf.readableBytes());

        Mob other = new Mob();
        EntityDataStore copy = new EntityDataStore(other);
        copy.func_187214_a(HEALTH, 20);
        copy.func_187214_a(AGE, 3);
        copy.func_187218_a(read);
        assertEquals(15, copy.func_187225_a(HEALTH));
        assertEquals(0, copy.func_187225_a(AGE));
        assertEquals(2, other.changed.size());

        buf = new PacketBuffer(Unpooled.buffer());
        copy.func_187216_a(buf);
        assertEquals(2, EntityDataStore.func_187215_b(buf).size());
        buf.writeByte(255);
        assertNull(EntityDataStore.func_187215_b(buf));
    }

    @Test
    public void keyIdsFollowTheClassHierarchy() {
        assertEquals(2, EntityDataStore.func_187226_a(Zombie.class, DataSerializers.field_187192_b).func_187155_a());
        assertEquals(3, EntityDataStore.func_187226_a(Zombie.class, DataSerializers.field_187192_b).func_187155_a());
        assertEquals(2, EntityDataStore.func_187226_a(Cow.class, DataSerializers.field_187192_b).func_187155_a());
        try {
            EntityDataStore.func_187226_a(Animal.class, DataSerializers.field_187192_b);
            fail();
        } catch (IllegalStateException expected) {
        }
        try {
            EntityDataStore.func_187226_a(Mob.class, DataSerializers.field_187192_b);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void badKeysAndPacketsAreRejected() {
        EntityDataStore store = new EntityDataStore(new Mob());
        store.func_187214_a(HEALTH, 1);
        try {
            store.func_187214_a(DataSerializers.field_187192_b.func_187161_a(0), 2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            store.func_187225_a(AGE);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().startsWith("unknown id 1 for "));
        }
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(0);
        buf.func_150787_b(99);
        try {
            EntityDataStore.func_187215_b(buf);
            fail();
        } catch (DecoderException expected) {
        }
    }
}
