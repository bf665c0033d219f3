package miteren.bootstrap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;

import miteren.ConfigBinding;
import miteren.FcUtils;
import miteren.LineParseException;
import miteren.LogTags;
import miteren.NamedItem;
import miteren.NamedNode;
import miteren.TransformerChain;
import miteren.TransformerRouter;
import miteren.TweakConfig;
import miteren.launch.LaunchArgs;
import miteren.launch.Launcher;

/**
 * The core's entry. init runs with only the core on the launcher's loader, so nothing here may
 * touch log4j, guava or game classes: it makes the one instance, which loads the settings, and
 * names the method the launcher calls once the game is on the loader.
 */
public final class FcBootstrap
{
	public static final NamedItem logger = LogTags.MAIN;
	/**
	 * The settings file, relative to the game directory; written from the default on first start.
	 */
	public static final String SETTINGS_FILE = "config/miteren.cfg";

	private static FcBootstrap instance;

	public final TweakConfig config;

	private FcBootstrap(TweakConfig config)
	{
		this.config = config;
	}

	public static String init(LaunchArgs args) throws IOException, LineParseException
	{
		int pos = args.args.indexOf("--gameDir");
		Path gameDir = Paths.get(pos != -1 && pos + 1 < args.args.size() ? args.args.get(pos + 1) : ".");
		Path file = gameDir.resolve(SETTINGS_FILE);

		if (!Files.exists(file))
		{
			Files.createDirectories(file.getParent());
			try (InputStream is = FcBootstrap.class.getResourceAsStream("/miteren/miteren.cfg"))
			{
				Files.copy(is, file);
			}
		}

		try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
		{
			instance = new FcBootstrap(loadConfig(reader));
		}

		// The launch patches and the class-load hooks go on the launcher's loader before any class of
		// the host loads; the core run without the launcher has no loader.
		if (Launcher.getClassLoader() != null)
		{
			Launcher.getClassLoader().registerTransformer(new TransformerRouter());
			Launcher.getClassLoader().registerTransformer(new TransformerChain());
		}

		return "miteren.GameLauncher.launchGame";
	}

	public static FcBootstrap getInstance()
	{
		return instance;
	}

	public static TweakConfig config()
	{
		return instance.config;
	}

	public static TweakConfig loadConfig(BufferedReader reader) throws IOException, LineParseException
	{
		ConfigBinding binding = new ConfigBinding();
		binding.source = parse(reader);
		binding.valueType = TweakConfig.class;
		// a setting the file leaves out or misnames keeps its shipped default
		try (BufferedReader defaults = new BufferedReader(new InputStreamReader(FcBootstrap.class.getResourceAsStream("/miteren/miteren.cfg"), StandardCharsets.UTF_8)))
		{
			binding.value = FcUtils.bindValue(parse(defaults), new TweakConfig(), TweakConfig.class, null);
		}
		binding.load();
		return (TweakConfig) binding.value;
	}

	/**
	 * The settings format: one entry a line, "name: value" or "name:" (its children follow, indented
	 * deeper) or "- value" (a list item); '#' starts a comment line. A line's indentation puts it
	 * under the nearest "name:" line above with less indentation.
	 */
	public static NamedNode parse(BufferedReader reader) throws IOException, LineParseException
	{
		NamedNode root = new NamedNode();
		root.depth = -1;
		Deque<NamedNode> parents = new ArrayDeque<NamedNode>();
		parents.push(root);
		String line;
		int lineNumber = 0;

		while ((line = reader.readLine()) != null)
		{
			lineNumber++;
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#"))
			{
				continue;
			}

			int depth = 0;
			while (line.charAt(depth) == ' ' || line.charAt(depth) == '\t')
			{
				depth++;
			}
			while (parents.peek().depth >= depth)
			{
				parents.pop();
			}

			NamedNode parent = parents.peek();
			if (parent != root && parent.text != null)
			{
				throw new LineParseException(lineNumber, "\"" + parent.name + "\" has a value, so it can't have entries");
			}

			NamedNode node;
			if (text.startsWith("- "))
			{
				node = new NamedNode(text.substring(2).trim());
				parent.entries.add(node);
			}
			else
			{
				int colon = text.indexOf(':');
				if (colon <= 0)
				{
					throw new LineParseException(lineNumber, "expected \"name: value\", \"name:\" or \"- value\", got \"" + text + "\"");
				}
				String value = text.substring(colon + 1).trim();
				node = new NamedNode(value.isEmpty() ? null : value);
				node.name = text.substring(0, colon).trim();
				parent.tags.add(node);
			}
			node.depth = depth;
			parents.push(node);
		}

		return root;
	}
}
