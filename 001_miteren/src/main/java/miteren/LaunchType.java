/*
 * Two launch types; the static block copies both constants into a private array in declaration
 * order.
 */
package miteren;

public enum LaunchType {
    TestVersion, DedicatedServer;

    private static LaunchType[] constants;

    static {
	LaunchType.values();
	LaunchType.constants = new LaunchType[] { LaunchType.TestVersion,
		LaunchType.DedicatedServer };
    }

}
