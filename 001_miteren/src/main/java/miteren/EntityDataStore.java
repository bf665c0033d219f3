/*
 * Per-entity store of synced data entries, held in an array indexed by each key's id. Keys come
 * from func_187226_a, which hands out ids per entity class, continuing from the count of the
 * nearest ancestor that has one. An instance adds entries with func_187214_a, reads them with
 * func_187225_a and sets them with func_187227_b. A changed value marks its entry dirty, and
 * func_187221_b later collects and clears those entries. On the wire each entry is an id byte, a
 * serializer id and the value, and a 255 byte ends the list; func_187215_b reads that format back.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializer;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;

/**
 * Holds per-entity synced entries, with each one stored at its key's id. hasEntries becomes true once
 * any entry is added. needsUpdate marks changes not yet collected.
 */
public class EntityDataStore {
    private final Entity entity;
    private boolean hasEntries;
    private EntityDataManager.DataEntry[] entries;
    private boolean needsUpdate;

    public EntityDataStore(Entity owner) {
        this.entity = owner;
        // The array starts sized to the id count of the entity's class, or of its nearest ancestor
        // with a count, so keys registered for the class fit without growing the array.
        this.entries = new EntityDataManager.DataEntry[getNextId(owner.getClass())];
    }

    /**
     * Walks up from clazz until a class with a recorded count is found, stopping at Entity. For
     * example, a class with no keys whose parent has 3 gets 3, and a chain with no counts at all
     * gets 0.
     */
    private static int getNextId(Class clazz) {
        Integer value;

        for (; (value = (Integer) keyCounts.get(clazz)) == null && clazz != Entity.class; clazz = clazz.getSuperclass()) {
        }

        return (value != null) ? value : 0;
    }

    public static DataParameter func_187226_a(Class clazz, DataSerializer serializer) {
        // A class that already has a registered subclass is refused. That subclass's ids were
        // numbered after this class's count, so a new id here would collide with them.
        if (registeredClasses.contains(clazz)) {
            throw new IllegalStateException("adding key for " + clazz + " after adding a key for a subclass");
        } else {
            int i = getNextId(clazz);

            // Ids stop at 254, because a 255 byte ends an entry list on the wire.
            if (i > 254)
                throw new IllegalStateException("too many registrations for " + clazz);

            // Counts are kept per class. For example, if the parent has 2 keys, a child's first
            // key gets id 2 and the child's count becomes 3.
            keyCounts.put(clazz, i + 1);
            Class aclass = clazz;

            // Marks every ancestor up to Entity as having a registered subclass. The walk stops at
            // the first ancestor already marked, since its own ancestors were marked along with
            // it.
            while (aclass != Entity.class) {
                aclass = aclass.getSuperclass();
                if (!registeredClasses.add(aclass))
                    break;
            }

            return serializer.func_187161_a(i);
        }
    }

    private EntityDataManager.DataEntry getEntry(DataParameter key) {
        int i = key.func_187155_a();
        EntityDataManager.DataEntry[] entries = this.entries;
        EntityDataManager.DataEntry entry;

        // The key is accepted only if its id is in range, the slot is filled, and the stored key
        // is the same object or equal to it. Any other case gets a detailed error.
        if (i >= 0 && i < entries.length && (entry = entries[i]) != null && (entry.func_187205_a() == key || entry.func_187205_a().equals(key))) {
            return entry;
        } else {
            throw new IllegalArgumentException(describeKeyError(key, entries, entity));
        }
    }

