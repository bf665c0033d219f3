package miteren;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * One chunk program: the vertex shader with one fragment shader; blockTex reads texture unit 0
 * and lightTex unit 1.
 */
final class ChunkShader
{
	public final int programId;

	ChunkShader(String vertex, String fragment)
	{
		programId = GL20.glCreateProgram();
		GL20.glAttachShader(programId, compile(GL20.GL_VERTEX_SHADER, vertex));
		GL20.glAttachShader(programId, compile(GL20.GL_FRAGMENT_SHADER, fragment));
		GL20.glLinkProgram(programId);
		if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == GL11.GL_FALSE)
		{
			throw new IllegalStateException("chunk shader link: " + GL20.glGetProgramInfoLog(programId, 4096));
		}
		GL20.glUseProgram(programId);
		GL20.glUniform1i(GL20.glGetUniformLocation(programId, "blockTex"), 0);
		GL20.glUniform1i(GL20.glGetUniformLocation(programId, "lightTex"), 1);
		GL20.glUseProgram(0);
	}

	private static int compile(int type, String source)
	{
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE)
		{
			throw new IllegalStateException("chunk shader compile: " + GL20.glGetShaderInfoLog(shader, 4096));
		}
		return shader;
	}
}
