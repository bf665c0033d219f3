/*
 * Declares an empty final class with no fields or methods.
 */
package miteren;

final class LaunchPhaseSwitchMap {
}
