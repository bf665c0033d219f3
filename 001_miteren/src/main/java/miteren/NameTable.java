package miteren;

public class NameTable {

    /**
     * The name table is built once, when the class is initialized.
     */
    public static final String[][] NAMES = GlEnumNames.createNames();
    
    public NameTable() {
    }

}
