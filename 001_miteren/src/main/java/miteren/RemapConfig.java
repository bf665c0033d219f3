package miteren;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The deobfuscation names of a development environment: an SRG file (lines "CL: from to",
 * "FD: owner/from owner/to", "MD: owner/from desc owner/to desc") named, as the build tools of the
 * host name it, by the property net.minecraftforge.gradle.GradleStart.srg.srg-mcp. Without it no
 * name maps. A name that does not map comes back as the same instance. ClassNameRemapper loads it
 * before it maps a name: a class loaded while it maps one would be mapped through it again.
 */
final class RemapConfig
{
	static final String FILE_PROPERTY = "net.minecraftforge.gradle.GradleStart.srg.srg-mcp";

	static void load()
	{
		String file = System.getProperty(FILE_PROPERTY);
		if (file != null)
		{
			try (BufferedReader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8))
			{
				read(reader);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}

	static void read(BufferedReader reader) throws IOException
	{
		String line;
		while ((line = reader.readLine()) != null)
		{
			String[] parts = line.trim().split(" ");
			if (parts[0].equals("CL:") && parts.length == 3)
			{
				MappingTable.classes.put(parts[1], parts[2]);
			}
			else if (parts[0].equals("FD:") && parts.length == 3)
			{
				MappingTable.fields.put(simpleName(parts[1]), simpleName(parts[2]));
			}
			else if (parts[0].equals("MD:") && parts.length == 5)
			{
				MappingTable.methods.put(simpleName(parts[1]), simpleName(parts[3]));
			}
		}
	}

	private static String simpleName(String member)
	{
		return member.substring(member.lastIndexOf('/') + 1);
	}

	static String map(String name)
	{
		String mapped = MappingTable.classes.get(name);
		return mapped == null ? name : mapped;
	}

	static String unmap(String name)
	{
		for (Map.Entry<String, String> e : MappingTable.classes.entrySet())
		{
			if (e.getValue().equals(name))
			{
				return e.getKey();
			}
		}
		return name;
	}

	static String mapField(String owner, String name)
	{
		return MappingTable.mapField(null, owner, name);
	}

	static String mapMethod(String owner, String name, String desc)
	{
		return MappingTable.mapMethod(owner, name, desc);
	}
}
