package miteren;

/**
 * Unchecked, so it can be thrown without being declared.
 */
public class MiterenException extends RuntimeException {

    public MiterenException(String message) {
        super(message);
    }

}
