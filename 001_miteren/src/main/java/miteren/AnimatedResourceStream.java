/*
 * Serves a resource's bytes from an in-memory buffer while standing in for another resource.
 * Location, metadata presence and func_177240_d come from delegate, and an "animation" metadata
 * request is answered with animationMetadata instead. The object is its own input stream, so reads
 * consume buffer from its position to its limit. The buffer must hold its bytes in read mode, and
 * delegate must be set, before the stream is used.
 */
package miteren;

import java.io.InputStream;
import java.nio.ByteBuffer;

import net.minecraft.client.resources.IResource;
import net.minecraft.client.resources.data.IMetadataSection;
import net.minecraft.util.ResourceLocation;

final class AnimatedResourceStream extends InputStream implements IResource
    {
        public AnimatedResourceStream()
        {
        }

        @Override
		public final int available()
        {
            return this.buffer.remaining();
        }

        @Override
		public final boolean func_110528_c() //hasMetadata
        {
            return this.delegate.func_110528_c();
        }

        @Override
		public final int read()
        {
            // Masking with 255 maps a signed byte to 0..255, so a byte value of -1 cannot be
            // mistaken for end of stream.
            return !this.buffer.hasRemaining() ? -1 : this.buffer.get() & 255;
        }

        @Override
		public final IMetadataSection func_110526_a(String sectionName) //getMetadata
        {
            return sectionName.equals("animation") ? this.animationMetadata : this.delegate.func_110526_a(sectionName);
        }
        
        @Override
		public final ResourceLocation func_177241_a() //getLocation
        {
            return this.delegate.func_177241_a();
        }

        @Override
		public final InputStream func_110527_b() //getInputStream
        {
            return this;
        }
        
        @Override
		public final String func_177240_d()
        {
            return this.delegate.func_177240_d();
        }

        @Override
		public final int read(byte[] bytes, int offset, int length)
        {
            // The check length <= bytes.length - offset avoids the overflow that offset + length
            // could hit with large values.
            if (offset >= 0 && length >= 0 && length <= bytes.length - offset)
            {
                if (length == 0)
                {
                    return 0;
                }
                else if (!this.buffer.hasRemaining())
                {
                    return -1;
                }
                else
                {
                    // Example: with 100 bytes left and length 4096, 100 bytes are copied and 100
                    // is returned; the next call returns -1.
                    int count = Math.min(length, this.buffer.remaining());
                    this.buffer.get(bytes, offset, count);
                    return count;
                }
            }
            else
            {
                throw new IndexOutOfBoundsException();
            }
        }

        /**
         * Each instance allocates a fixed 256 KiB heap buffer.
         */
        public java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(256 * 1024);
        public IResource delegate;
        public IMetadataSection animationMetadata;
    }