    /**
     * Builds the message for a failed lookup: the reason (negative id, unknown id or mismatched
     * key), then the entity and its class, then every registered key. Through getEntry the
     * matching-key case can't reach this method, hence the assertion.
     */
    private static String describeKeyError(DataParameter key, EntityDataManager.DataEntry[] entries, Entity entity) {
        StringBuilder sb = new StringBuilder(64);
        int i = key.func_187155_a();

        if (i < 0) {
            sb.append("negative id ").append(i);
        } else {
            EntityDataManager.DataEntry entry;

            if (i < entries.length && (entry = entries[i]) != null) {
                if (entry.func_187205_a() != key && !entry.func_187205_a().equals(key)) {
                    sb.append("mismatched key type ");
                    appendKey(key, sb);
                    sb.append(" (expected ");
                    appendKey(entry.func_187205_a(), sb);
                    sb.append(')');
                } else {
                    assert false;
                }
            } else {
                sb.append("unknown id ").append(i);
            }
        }

        sb.append(" for ").append(entity).append(" (").append(entity.getClass().getName());
        sb.append("), entries: [");

        // j marks where the key list starts, so a comma goes before every key except the first.
        int j = sb.length();

        for (EntityDataManager.DataEntry entry1 : entries) {
            if (entry1 == null)
                continue;

            if (sb.length() != j)
                sb.append(", ");

            appendKey(entry1.func_187205_a(), sb);
        }

        sb.append(']');
        return sb.toString();
    }

    /**
     * Formats a key as its id, a slash, the key's class name, '@' and its identity hash in hex.
     * Two different key objects with the same id therefore print differently.
     */
    private static void appendKey(DataParameter key, StringBuilder sb) {
        sb.append(key.func_187155_a());
        sb.append('/');
        sb.append(key.getClass().getName());
        sb.append('@');
        sb.append(Integer.toHexString(System.identityHashCode(key)));
    }

    /**
     * True while some entry has been marked and not yet collected by func_187221_b or cleared by
     * func_187230_e.
     */
    public boolean func_187223_a() {
        return needsUpdate;
    }

    /**
     * Marks the entry for the next collection even though its value did not change.
     */
    public void func_187217_b(DataParameter p_187217_1_) {
        this.getEntry(p_187217_1_).func_187208_a(true);
        this.needsUpdate = true;
    }

    public boolean func_187228_d() {
        return !this.hasEntries;
    }

    /**
     * Writes the given entries in list order, then the 255 end byte; an empty list writes only the
     * end byte.
     */
    public static void func_187229_a(List p_187229_0_, PacketBuffer p_187229_1_) {
        for (EntityDataManager.DataEntry entry : (List<EntityDataManager.DataEntry>) p_187229_0_) {
            writeEntry(entry, p_187229_1_);
        }

        p_187229_1_.writeByte(255);
    }

    /**
     * Returns the entries marked dirty, clearing their dirty flags, or null if there are none.
     */
    public List func_187221_b() {
        List list = null;

        if (this.needsUpdate) {
            for (EntityDataManager.DataEntry entry : this.entries) {
                if (entry != null && entry.func_187209_c()) {
                    entry.func_187208_a(false);

                    if (list == null) {
                        // The capacity is the smaller of the slot count and 10.
                        list = new ArrayList<>(Math.min(this.entries.length, 10));
                    }

                    list.add(entry);
                }
            }

            // Cleared after the scan, so a second call with no new changes skips the scan and
            // returns null.
            this.needsUpdate = false;
        }

        return list;
    }

    /**
     * Returns all registered entries, or null if no entry has been registered.
     */
    public List func_187231_c() {
        if (!this.hasEntries)
            return null;
        List list = new ArrayList(this.entries.length);

        for (EntityDataManager.DataEntry entry : this.entries) {
            if (entry != null)
                list.add(entry);
        }

        return list;
    }

    /**
     * Writes every present entry in id order, dirty or not, and leaves the dirty flags alone.
     */
    public void func_187216_a(PacketBuffer p_187216_1_) {
        for (EntityDataManager.DataEntry entry : this.entries) {
            if (entry != null) {
                writeEntry(entry, p_187216_1_);
            }
        }

        p_187216_1_.writeByte(255);
    }

    /**
     * Reads the entries from a dataparameter packet
     */
    public static List func_187215_b(PacketBuffer buf) {
        List list = null;
        int i;

        // A 255 byte ends the list, so a buffer that starts with 255 returns null rather than an
        // empty list.
        while ((i = buf.readUnsignedByte()) != 255) {
            if (list == null)
                list = new ArrayList(10);

            // The serializer id is read with func_150792_a, matching the func_150787_b used by
            // writeEntry.
            int j = buf.func_150792_a();
            DataSerializer dataserializer = DataSerializers.func_187190_a(j);

            if (dataserializer == null)
                throw new DecoderException("unknown serializer id: " + j);

            // The key is rebuilt from the id and the serializer, because the wire carries only
            // those two.
            DataParameter dataparameter = dataserializer.func_187161_a(i);
            list.add(new EntityDataManager.DataEntry(dataparameter, dataserializer.func_187159_a(buf)));
        }

        return list;
    }

