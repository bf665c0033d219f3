package miteren;

/**
 * Base visitor that forwards each call to an optional delegate. With no delegate, void calls do
 * nothing and factory calls return null.
 */
public abstract class ClassVisitorBase {

    public final int api;
    public ClassVisitorBase delegate;
    
    /**
     * Uses the default api level and no delegate.
     */
    public ClassVisitorBase() {
        this(393216, null);
    }
    
    /**
     * The api field is always set to 393216, whatever the api argument is.
     */
    public ClassVisitorBase(int api, ClassVisitorBase delegate) {
        this.api = 393216;
        this.delegate = delegate;
    }

    public void visitNestHost(String nestHost) {
        // Calls made at an api level below 17235968 throw instead of forwarding.
        if(this.api < 17235968) {
            throw new UnsupportedOperationException();
        } else if(this.delegate != null) {
            this.delegate.visitNestHost(nestHost);
        }
    }
    
    public void visitNestMember(String nestMember) {
        // This uses the same api gate as visitNestHost.
        if(this.api < 17235968) {
            throw new UnsupportedOperationException();
        } else if(this.delegate != null) {
            this.delegate.visitNestMember(nestMember);
        }
    }
    
    public void visitClassHeader(int version, int access, String name, String signature, String superName, String[] interfaces) {
        if(this.delegate != null) {
            this.delegate.visitClassHeader(version, access, name, signature, superName, interfaces);            
        }
    }

    public void visitOuterClass(String owner, String name, String descriptor) {
        if(this.delegate != null) {
            this.delegate.visitOuterClass(owner, name, descriptor);
        }
    }
    
    public void visitInnerClass(String name, String outerName, String innerName, int access) {
        if(this.delegate != null) {
            this.delegate.visitInnerClass(name, outerName, innerName, access);
        }
    }

    public FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value) {
        return this.delegate != null?this.delegate.visitFieldDecl(access, name, descriptor, signature, value):null;
    }

    public MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions) {
        return this.delegate != null?this.delegate.visitMethodDecl(access, name, descriptor, signature, exceptions):null;
    }
    
    public ModuleEntryVisitor visitModule(String name, int access, String version) {
        // This method requires an api level of at least 393216.
        if(this.api < 393216) {
            throw new UnsupportedOperationException();
        } else {
            return this.delegate != null?this.delegate.visitModule(name, access, version):null;
        }
    }
    
    public ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible) {
        // This method requires an api level of at least 327680.
        if(this.api < 327680) {
            throw new UnsupportedOperationException();
        } else {
            return this.delegate != null?this.delegate.visitTypeAnnotation(typeRef, typePath, descriptor, visible):null;
        }
    }

    public ChainedVisitor visitAnnotation(String descriptor, boolean visible) {
        return this.delegate != null?this.delegate.visitAnnotation(descriptor, visible):null;
    }
    
    public void visitEnd() {
        if(this.delegate != null) {
            this.delegate.visitEnd();
        }
    }

    public void visitAttribute(NamedEntry attribute) {
        if(this.delegate != null) {
            this.delegate.visitAttribute(attribute);
        }
    }

    public void visitSource(String source, String debug) {
        if(this.delegate != null) {
            this.delegate.visitSource(source, debug);
        }
    }
    
}
