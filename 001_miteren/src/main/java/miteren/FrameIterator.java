/*
 * Cursor over the frames of a StateHolder; each next call is handed to FcUtils.nextFrame with this
 * cursor, which keeps its own source reference.
 */
package miteren;

public final class FrameIterator extends StateCursor {
  @Override
  public final Object next() {
    return FcUtils.nextFrame(this);
  }
  
  public FrameIterator(StateHolder source) {
    this(source, (byte)0);
  }
  
  private FrameIterator(StateHolder source, byte marker) {
    super(source, (byte)0);
    this.source = source;
  }
  
  public final StateHolder source;
}
