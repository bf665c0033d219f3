/*
 * Records a subroutine's owner label, a list of JumpInsnNode entries starting with the given one,
 * and one visited flag per instruction of the method. The copy constructor gives the new object
 * its own entry list and visited array, so marking one copy leaves the other unchanged.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

final class Subroutine
{
    public final LabelNode owner;
    public final List       entries;
    public final boolean[]  visited;

    public Subroutine(LabelNode owner, int methodSize, JumpInsnNode caseHandler)
    {
        this.owner = owner;
        this.visited = new boolean[methodSize];
        this.entries = new ArrayList();
        this.entries.add(caseHandler);
    }

    public Subroutine(Subroutine copyFrom)
    {
        this.owner = copyFrom.owner;
        this.visited = new boolean[copyFrom.visited.length];
        this.entries = new ArrayList(copyFrom.entries);
        System.arraycopy(copyFrom.visited,
                         0,
                         this.visited,
                         0,
                         copyFrom.visited.length);
    }
}
