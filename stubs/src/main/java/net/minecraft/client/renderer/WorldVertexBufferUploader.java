// Stand-in for the host's vertex uploader: only the members the project's files call. It draws the
// builder's vertices with GL's immediate mode, which the host does from a vertex array.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class WorldVertexBufferUploader {
	public void func_181679_a(BufferBuilder buffer) {
		if (buffer.func_178989_h() > 0) {
			GL11.glBegin(buffer.mode);
			for (int i = 0; i < buffer.func_178989_h(); i++) {
				float[] v = buffer.vertices[i];
				GL11.glTexCoord2f(v[3], v[4]);
				GL11.glVertex3f(v[0], v[1], v[2]);
			}
			GL11.glEnd();
		}
		buffer.func_178965_a();
	}
}
