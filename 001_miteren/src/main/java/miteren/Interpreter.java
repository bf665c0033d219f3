package miteren;

/**
 * An analysis interpreter: see GC.
 */
public interface Interpreter extends GC {
}
