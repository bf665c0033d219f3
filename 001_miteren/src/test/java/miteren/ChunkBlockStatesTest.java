package miteren;

import static org.junit.Assert.*;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.NibbleArray;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChunkBlockStatesTest {
    /** A property with the values 0 to n - 1. */
    static final class Count implements IProperty<Integer> {
        final String name;
        final List<Integer> values = new ArrayList<>();

        Count(String name, int n) {
            this.name = name;
            for (int i = 0; i < n; i++)
                values.add(i);
        }

        public String func_177701_a() {
            return name;
        }

        public Collection<Integer> func_177700_c() {
            return values;
        }

        public String func_177702_a(Integer value) {
            return "v" + value;
        }

        public Class<Integer> func_177699_b() {
            return Integer.class;
        }
    }

    /** A block whose states come from the game's container or, when packed is set, PackedStateContainer. */
    static final class Cube extends Block {
        static IProperty[] pending;
        static boolean packed;

        Cube() {
            super(null);
        }

        @Override
        protected BlockStateContainer func_180661_e() {
            return packed ? new PackedStateContainer(this, pending) : new BlockStateContainer(this, pending);
        }

        static Block of(boolean packed, IProperty... properties) {
            Cube.pending = properties;
            Cube.packed = packed;
            return new Cube();
        }
    }

    static final IBlockState[] STATES = new IBlockState[300];
    static final int[] IDS = new int[300];
    static IBlockState air;

    @BeforeClass
    public static void registerStates() {
        air = Blocks.field_150350_a.func_176223_P();
        Block.field_176229_d.func_148746_a(air, 0);
        List<IBlockState> states = Cube.of(false, new Count("n", 300)).func_176194_O().func_177619_a();
        for (int i = 0; i < 300; i++) {
            STATES[i] = states.get(i);
            // Ids in no order, half of them above 0x7fff.
            IDS[i] = 1 + i * 4099 % 65535;
            Block.field_176229_d.func_148746_a(STATES[i], IDS[i]);
        }
    }

    private static void check(ChunkBlockStates c, int[] expected) {
        for (int i = 0; i < 4096; i++)
            assertSame("block " + i, expected[i] < 0 ? air : STATES[expected[i]], c.func_186016_a(i & 15, i >> 8, i >> 4 & 15));
    }

    /** A section keeps every state it is given while its palette grows from 1 to 16 bits. */
    @Test
    public void paletteGrowsFromOneTo16Bits() {
        ChunkBlockStates c = new ChunkBlockStates();
        int[] expected = new int[4096];
        java.util.Arrays.fill(expected, -1);
        check(c, expected);
        for (int n = 0; n < 300; n++) {
            int pos = n * 1237 & 4095;
            c.func_186013_a(pos & 15, pos >> 8, pos >> 4 & 15, STATES[n]);
            expected[pos] = n;
            int count = n + 2;
            assertEquals(count <= 2 ? 1 : count <= 4 ? 2 : count <= 16 ? 4 : count <= 256 ? 8 : 16, c.bits);
            if (c.bits <= 8)
                assertEquals(count, c.size);
            check(c, expected);
        }
        // States already present are stored again without growing anything.
        c.func_186013_a(0, 0, 0, STATES[299]);
        c.func_186013_a(1, 0, 0, air);
        expected[0] = 299;
        expected[1] = -1;
        check(c, expected);
    }

    /** Packs entries the way the game sends them: LSB first, an entry may span two longs. */
    private static PacketBuffer section(int bits, int[] palette, int[] entries) {
        long[] data = new long[(4096 * bits + 63) / 64];
        for (int i = 0; i < 4096; i++) {
            int bit = i * bits;
            data[bit >> 6] |= (long) entries[i] << (bit & 63);
            if ((bit & 63) + bits > 64)
                data[(bit >> 6) + 1] |= (long) entries[i] >>> (64 - (bit & 63));
        }
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        buf.writeByte(bits);
        buf.func_150787_b(palette.length);
        for (int id : palette)
            buf.func_150787_b(id);
        buf.func_150787_b(data.length);
        for (long l : data)
            buf.writeLong(l);
        return buf;
    }

    @Test
    public void readsPackedSections() {
        // 5 bits with an unsorted palette of 20 states: entries are remapped into a sorted palette.
        int[] palette = new int[20];
        int[] entries = new int[4096];
        int[] expected = new int[4096];
        for (int i = 0; i < 20; i++)
            palette[i] = IDS[i * 13];
        for (int i = 0; i < 4096; i++) {
            entries[i] = i * 7 % 20;
            expected[i] = entries[i] * 13;
        }
        ChunkBlockStates c = new ChunkBlockStates();
        PacketBuffer buf = section(5, palette, entries);
        c.func_186010_a(buf);
        assertEquals(0, buf.readableBytes());
        assertEquals(8, c.bits);
        check(c, expected);
        c.func_186013_a(0, 0, 0, STATES[1]);
        expected[0] = 1;
        assertEquals(21, c.size);
        check(c, expected);

        // 4 bits with a sorted palette, repacked to 2 bits.
        for (int i = 0; i < 4096; i++)
            expected[i] = (entries[i] = i % 3) == 0 ? -1 : 4 + entries[i];
        c.func_186010_a(section(4, new int[] {0, IDS[5], IDS[6]}, entries));
        assertEquals(2, c.bits);
        check(c, expected);

        // 13 bits, no palette: the entries are state ids.
        List<Integer> small = new ArrayList<>();
        for (int i = 0; i < 300; i++)
            if (IDS[i] < 1 << 13)
                small.add(i);
        for (int i = 0; i < 4096; i++) {
            expected[i] = small.get(i % small.size());
            entries[i] = IDS[expected[i]];
        }
        c.func_186010_a(section(13, new int[0], entries));
        assertEquals(16, c.bits);
        check(c, expected);

        // An entry past the palette is rejected.
        entries[17] = 3;
        try {
            c.func_186010_a(section(4, new int[] {0, IDS[5], IDS[6]}, entries));
            fail();
        } catch (DecoderException expectedException) {
        }
    }

    @Test
    public void writesAndSavesEveryWidth() {
        // Enough registered states for 16-bit ids on the wire, at ids no section uses.
        List<IBlockState> pad = Cube.of(false, new Count("pad", 1 << 15)).func_176194_O().func_177619_a();
        for (int i = 0; i < pad.size(); i++)
            Block.field_176229_d.func_148746_a(pad.get(i), 70000 + i);
        ChunkBlockStates c = new ChunkBlockStates();
        int[] expected = new int[4096];
        java.util.Arrays.fill(expected, -1);
        int lastBits = -1;
        for (int n = 0; n < 300; n++) {
            if (c.bits != lastBits) {
                lastBits = c.bits;
                PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
                c.func_186009_b(buf);
                assertEquals(c.func_186018_a(), buf.readableBytes());
                ChunkBlockStates read = new ChunkBlockStates();
                read.func_186010_a(buf);
                assertEquals(0, buf.readableBytes());
                check(read, expected);

                byte[] ids = new byte[4096];
                NibbleArray meta = new NibbleArray();
                NibbleArray add = c.func_186017_a(ids, meta);
                ChunkBlockStates loaded = new ChunkBlockStates();
                loaded.func_186019_a(ids, meta, add);
                check(loaded, expected);
            }
            int pos = n * 1237 & 4095;
            c.func_186013_a(pos & 15, pos >> 8, pos >> 4 & 15, STATES[n]);
            expected[pos] = n;
        }
        assertEquals(16, lastBits);
        assertSame(air, FcCore.getStateById(1 << 20));
    }
}
