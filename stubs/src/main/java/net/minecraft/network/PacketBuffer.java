package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** Stand-in for the host's class (the game): only the members the project's files call, plain bodies. */
public class PacketBuffer {
	private final ByteBuf buf;

	public PacketBuffer(ByteBuf wrapped) {
		this.buf = wrapped;
	}

	public long readLong() {
		return buf.readLong();
	}

	public PacketBuffer writeLong(long value) {
		buf.writeLong(value);
		return this;
	}

	public short readUnsignedByte() {
		return buf.readUnsignedByte();
	}

	public byte readByte() {
		return buf.readByte();
	}

	public PacketBuffer writeByte(int value) {
		buf.writeByte(value);
		return this;
	}

	public int readableBytes() {
		return buf.readableBytes();
	}

	/** Reads a variable-length int: 7 bits a byte, low groups first, high bit set while more follow. */
	public int func_150792_a() {
		int value = 0;
		int shift = 0;
		byte b;
		do {
			if (shift >= 35) {
				throw new RuntimeException("VarInt too big");
			}
			b = buf.readByte();
			value |= (b & 0x7f) << shift;
			shift += 7;
		} while ((b & 0x80) != 0);
		return value;
	}

	/** Bytes that func_150787_b writes for value. */
	public static int func_150790_a(int value) {
		int bytes = 1;
		while ((value & ~0x7f) != 0) {
			bytes++;
			value >>>= 7;
		}
		return bytes;
	}

	/** Writes a variable-length int, see func_150792_a. */
	public PacketBuffer func_150787_b(int value) {
		while ((value & ~0x7f) != 0) {
			buf.writeByte(value & 0x7f | 0x80);
			value >>>= 7;
		}
		buf.writeByte(value);
		return this;
	}
}
