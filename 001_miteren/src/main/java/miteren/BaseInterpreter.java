package miteren;

/**
 * Base of the analysis interpreters: see Interpreter.
 */
public abstract class BaseInterpreter implements Interpreter {
}
