package miteren.installer;

/**
 * Marks the jar the installer runs from; only its code source is read.
 */
final class MiterenMarker {
}
