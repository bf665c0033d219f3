package miteren.launch;

import java.lang.invoke.MethodHandle;
import java.util.List;

/**
 * Mutable launch state passed to the miteren init and post-init methods.
 */
public class LaunchArgs {
	public List<String> args;
	public String mainClass;
	public MethodHandle mainHandle;
}
