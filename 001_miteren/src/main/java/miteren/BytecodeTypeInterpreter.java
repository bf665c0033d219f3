package miteren;

import java.util.List;

/**
 * Type interpreter over bytecode values. Every `Sized` overload casts to `BasicValue` and hands
 * off to the typed overload, so any other `Sized` kind fails with ClassCastException.
 */
public class BytecodeTypeInterpreter extends BaseInterpreter implements Interpreter {

    /**
     * An object type whose internal name is the literal "null". It is set once in the static
     * initializer.
     */
    public static final Type2 NULL_TYPE;
    
    public BytecodeTypeInterpreter() {
    }

    @Override
    public final Sized merge(Sized first, Sized second) {
        // Merging is left wholly to `MiscUtil.merge`; both inputs must be `BasicValue`.
        return MiscUtil.merge((BasicValue) first, (BasicValue) second);
    }

    @Override
    public void returnOperation(Insn insn, Sized value, Sized expected) throws TypeMismatchException {
        this.returnOperation(insn, (BasicValue)value, (BasicValue)expected);
    }
    
    /**
     * Hook for return instructions that does nothing here; subclasses may override it.
     */
    public void returnOperation(Insn insn, BasicValue value, BasicValue expected) throws TypeMismatchException {
    }
    
    @Override
    public final Sized newValue(Type2 type) {
        return MiscUtil.basicValueOf(type);
    }

    @Override
    public final Sized newOperation(Insn insn) throws TypeMismatchException {
        return MiscUtil.newOperation(insn);
    }

    @Override
    public Sized unaryValue(Insn insn, Sized value) throws TypeMismatchException {
        return this.unaryValue(insn, (BasicValue)value);
    }
    
    /**
     * Maps each single-operand opcode to its result value. A null result means the instruction
     * leaves no value. An opcode not listed raises AssertionError, so every opcode that can reach
     * here must have a case.
     */
    public BasicValue unaryValue(Insn insn, BasicValue value) throws TypeMismatchException {
        switch(FcUtils.opcodeOf(insn)) {
            case 116:
            case 132:
            case 136:
            case 139:
            case 142:
            case 145:
            case 146:
            case 147:
                return BasicValue.INT;
            case 117:
            case 133:
            case 140:
            case 143:
                return BasicValue.LONG;
            case 118:
            case 134:
            case 137:
            case 144:
                return BasicValue.FLOAT;
            case 119:
            case 135:
            case 138:
            case 141:
                return BasicValue.DOUBLE;
            case 153:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 170:
            case 171:
            case 172:
            case 173:
            case 174:
            case 175:
            case 176:
            case 179:
                return null;
            case 180:
                return MiscUtil.basicValueOf(MiscUtil.getDescriptorType(((FieldInsn)insn).descriptor));
            case 188:
                // The operand picks the primitive element type, using the values 4 to 11. Any
                // other operand is rejected as a type mismatch rather than an assertion.
                switch(((IntInsnNode)insn).value) {
                    case 4:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[Z"));
                    case 5:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[C"));
                    case 6:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[F"));
                    case 7:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[D"));
                    case 8:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[B"));
                    case 9:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[S"));
                    case 10:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[I"));
                    case 11:
                        return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[J"));
                    default:
                        throw new TypeMismatchException(insn, "Invalid array type");
                }
            case 189:
                // The element type is the object type named by the instruction's string, wrapped
                // in one array level by the leading "[".
                return MiscUtil.basicValueOf(MiscUtil.getDescriptorType("[" + MiscUtil.getObjectType(((TypeInsnNode)insn).value)));
            case 190:
                return BasicValue.INT;
            case 191:
                return null;
            case 192:
                return MiscUtil.basicValueOf(MiscUtil.getObjectType(((TypeInsnNode)insn).value));
            case 193:
                return BasicValue.INT;
            case 194:
            case 195:
            case 198:
            case 199:
                return null;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Always returns null for three-operand instructions.
     */
    public BasicValue ternaryValue(Insn insn, BasicValue a, BasicValue b, BasicValue c) throws TypeMismatchException {
        return null;
    }
    
    @Override
    public Sized ternaryValue(Insn insn, Sized a, Sized b, Sized c) throws TypeMismatchException {
        return this.ternaryValue(insn, (BasicValue)a, (BasicValue)b, (BasicValue)c);
    }

    @Override
    public Sized binaryValue(Insn insn, Sized a, Sized b) throws TypeMismatchException {
        return this.binaryValue(insn, (BasicValue)a, (BasicValue)b);
    }
    
    /**
     * Same contract as the unary form: null for instructions with no result, and AssertionError
     * for any opcode not listed.
     */
    public BasicValue binaryValue(Insn insn, BasicValue a, BasicValue b) throws TypeMismatchException {
        switch(FcUtils.opcodeOf(insn)) {
            case 46:
            case 51:
            case 52:
            case 53:
            case 96:
            case 100:
            case 104:
            case 108:
            case 112:
            case 120:
            case 122:
            case 124:
            case 126:
            case 128:
            case 130:
                return BasicValue.INT;
            case 47:
            case 97:
            case 101:
            case 105:
            case 109:
            case 113:
            case 121:
            case 123:
            case 125:
            case 127:
            case 129:
            case 131:
                return BasicValue.LONG;
            case 48:
            case 98:
            case 102:
            case 106:
            case 110:
            case 114:
                return BasicValue.FLOAT;
            case 49:
            case 99:
            case 103:
            case 107:
            case 111:
            case 115:
                return BasicValue.DOUBLE;
            case 50:
                return BasicValue.REFERENCE;
            case 148:
            case 149:
            case 150:
            case 151:
            case 152:
                return BasicValue.INT;
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 164:
            case 165:
            case 166:
            case 181:
                return null;
            default:
                throw new AssertionError();
        }
    }

    @Override
    public Sized passThrough(Insn insn, Sized value) throws TypeMismatchException {
        return this.passThrough(insn, (BasicValue)value);
    }
    
    /**
     * The value passes through as is, with no copy made.
     */
    public BasicValue passThrough(Insn insn, BasicValue value) throws TypeMismatchException {
        return value;
    }

    @Override
    public Sized naryValue(Insn insn, List args) throws TypeMismatchException {
        return this.callValue(insn, args);
    }
    
    /**
     * Opcode 197 takes its type straight from the entry's name, read as a descriptor. Opcode 186
     * and every other call take the return type of their method descriptor.
     */
    public BasicValue callValue(Insn insn, List values) throws TypeMismatchException {
        int opcode;
        if((opcode = FcUtils.opcodeOf(insn)) == 197) {
            return MiscUtil.basicValueOf(MiscUtil.getDescriptorType(((MultiANewArrayInsnNode)insn).desc));
        } else if(opcode == 186) {
            return MiscUtil.basicValueOf(MiscUtil.getReturnType(((InvokeDynamicInsnNode)insn).descriptor));
        } else {
            return MiscUtil.basicValueOf(MiscUtil.getReturnType(((MethodInsn)insn).descriptor));
        }
    }

    static {
        NULL_TYPE = MiscUtil.getObjectType("null");
    }
}
