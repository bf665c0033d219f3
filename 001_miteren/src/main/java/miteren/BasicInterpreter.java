package miteren;

import java.util.List;

/**
 * The checking interpreter: before making a value, each instruction's operands are checked
 * against the kinds the instruction takes, and a mismatch throws TypeMismatchException.
 */
public class BasicInterpreter extends BytecodeTypeInterpreter {

    @Override
    public BasicValue passThrough(Insn insn, BasicValue value) throws TypeMismatchException {
        BasicValue expected;
        switch (FcUtils.opcodeOf(insn)) {
            case 21: case 54: // ILOAD, ISTORE
                expected = BasicValue.INT;
                break;
            case 22: case 55: // LLOAD, LSTORE
                expected = BasicValue.LONG;
                break;
            case 23: case 56: // FLOAD, FSTORE
                expected = BasicValue.FLOAT;
                break;
            case 24: case 57: // DLOAD, DSTORE
                expected = BasicValue.DOUBLE;
                break;
            case 25: // ALOAD
                expected = BasicValue.REFERENCE;
                break;
            case 58: // ASTORE: a reference or a return address
                if (value != BasicValue.REFERENCE && value != BasicValue.RETURN_ADDRESS) {
                    throw new TypeMismatchException(insn, null, "an object reference or a return address", value);
                }
                return value;
            default:
                return value;
        }
        check(insn, "Argument 1", expected, value);
        return value;
    }

    @Override
    public BasicValue unaryValue(Insn insn, BasicValue value) throws TypeMismatchException {
        BasicValue expected;
        switch (FcUtils.opcodeOf(insn)) {
            case 116: case 132: case 133: case 134: case 135: case 145: case 146: case 147:
            case 153: case 154: case 155: case 156: case 157: case 158: case 170: case 171:
            case 172: case 188: case 189:
                expected = BasicValue.INT;
                break;
            case 118: case 139: case 140: case 141: case 174:
                expected = BasicValue.FLOAT;
                break;
            case 117: case 136: case 137: case 138: case 173:
                expected = BasicValue.LONG;
                break;
            case 119: case 142: case 143: case 144: case 175:
                expected = BasicValue.DOUBLE;
                break;
            case 180: case 190: case 191: case 192: case 193: case 194: case 195: case 198: case 199: case 176:
                expected = BasicValue.REFERENCE;
                break;
            case 179: // PUTSTATIC
                expected = (BasicValue) newValue(MiscUtil.getDescriptorType(((FieldInsn) insn).descriptor));
                break;
            default:
                throw new AssertionError();
        }
        check(insn, "Argument 1", expected, value);
        return super.unaryValue(insn, value);
    }

    @Override
    public BasicValue binaryValue(Insn insn, BasicValue a, BasicValue b) throws TypeMismatchException {
        BasicValue expectedA;
        BasicValue expectedB;
        switch (FcUtils.opcodeOf(insn)) {
            case 46: case 47: case 48: case 49: case 50: case 51: case 52: case 53:
                expectedA = BasicValue.REFERENCE;
                expectedB = BasicValue.INT;
                break;
            case 96: case 100: case 104: case 108: case 112: case 120: case 122: case 124: case 126: case 128: case 130:
            case 159: case 160: case 161: case 162: case 163: case 164:
                expectedA = expectedB = BasicValue.INT;
                break;
            case 98: case 102: case 106: case 110: case 114: case 149: case 150:
                expectedA = expectedB = BasicValue.FLOAT;
                break;
            case 97: case 101: case 105: case 109: case 113: case 127: case 129: case 131: case 148:
                expectedA = expectedB = BasicValue.LONG;
                break;
            case 121: case 123: case 125: // LSHL, LSHR, LUSHR
                expectedA = BasicValue.LONG;
                expectedB = BasicValue.INT;
                break;
            case 99: case 103: case 107: case 111: case 115: case 151: case 152:
                expectedA = expectedB = BasicValue.DOUBLE;
                break;
            case 165: case 166: // IF_ACMPEQ, IF_ACMPNE
                expectedA = expectedB = BasicValue.REFERENCE;
                break;
            case 181: // PUTFIELD
                expectedA = BasicValue.REFERENCE;
                expectedB = (BasicValue) newValue(MiscUtil.getDescriptorType(((FieldInsn) insn).descriptor));
                break;
            default:
                throw new AssertionError();
        }
        check(insn, "First argument", expectedA, a);
        check(insn, "Second argument", expectedB, b);
        return super.binaryValue(insn, a, b);
    }

    @Override
    public BasicValue ternaryValue(Insn insn, BasicValue a, BasicValue b, BasicValue c) throws TypeMismatchException {
        BasicValue expected;
        switch (FcUtils.opcodeOf(insn)) {
            case 79: case 84: case 85: case 86: // IASTORE, BASTORE, CASTORE, SASTORE
                expected = BasicValue.INT;
                break;
            case 80:
                expected = BasicValue.LONG;
                break;
            case 81:
                expected = BasicValue.FLOAT;
                break;
            case 82:
                expected = BasicValue.DOUBLE;
                break;
            case 83:
                expected = BasicValue.REFERENCE;
                break;
            default:
                throw new AssertionError();
        }
        check(insn, "First argument", BasicValue.REFERENCE, a);
        check(insn, "Second argument", BasicValue.INT, b);
        check(insn, "Third argument", expected, c);
        return super.ternaryValue(insn, a, b, c);
    }

    @Override
    public BasicValue callValue(Insn insn, List values) throws TypeMismatchException {
        int opcode = FcUtils.opcodeOf(insn);
        if (opcode == 197) {
            for (int i = 0; i < values.size(); i++) {
                check(insn, "Argument " + (i + 1), BasicValue.INT, (Sized) values.get(i));
            }
        } else {
            int i = 0;
            if (opcode != 184 && opcode != 186) {
                check(insn, "Method owner", BasicValue.REFERENCE, (Sized) values.get(i++));
            }
            String desc = opcode == 186 ? ((InvokeDynamicInsnNode) insn).descriptor : ((MethodInsn) insn).descriptor;
            for (Type2 arg : FcUtils.argumentTypes(desc)) {
                check(insn, "Argument " + i, newValue(arg), (Sized) values.get(i++));
            }
        }
        return super.callValue(insn, values);
    }

    @Override
    public void returnOperation(Insn insn, BasicValue value, BasicValue expected) throws TypeMismatchException {
        check(insn, "Incompatible return type", expected, value);
    }

    private static void check(Insn insn, String message, Sized expected, Sized value) throws TypeMismatchException {
        if (!expected.equals(value)) {
            throw new TypeMismatchException(insn, message, expected, value);
        }
    }
}
