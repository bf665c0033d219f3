package miteren;

/** A member's name, access flags and descriptor. */
public final class MemberInfo {
  public String name;
  public String descriptor;
  public int access;

  /**
   * Parameters come in the order name, access, descriptor, which differs from the field order.
   */
  public MemberInfo(String name, int access, String descriptor) {
    this.name = name;
    this.access = access;
    this.descriptor = descriptor;
  }
}
