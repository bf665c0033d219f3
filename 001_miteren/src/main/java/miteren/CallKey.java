package miteren;

import java.util.Arrays;

/**
 * Key made of owner, name, handle and arguments. All four must be non-null, or hashCode and equals
 * throw.
 */
public final class CallKey {

    public final String owner;
    public final String name;
    public final MemberReference handle;
    public final Object[] args;

    public CallKey(String owner, String name, MemberReference handle, Object ... args) {
        this.owner = owner;
        this.name = name;
        this.handle = handle;
        this.args = args;
    }

    @Override
    public final String toString() {
        return this.owner + " : " + this.name + ' ' + this.handle + ' ' + Arrays.toString(this.args);
    }
    
    @Override
    public final int hashCode() {
        // Each part is rotated by a different amount before the XOR. Without this, equal hashes in
        // two fields would cancel, and swapping owner and name would give the same key hash.
        return this.owner.hashCode() ^ Integer.rotateLeft(this.name.hashCode(), 8) ^ Integer.rotateLeft(this.handle.hashCode(), 16) ^ Integer.rotateLeft(Arrays.hashCode(this.args), 24);
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof CallKey)) {
            return false;
        } else {
            CallKey other = (CallKey)obj;
            // The arguments are compared element by element, one level deep. Nested arrays inside
            // `args` compare by identity.
            return this.owner.equals(other.owner) && this.name.equals(other.name) && this.handle.equals(other.handle) && Arrays.equals(this.args, other.args);
        }
    }
}