    /**
     * The serializer is checked before any byte is written, so an unregistered one leaves no
     * partial entry in the buffer.
     */
    private static void writeEntry(EntityDataManager.DataEntry entry, PacketBuffer buf) {
        DataParameter dataparameter = entry.func_187205_a();
        int i = DataSerializers.func_187188_b(dataparameter.func_187156_b());

        if (i < 0)
            throw new DecoderException("unknown serializer: " + dataparameter.func_187156_b() + " (not registered)");

        buf.writeByte(dataparameter.func_187155_a());
        buf.func_150787_b(i);
        dataparameter.func_187156_b().func_187160_a(buf, entry.func_187206_b());
    }

    /**
     * Returns a value from the datamanager by using a key
     */
    public Object func_187225_a(DataParameter p_187225_1_) {
        return this.getEntry(p_187225_1_).func_187206_b();
    }

    /**
     * Add a new key with a default value.
     */
    public void func_187214_a(DataParameter p_187214_1_, Object p_187214_2_) {
        // Negative ids are rejected. An id past the end grows the array to exactly id+1 slots; for
        // example, id 7 in a 5-slot array gives 8 slots, with slots 5 and 6 left null.
        int i = p_187214_1_.func_187155_a();

        if (i < 0) {
            throw new IllegalArgumentException("invalid id " + i + " in key " + p_187214_1_ + " for " + this.entity);
        } else {
            if (i >= this.entries.length) {
                this.entries = Arrays.copyOf(this.entries, i + 1);
            } else if (this.entries[i] != null) {
                throw new IllegalArgumentException("conflicting id " + i + " in key " + p_187214_1_ + " for " + this.entity + ", already used by " + this.entries[i].func_187205_a() + " (someone didn't use EntityDataManager.createKey)");
            }

            this.entries[i] = new EntityDataManager.DataEntry(p_187214_1_, p_187214_2_);
            // From now on func_187231_c returns a list and func_187228_d returns false.
            this.hasEntries = true;
        }
    }

    /**
     * Updates the value for the given key; if it changed, the entry is marked dirty and the entity is notified.
     */
    public void func_187227_b(DataParameter key, Object value) {
        EntityDataManager.DataEntry entry = this.getEntry(key);

        // Objects.equals also handles null values. An equal value changes nothing, so setting the
        // same value again does not mark the entry.
        if (!Objects.equals(value, entry.func_187206_b())) {
            entry.func_187210_a(value);
            entry.func_187208_a(true);
            this.needsUpdate = true;
            this.entity.func_184206_a(key);
        }
    }

    /**
     * Applies received entries. Each must match a registered key or getEntry throws, after any
     * earlier entries in the list are already applied. A changed value notifies the entity and
     * sets needsUpdate, but unlike func_187227_b it does not mark the entry itself dirty.
     */
    public void func_187218_a(List p_187218_1_) {
        for (EntityDataManager.DataEntry entry : (List<EntityDataManager.DataEntry>) p_187218_1_) {
            DataParameter param = entry.func_187205_a();
            EntityDataManager.DataEntry existing = this.getEntry(param);
            Object v = entry.func_187206_b();
            if (!Objects.equals(v, existing.func_187206_b())) {
                existing.func_187210_a(v);
                this.needsUpdate = true;
                this.entity.func_184206_a(param);
            }
        }
    }

    /**
     * Clears only needsUpdate; entries still marked are collected again once needsUpdate is next
     * set.
     */
    public void func_187230_e() {
        this.needsUpdate = false;
    }

    /**
     * For each class, the next id to hand out; an IdentityHashMap, so classes are matched by
     * identity.
     */
    private static final Map keyCounts = new IdentityHashMap();
    /**
     * Every ancestor of a class that has registered a key.
     */
    private static final Set registeredClasses = new ObjectHashSet2();
}
