package miteren;

/**
 * Member description. `position` is the only field that can be set after construction.
 */
abstract class MemberInfo4 {

    public final int access;
    public final int slot;
    public final String owner;
    public final String descriptor;
    public final String signature;
    public int position;
    public final long value;
    
    public MemberInfo4(int access, int slot, String owner, String descriptor, String signature, long value) {
        this.access = access;
        this.slot = slot;
        this.owner = owner;
        this.descriptor = descriptor;
        this.signature = signature;
        this.value = value;
    }
}
