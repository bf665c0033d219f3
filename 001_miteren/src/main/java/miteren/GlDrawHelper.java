/*
 * Records GL14 blend and multi-draw calls as commands in the current RenderState's BufferChain
 * instead of calling OpenGL directly. setBlendFuncSeparate also copies its four factors into
 * GlStateManager's blend state before emitting. multiDrawArrays first checks its input, recording
 * GL errors for misuse, then copies the first and count buffers into one variable-length command.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

@RuntimeMarker
public class GlDrawHelper
{
	public static void setBlendFuncSeparate(int srcFactor1, int dstFactor1, int srcFactor2, int dstFactor2)
	{
		RenderState state = GL.currentState();
		GlStateManager.BlendState blend;
		(blend = GlStateManager.field_179157_e).field_179211_b = srcFactor1;
		blend.field_179212_c = dstFactor1;
		blend.field_179209_d = srcFactor2;
		blend.field_179210_e = dstFactor2;
		GL.emit(state.owner, GLCommand.GL14_BLEND_FUNC_SEPARATE, srcFactor1, dstFactor1, srcFactor2, dstFactor2);
	}

	public static void multiDrawArrays(int mode, IntBuffer piFirst, IntBuffer piCount)
	{
		RenderState ctx;
		// A primitive mode other than -1 means a glBegin is open.
		if((ctx = GL.currentState()).primitiveMode != -1)
		{
			GL.recordError(ctx, GL11.GL_INVALID_OPERATION, "glMultiDrawArrays within glBegin..glEnd");
			return;
		}
		// Accepts GL_POINTS (0) through GL_POLYGON (9); any other mode records GL_INVALID_ENUM and
		// emits nothing.
		if(mode < 0 || mode > 9)
		{
			GL.recordError(ctx, GL11.GL_INVALID_ENUM, "invalid mode for glMultiDrawArrays: %d", mode);
			return;
		}
		// Only piFirst.remaining() entries are read from each buffer, so extra piCount entries are
		// ignored while a shorter piCount is rejected.
		if(piFirst.remaining() > piCount.remaining())
		{
			throw new IllegalArgumentException("piCount has less remaining elements than piFirst");
		}
		if(!piFirst.hasRemaining())
		{
			return;
		}
		if(ctx.compilingList == 0)
		{
			GL.updateListState(ctx, false);
		}
		// With vertexArrayBinding 0, every enabled vertex, color, normal or texture-coordinate
		// array needs a nonzero VBO, or UnsupportedOperationException is thrown.
		if(ctx.vertexArrayBinding == 0)
		{
			if((ctx.vertexVbo == 0 && FcUtils.contains(ctx.enabledCaps, GL11.GL_VERTEX_ARRAY)) || (ctx.colorVbo == 0 && FcUtils.contains(ctx.enabledCaps, GL11.GL_COLOR_ARRAY)) || (ctx.normalVbo == 0 && FcUtils.contains(ctx.enabledCaps, GL11.GL_NORMAL_ARRAY)))
			{
				throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
			}
			TextureState tex;
			// The bound is inclusive, so units 0 through maxTextureUnit are all checked.
			for(int i = 0, m = GL.maxTextureUnit(ctx); i <= m; i++)
			{
				if((tex = ctx.textureUnits[i]).vbo == 0 && FcUtils.contains(tex.clientStates, GL11.GL_TEXTURE_COORD_ARRAY))
				{
					throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
				}
			}
		}
		int count;
		BufferChain bc;
		ByteBuffer buf;
		// Write args and command opcode
		buf = GL.beginCommand(bc = ctx.owner, GLCommand.GL14_MULTI_DRAW_ARRAYS, 8 + ((count = piFirst.remaining()) << (2 + 1)));
		buf.putInt(mode);
		buf.putInt(count);
		int pos = piFirst.position();
		for(int i = 0; i < count; i++)
		{
			buf.putInt(piFirst.get());
		}
		// Restores the position that the relative get() calls advanced, so the caller's buffer
		// looks unread.
		piFirst.position(pos);
		pos = piCount.position();
		for(int i = 0; i < count; i++)
		{
			buf.putInt(piCount.get());
		}
		piCount.position(pos);
		// Called only after the whole payload is in the buffer.
		BufferChain.writeSegmentLength(bc);
	}

	public static void setBlendEquation(int mode)
	{
		GL.emitInt(GL.currentState().owner, GLCommand.GL14_BLEND_EQUATION, mode);
	}

	public static void setBlendColor(float red, float green, float blue, float alpha)
	{
		GL.emit(GL.currentState().owner, GLCommand.GL14_BLEND_COLOR, red, green, blue, alpha);
	}
}
