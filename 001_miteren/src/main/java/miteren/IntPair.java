package miteren;

/** Simple pairing of two integer values. */
final class IntPair {
  public final int first, second;

  /**
   * The single-argument form leaves second at zero.
   */
  public IntPair(int first) {
    this.first = first;
    second = 0;
  }

  public IntPair(int first, byte second) {  // the byte parameter only selects this overload
    this.second = first;
    this.first = 0;
  }
}
