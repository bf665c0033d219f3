package miteren;

/**
 * Carries only the runtime marker annotation; the class has no members.
 */
@RuntimeMarker
public class ElementSkipMarker {

}
