/*
 * Sets up client-side platform access. Construction caps the render distance unless
 * KnownMod.OptiFine is loaded, then installs four GLSL sources into ClientHooks: one vertex shader
 * and solid, alpha-tested and blended fragment shaders. Files in a "shader" directory are used
 * only when all four exist and load; otherwise the built-in sources are installed. The player and
 * thread checks read from the client and from the FMLCommonHandler server instance.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ChunkProviderClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;

/**
 * Client-side platform access
 */

public class ClientPlatform implements PlatformAccess
{
	static
	{
		MiscUtil.findFieldOfType(ChunkProviderClient.class, Long2ObjectMap.class);
	}
	
	
	/**
	 * Initialize the necessary stuff
	 */
	
	public ClientPlatform()
	{
		// When the KnownMod.OptiFine check reports it loaded, the render distance is left
		// untouched.
		if (!FcUtils.isModLoaded(KnownMod.OptiFine))
		{
			final int renderDistance = MiscUtil.resolveRenderDistance(FcBootstrap.getInstance().config.transparentTweaks.maxViewDistance);
			
			GameSettings.Options.RENDER_DISTANCE.func_148263_a(renderDistance);
			
			// The current value is lowered only when it is above the cap. With a cap of 12, a
			// value of 16 becomes 12 and a value of 8 stays 8.
			if (Minecraft.func_71410_x().field_71474_y.field_151451_c > renderDistance)
			{
				Minecraft.func_71410_x().field_71474_y.field_151451_c = renderDistance;
			}
		}
		
		//Shader sources from the "shader" directory take precedence when all of them are present
		final Path shaderDirectory = Paths.get("shader"), vertexFile, solidFile, alphaFile, blendFile;
		
		// The && chain assigns each path only if the check before it passed, so the block runs
		// only when every path is assigned. If any file is missing, control drops to the built-in
		// sources.
		if (Files.isDirectory(shaderDirectory) && Files.isRegularFile(vertexFile = shaderDirectory.resolve("wr.vert")) && Files.isRegularFile(solidFile = shaderDirectory.resolve("wr-solid.frag")) && Files.isRegularFile(alphaFile = shaderDirectory.resolve("wr-alpha.frag")) && Files.isRegularFile(blendFile = shaderDirectory.resolve("wr-blend.frag")))
		{
			try
			{
				// Arguments go in the order vertex, solid, alpha, blend, which is the same order
				// as the built-in call. All four files are read before the call, so a read failure
				// installs nothing here.
				ClientHooks.setShaderSources(new String(Files.readAllBytes(vertexFile), StandardCharsets.UTF_8), new String(Files.readAllBytes(solidFile), StandardCharsets.UTF_8), new String(Files.readAllBytes(alphaFile), StandardCharsets.UTF_8), new String(Files.readAllBytes(blendFile), StandardCharsets.UTF_8));
				// Returning skips the built-in sources below.
				return;
			}
			
			catch (IOException error)
			{
				error.printStackTrace();
			}
			
			catch (Exception error)
			{
				// After any failure the stack trace is printed and the built-in sources are
				// installed instead.
				error.printStackTrace();
			}
		}
		
		// With COMPACT_LAYOUT the vertex w carries a packed light-map coordinate, and mod(x +
		// 65536, 65536) makes it unsigned. For w = -256 the unsigned value is 65280, which gives T
		// = 255 and S = 0; for w = 4660 it gives T = 18 and S = 52. The light map is sampled at
		// coord/256 + 8/256. With VERTEX_LIGHT_MAP that sampling happens in the vertex shader;
		// otherwise the coordinate is passed on through gl_TexCoord[1]. The solid shader writes
		// alpha 1, the alpha shader discards alpha at or below 0.5, and the blend shader discards
		// at or below 0.1 and keeps the tinted alpha.
		ClientHooks.setShaderSources(
		"#version 110\n" +
		
		"#ifdef VERTEX_LIGHT_MAP\n" +
			"uniform sampler2D lightTex;\n" +
			"varying vec3 lightMapColor;\n" +
		"#endif\n" +

		"void main(void) {\n" +
			"#ifdef COMPACT_LAYOUT\n" +
				"\tgl_Position = gl_ModelViewProjectionMatrix * vec4(gl_Vertex.xyz, 1);\n" +
			"#else\n" +
				"\tgl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
			"#endif\n" +

			"\tgl_FrontColor = gl_Color;\n" +

			"#ifdef COMPACT_LAYOUT\n" +
				"\t#ifdef COMPACT_UV_OFFSET\n" +
					"\t\tgl_TexCoord[0] = vec4(mod(gl_MultiTexCoord0.st + vec2(65536.), vec2(65536.)) / vec2(COMPACT_UV_SCALE) + vec2(COMPACT_UV_OFFSET), 0, 1);\n" +
				"\t#else\n" +
					"\t\tgl_TexCoord[0] = vec4(mod(gl_MultiTexCoord0.st + vec2(65536.), vec2(65536.)) / vec2(COMPACT_UV_SCALE), 0, 1);\n" +
				"\t#endif\n" +

			"\tfloat lightMapSTUnsigned = mod(gl_Vertex.w + 65536., 65536.);\n" +
			"\tfloat lightMapT = floor(lightMapSTUnsigned / 256.);\n" +
			"\tvec2 lightMapCoord = vec2(lightMapSTUnsigned - lightMapT * 256., lightMapT);\n" +

			"\t#ifdef VERTEX_LIGHT_MAP\n" +
				"\t\tlightMapColor = texture2D(lightTex, lightMapCoord * (1. / 256.) + (8. / 256.)).rgb;\n" +
			"\t#else\n" +
				"\t\tgl_TexCoord[1] = vec4(lightMapCoord, 0, 1);\n" +
			"\t#endif\n" +
			"#else\n" +
				"\tgl_TexCoord[0] = gl_MultiTexCoord0;\n" +

				"\t#ifdef VERTEX_LIGHT_MAP\n" +
					"\t\tlightMapColor = texture2D(lightTex, gl_MultiTexCoord1.st * (1. / 256.) + (8. / 256.)).rgb;\n" +
				"\t#else\n" +
					"\t\tgl_TexCoord[1] = gl_MultiTexCoord1;\n" +
				"\t#endif\n" +
			"#endif\n" +
		"}",
		
		"#version 110\n" +
		"uniform sampler2D blockTex;\n" +
		"#ifdef VERTEX_LIGHT_MAP\n" +
			"varying vec3 lightMapColor;\n" +
		"#else\n" +
			"uniform sampler2D lightTex;\n" +
		"#endif\n" +
		"void main(void) {\n" +
			"\tvec3 color = texture2D(blockTex, gl_TexCoord[0].st).rgb;\n" +

		"#ifdef VERTEX_LIGHT_MAP\n" +
			"\tcolor *= lightMapColor;\n" +
		"#else\n" +
			"\tcolor *= texture2D(lightTex, gl_TexCoord[1].st * (1. / 256.) + (8. / 256.)).rgb;\n" +
		"#endif\n" +

			"\tcolor *= gl_Color.rgb;\n" +
			"\tgl_FragColor = vec4(color, 1.);\n" +
		"}",
		
		"#version 110\n" +
		"uniform sampler2D blockTex;\n" +
		"#ifdef VERTEX_LIGHT_MAP\n" +
			"varying vec3 lightMapColor;\n" +
		"#else\n" +
			"uniform sampler2D lightTex;\n" +
		"#endif\n" +
		"void main(void) {\n" +
			"\tvec4 baseColor = texture2D(blockTex, gl_TexCoord[0].st);\n" +
			"\tif (baseColor.a <= 0.5) discard;\n" +
			"\tvec3 color = baseColor.rgb;\n" +

		"#ifdef VERTEX_LIGHT_MAP\n" +
			"\tcolor *= lightMapColor;\n" +
		"#else\n" +
			"\tcolor *= texture2D(lightTex, gl_TexCoord[1].st * (1. / 256.) + (8. / 256.)).rgb;\n" +
		"#endif\n" +

			"\tcolor *= gl_Color.rgb;\n" +
			"\tgl_FragColor = vec4(color, 1.);\n" +
		"}",
		
		"#version 110\n" +
		"uniform sampler2D blockTex;\n" +
		"#ifdef VERTEX_LIGHT_MAP\n" +
			"varying vec3 lightMapColor;\n" +
		"#else\n" +
			"uniform sampler2D lightTex;\n" +
		"#endif\n" +
		"void main(void) {\n" +
			"\tvec4 color = texture2D(blockTex, gl_TexCoord[0].st);\n" +
			"\tif (color.a <= 0.1) discard;\n" +
		"#ifdef VERTEX_LIGHT_MAP\n" +
			"\tcolor.rgb *= lightMapColor;\n" +
		"#else\n" +
			"\tcolor.rgb *= texture2D(lightTex, gl_TexCoord[1].st * (1. / 256.) + (8. / 256.)).rgb;\n" +
		"#endif\n" +
			"\tcolor *= gl_Color;\n" +
			"\tgl_FragColor = color;\n" +
		"}");
	}

	
	/**
	 * Get the local player
	 * @return The client player
	 */
	
	@Override
	public final EntityPlayer getPlayer()
	{
		return Minecraft.func_71410_x().field_71439_g;
	}
	
	
	@Override
	public final boolean isClientThread()
	{
		return Minecraft.func_71410_x().func_152345_ab();
	}
	
	
	/**
	 * @return True if a server instance exists and its check passes
	 */
	
	@Override
	public final boolean isServerThread()
	{
		final MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
		// Returns false when there is no server instance, instead of dereferencing null.
		return	(server != null && server.func_152345_ab());
	}
}
