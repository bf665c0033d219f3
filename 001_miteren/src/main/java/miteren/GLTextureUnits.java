/*
 * Mirrors the GL13 texture-unit calls into a recorded render state. A call that passes its checks
 * updates the current RenderState, then appends an encoded command to the state's owner
 * BufferChain. When listChanges is set, the affected entry is marked dirty. activeTexture also
 * copies the zero-based unit index into GlStateManager.
 */
package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.renderer.GlStateManager;

@RuntimeMarker
public class GLTextureUnits {
	// 33984 is GL_TEXTURE0
	public static void multiTexCoord(int texture, float s, float t) {
		RenderState state;
		TextureState texUnit = GL.textureAt(state = GL.currentState(), texture);

		if (state.listChanges != null) {
			// The entry index is texture minus GL_TEXTURE0, so 33985 marks entry 1.
			GL.optionsAt(state.listChanges, texture - 33984).dirty = true;
		}

		texUnit.texCoordS = s;
		texUnit.texCoordT = t;
		BufferChain owner;
		// Reserves 12 bytes: the int unit plus two floats, 4 bytes each.
		ByteBuffer buf = GL.beginCommand(owner = state.owner, GLCommand.GL13_MULTI_TEX_COORD_2F, 12);
		buf.putInt(texture);
		buf.putFloat(s);
		buf.putFloat(t);
		// Runs once the payload is written, ending the command that beginCommand started.
		BufferChain.writeSegmentLength(owner);
	}

	public static void activeTexture(int texture) {
		RenderState state = GL.currentState();

		// Values below GL_TEXTURE0 record error 1280 and leave the state and the command stream
		// untouched.
		if (texture < 33984) {
			GL.recordError(state, 1280, "invalid texture for glActiveTexture: %d", texture);
			return;
		}

		if (state.listChanges != null) {
			state.listChanges.dirty = true;
		}

		GL.setActiveTexture(state, texture);
		// Keeps GlStateManager's field in step with the zero-based unit index.
		GlStateManager.field_179162_o = texture - 33984;
		GL.emitInt(state.owner, GLCommand.GL13_ACTIVE_TEXTURE, texture);
	}

	public static void clientActiveTexture(int texture) {
		RenderState state = GL.currentState();

		if (texture < 33984) {
			GL.recordError(state, 1280, "invalid texture for glClientActiveTexture: %d", texture);
			return;
		}

		GL.setClientActiveTexture(state, texture);
		GL.emitInt(state.owner, GLCommand.GL13_CLIENT_ACTIVE_TEXTURE, texture);
	}
}
