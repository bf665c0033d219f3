package miteren.launch;

/**
 * The jar's start. The launcher options decide which main method runs, the installer's or the
 * game's, and it gets the remaining arguments. Main.class also anchors the running jar.
 */
public final class Main {
	public static void main(String[] args) throws Throwable {
		LaunchArgs launchArgs = Launcher.parseArgs(args);

		launchArgs.mainHandle.invoke(launchArgs.args.toArray(new String[0]));
	}
}
