package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Records a class's module declaration: its name, flags and version, then what the module
 * visitor calls bring in. Requires are ModuleRequireNode entries; exports, opens and provides are the
 * arrays as visited, the first element being the package or service.
 */
public final class ModuleNode extends ModuleEntryVisitor {

    public String name;
    public int access;
    public String version;
    public String mainClass;
    public List packages = new ArrayList();
    public List requires = new ArrayList();
    public List exports = new ArrayList();
    public List opens = new ArrayList();
    public List uses = new ArrayList();
    public List provides = new ArrayList();

    public ModuleNode(String name, int access, String version) {
        this.name = name;
        this.access = access;
        this.version = version;
    }

    @Override
    public final void visitLabel(String mainClass) {
        this.mainClass = mainClass;
    }

    @Override
    public final void visitName(String packaze) {
        packages.add(packaze);
    }

    @Override
    public final void visitField(String module, int access, String version) {
        requires.add(new ModuleRequireNode(module, access, version));
    }

    @Override
    public final void visitAnnotation(String packaze, int access, String... modules) {
        exports.add(new Object[] { packaze, access, modules });
    }

    @Override
    public final void visitMethod(String packaze, int access, String... modules) {
        opens.add(new Object[] { packaze, access, modules });
    }

    @Override
    public final void visitType(String service) {
        uses.add(service);
    }

    @Override
    public final void visitArray(String service, String... providers) {
        provides.add(new Object[] { service, providers });
    }

    @Override
    public final void visitEnd() {
    }
}
