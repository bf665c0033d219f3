package miteren.launch;

/**
 * Marker for the object set on a loader through LauncherUtils.setDelegate.
 */
public interface ClassDelegate {
}
