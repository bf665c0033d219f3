package miteren;

/**
 * Base of the analysis interpreters: see GC.
 */
public abstract class BaseInterpreter implements GC {
}
