package miteren;

/** A module's requires entry: the module's name, access flags and version. */
public final class ModuleRequireNode {
  public String name;
  public String version;
  public int access;

  /**
   * Parameters come in the order name, access, version, which differs from the field order.
   */
  public ModuleRequireNode(String name, int access, String version) {
    this.name = name;
    this.access = access;
    this.version = version;
  }
}
