/*
 * A class visitor that copies a class's superclass and interfaces into a MethodMatchResult. It
 * also stores the access flags of the method whose name and descriptor both match the ones given.
 * It never returns a method visitor.
 */
package miteren;

final class MethodMatcher extends ClassVisitorBase
{
    private String name;
    private String desc;
    private MethodMatchResult target;

    public MethodMatcher (MethodMatchResult options, String name,
    String desc)
    {
        super ();
        this.target = options;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public final void visitClassHeader (int version, int access, String name,
    String signature, String superName, String [] interfaces)
    {
        this.target.superName = superName;
        this.target.interfaces = interfaces;
    }

    @Override
    public final MethodVisitor visitMethodDecl (int access, String name,
    final String desc, String signature, String [] exceptions)
    {
        if (name.equals (this.name) && desc.equals (this.desc))
            target.methodAccess = access;
        return null;
    }
}
