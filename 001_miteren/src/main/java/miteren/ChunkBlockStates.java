package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;
import net.minecraft.world.chunk.NibbleArray;

/**
 * Block states of one 16x16x16 chunk section. A section of one state stores only its id; more
 * states are stored as indices into a sorted palette of unsigned 16-bit state ids (1, 2, 4 or 8
 * bits per block), and past 256 states as the ids themselves (16 bits per block).
 */
public class ChunkBlockStates extends BlockStateContainer
{
	/** Sorted state ids while bits is 1 to 8, null otherwise. */
	public short[] palette;

	/** Entries used in palette; while bits is 0, the state id of every block. */
	public short size;

	/** Bits per block: 0, 1, 2, 4, 8 or 16. */
	public short bits;

	/** 4096 entries of bits bits each, bits << 6 longs; null while bits is 0. */
	public long[] data;

	@Override
	public IBlockState func_186016_a(int x, int y, int z)
	{
		return func_186015_a(y << 8 | z << 4 | x);
	}

	@Override
	public void func_186013_a(int x, int y, int z, IBlockState state)
	{
		func_186014_b(y << 8 | z << 4 | x, state);
	}

	@Override
	public IBlockState func_186015_a(int index)
	{
		return FcCore.getStateById(idAt(index));
	}

	/** The stored entry of a block: a palette index, or the state id at 16 bits; 0 at 0 bits. */
	private int entryAt(int index)
	{
		if (bits == 0)
			return 0;
		int bitOffset = index * bits;
		return (int) (data[bitOffset >>> 6] >>> (bitOffset & 0x3f)) & (1 << bits) - 1;
	}

	private int idAt(int index)
	{
		if (bits == 0)
			return size & 0xffff;
		int value = entryAt(index);
		return palette == null ? value : palette[value] & 0xffff;
	}

	@Override
	protected void func_186014_b(int index, IBlockState state)
	{
		int id = FcCore.getStateId(state);
		if (bits == 0)
		{
			// A new section holds only air, id 0, so the second id sorts after it.
			if (id != (size & 0xffff))
				FcCore.initPalette(this, id, index);
		}
		else if (palette == null)
		{
			FcCore.setPackedValue(data, 16, index, id);
		}
		else
		{
			int i = FcCore.binarySearchShort(palette, size, id);
			if (i >= 0)
				FcCore.setPackedValue(data, bits, index, i);
			else
				FcCore.insertPaletteEntry(this, id, -i - 1, index);
		}
	}

	/**
	 * Reads a section as the game sends it: the bits per block, the palette (a count, then the
	 * ids; a count of 0 and no palette above 8 bits) and the packed longs with their count. The
	 * palette is sorted and the entries are repacked to 1, 2, 4, 8 or 16 bits.
	 */
	@Override
	public void func_186010_a(PacketBuffer buf)
	{
		int wireBits = buf.readUnsignedByte();
		int count = buf.func_150792_a();
		short[] ids = null;
		int[] remap = null;
		int newBits = 16;
		int max = (FcCore.getMaxBlockId() << 4) - 1;
		if (wireBits <= 8)
		{
			ids = new short[count];
			for (int i = 0; i < count; i++)
				ids[i] = (short) buf.func_150792_a();
			remap = FcCore.buildSortPermutation(ids, count);
			newBits = 1;
			while (1 << newBits < count)
				newBits <<= 1;
			max = count - 1;
		}
		buf.func_150792_a();
		long[] newData = new long[newBits << 6];
		FcCore.readPackedBlocks(buf, wireBits, newBits, max, remap, newData);
		palette = ids;
		size = (short) count;
		bits = (short) newBits;
		data = newData;
	}

	/**
	 * Bits per block as the game reads them: palettes at 4 to 8 bits, else state ids at the bits
	 * of the id registry's size.
	 */
	private int wireBits()
	{
		return bits <= 4 ? 4 : bits == 8 ? 8 : 32 - Integer.numberOfLeadingZeros(BlockStates.blockIds.size() - 1);
	}

	/**
	 * Writes the section in the form func_186010_a reads, at the widths the game reads, so any
	 * client can take it.
	 */
	@Override
	public void func_186009_b(PacketBuffer buf)
	{
		int wireBits = wireBits();
		buf.writeByte(wireBits);
		if (wireBits > 8)
		{
			buf.func_150787_b(0);
		}
		else if (bits == 0)
		{
			buf.func_150787_b(1);
			buf.func_150787_b(size & 0xffff);
		}
		else
		{
			buf.func_150787_b(size);
			for (int i = 0; i < size; i++)
				buf.func_150787_b(palette[i] & 0xffff);
		}
		long[] out = data;
		if (wireBits != bits)
		{
			// Repacked, an entry may span two longs: 4096 entries always fill wireBits << 6 longs.
			out = new long[wireBits << 6];
			for (int i = 0; i < 4096; i++)
			{
				long value = entryAt(i);
				int bit = i * wireBits;
				out[bit >>> 6] |= value << (bit & 0x3f);
				if ((bit & 0x3f) + wireBits > 64)
					out[(bit >>> 6) + 1] |= value >>> 64 - (bit & 0x3f);
			}
		}
		buf.func_150787_b(out.length);
		for (long l : out)
			buf.writeLong(l);
	}

	/** Bytes that func_186009_b writes. */
	@Override
	public int func_186018_a()
	{
		int wireBits = wireBits();
		int bytes = 1 + PacketBuffer.func_150790_a(wireBits << 6) + (wireBits << 9);
		if (wireBits > 8)
			return bytes + PacketBuffer.func_150790_a(0);
		if (bits == 0)
			return bytes + PacketBuffer.func_150790_a(1) + PacketBuffer.func_150790_a(size & 0xffff);
		bytes += PacketBuffer.func_150790_a(size);
		for (int i = 0; i < size; i++)
			bytes += PacketBuffer.func_150790_a(palette[i] & 0xffff);
		return bytes;
	}

	/**
	 * Saves the state ids: bits 4 to 11 in blockIds, the low 4 in meta and the high 4 in the
	 * returned array, which is null when they are all 0.
	 */
	@Override
	public NibbleArray func_186017_a(byte[] blockIds, NibbleArray meta)
	{
		NibbleArray add = null;
		for (int i = 0; i < 4096; i++)
		{
			int id = idAt(i);
			int x = i & 15, y = i >> 8, z = i >> 4 & 15;
			if (id >>> 12 != 0)
			{
				if (add == null)
					add = new NibbleArray();
				add.func_76581_a(x, y, z, id >>> 12);
			}
			blockIds[i] = (byte) (id >> 4);
			meta.func_76581_a(x, y, z, id & 15);
		}
		return add;
	}

	/** Loads what func_186017_a saved; add may be null. */
	@Override
	public void func_186019_a(byte[] blockIds, NibbleArray meta, NibbleArray add)
	{
		for (int i = 0; i < 4096; i++)
		{
			int x = i & 15, y = i >> 8, z = i >> 4 & 15;
			int id = (add == null ? 0 : add.func_76582_a(x, y, z) << 12) | (blockIds[i] & 255) << 4 | meta.func_76582_a(x, y, z);
			func_186014_b(i, FcCore.getStateById(id));
		}
	}
}
