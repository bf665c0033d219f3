package miteren;

/**
 * Wraps a transform and skips it while `name` is excluded.
 */
final class GuardedTask implements MethodTransform {

    private String name;
    private MethodTransform delegate;
    
    public GuardedTask(String name, MethodTransform transform) {
        this.name = name;
        this.delegate = transform;
    }

    @Override
    public final void begin() {
        this.delegate.begin();
    }
    
    @Override
    public final boolean finish() {
        // The result of the exclusion check is not used, and finish always reports true.
        if(!this.delegate.finish()) {
            MiscUtil.isExcluded(this.name);
        }
        return true;
    }

    @Override
    public final boolean transform(ClassBuilder classNode, MethodNode method) {
        // An excluded name leaves the method untouched and reports no change.
        if (MiscUtil.isExcluded(name)) {
            return false;
        } else {
            return this.delegate.transform(classNode, method);
        }
    }

}
