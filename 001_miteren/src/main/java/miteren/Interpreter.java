package miteren;

import java.util.List;

/**
 * The value semantics of a data-flow analysis: the values an instruction makes from its operands,
 * and how two values merge where control flow joins. MethodAnalyzer holds one.
 */
public interface Interpreter {

    Sized newValue(Type2 type);

    Sized newOperation(Insn insn) throws TypeMismatchException;

    /** A load, store or stack copy. */
    Sized passThrough(Insn insn, Sized value) throws TypeMismatchException;

    Sized unaryValue(Insn insn, Sized value) throws TypeMismatchException;

    Sized binaryValue(Insn insn, Sized a, Sized b) throws TypeMismatchException;

    Sized ternaryValue(Insn insn, Sized a, Sized b, Sized c) throws TypeMismatchException;

    Sized naryValue(Insn insn, List args) throws TypeMismatchException;

    /** A return instruction: the returned value against the method's return type. */
    void returnOperation(Insn insn, Sized value, Sized expected) throws TypeMismatchException;

    Sized merge(Sized first, Sized second);
}
