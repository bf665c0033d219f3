package miteren;

public abstract class OperandHandler {
   /**
    * Shared handlers are created once, when the class is initialised.
    */
   public static final OperandHandler primaryHandler = new IntOperand();
   public static final OperandHandler secondaryHandler = new IntConverter();
   public static final OperandHandler tertiaryHandler;
   public static final OperandHandler quaternaryHandler;
   public static final OperandHandler quinaryHandler = new FloatConverter();

   static {
      tertiaryHandler = new IntBufferWriter();
      quaternaryHandler = new FloatBufferWriter();
      // Constructed only for its side effects and not stored.
      new NullOperand();
   }

   public abstract Object handleInts(int opcode, int operand, int index, int context, Object source);

   public abstract Object handleDoubles(double[] array, int index, Object source);

   public abstract Object handleState(RenderState state, int index, Object source);

   public abstract Object handleIndex(int index, Object source);

   public abstract Object handleFlag(boolean flag, Object source);

   /**
    * Returns null unless a subclass overrides it.
    */
   public Object defaultValue() {
      return null;
   }
}
