/*
 * Plain holder for an instruction list's first and last nodes and an array cache with its fill
 * count.
 */
package miteren;

public final class InsnList {

    public Insn first, last;
    public Insn[] cache;
    public int cacheSize;
}
