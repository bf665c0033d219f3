package miteren.installer;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The installer's start. With no arguments and a display it opens the wizard; otherwise the
 * console install runs. "-x" and "--x" are options, keys lower-cased, taking the next argument as
 * value unless it starts with '-'; the rest are positional.
 */
public final class Main {
	public static void main(String[] args) {
		if (args.length == 0 && !GraphicsEnvironment.isHeadless()) {
			Installer.launchGui();
			return;
		}

		List<String> positional = new ArrayList<>();
		Map<String, String> opts = new HashMap<>();

		for (int i = 0; i < args.length; i++) {
			String arg = args[i];

			if (arg.startsWith("-")) {
				String key = arg.substring(arg.startsWith("--") ? 2 : 1).toLowerCase(Locale.ENGLISH);
				String value = i + 1 < args.length && !args[i + 1].startsWith("-") ? args[++i] : null;

				opts.put(key, value);
			} else {
				positional.add(arg);
			}
		}

		Installer.runCli(positional, opts);
	}
}
