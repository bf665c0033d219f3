/*
 * A strategy for turning operands of several shapes (four ints, a slice of a double array, a state
 * query, an index or a flag) into a result for a sink. The shared instances convert to boolean,
 * int or float, or write into int or float buffers. defaultValue returns null unless a subclass
 * overrides it.
 */
package miteren;

public abstract class OperandHandler {
   public static final OperandHandler toBoolean = new BooleanConverter();
   public static final OperandHandler toInt = new IntConverter();
   public static final OperandHandler toIntBuffer;
   public static final OperandHandler toFloatBuffer;
   public static final OperandHandler toFloat = new FloatConverter();

   static {
      toIntBuffer = new IntBufferWriter();
      toFloatBuffer = new FloatBufferWriter();
      new NullOperand();
   }

   public abstract Object handleInts(int x, int y, int width, int height, Object sink);

   public abstract Object handleDoubles(double[] array, int offset, Object sink);

   public abstract Object handleState(RenderState state, int pname, Object sink);

   public abstract Object handleIndex(int value, Object sink);

   public abstract Object handleFlag(boolean flag, Object sink);

   public Object defaultValue() {
      return null;
   }
}
