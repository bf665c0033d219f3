package miteren;

enum ModelFormat {
    UNKNOWN,
    PLAIN,
    FORGE,
    BLOCKSTATE,
    ALIAS,
    MISSING,
    ERROR;
    
    /**
     * Holds the constants in declaration order, as one shared array.
     */
    private static ModelFormat[] FORMATS = new ModelFormat[]{UNKNOWN, PLAIN, FORGE, BLOCKSTATE, ALIAS, MISSING, ERROR};
    
}
