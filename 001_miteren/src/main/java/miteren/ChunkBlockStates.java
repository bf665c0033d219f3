package miteren;

import net.minecraft.block.state.IBlockState;
import net.minecraft.network.PacketBuffer;
import net.minecraft.world.chunk.BlockStateContainer;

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
		if (bits == 0)
			return FcCore.getStateById(size & 0xffff);
		int bitOffset = index * bits;
		int value = (int) (data[bitOffset >>> 6] >>> (bitOffset & 0x3f)) & (1 << bits) - 1;
		return FcCore.getStateById(palette == null ? value : palette[value] & 0xffff);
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
}
