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
    public final void reset() {
        this.delegate.reset();
    }
    
    @Override
    public final boolean isFinished() {
        // An excluded transform counts as finished, as it was meant not to run.
        return this.delegate.isFinished() || MiscUtil.isExcluded(this.name);
    }

    @Override
    public final boolean apply(ClassBuilder classNode, MethodNode method) {
        // An excluded name leaves the method untouched and reports no change.
        if (MiscUtil.isExcluded(name)) {
            return false;
        } else {
            return this.delegate.apply(classNode, method);
        }
    }

}
