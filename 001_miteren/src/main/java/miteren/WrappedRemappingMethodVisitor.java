package miteren;

/**
 * The method remapper that WrappingRemapper puts around each method: the same mapping as
 * RemappingMethodVisitor, at the default api.
 */
final class WrappedRemappingMethodVisitor extends RemappingMethodVisitor {

    WrappedRemappingMethodVisitor(MethodVisitor mv, NameRemapper mapper) {
        super(393216, mv, mapper);
    }
}
