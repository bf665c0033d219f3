/*
 * Mutable record of member data; position and index start at -1, the other fields at zero or null.
 */
package miteren;

import java.util.Map;

final class MemberInfo2 {

    public int position;

    public byte kind;

    public int index;

    public short count;

    public byte flags;

    public Map annotations;

    public String label;

    public MemberInfo2() {
        this.position = -1;
        this.index = -1;
    }

}
