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

  public IntPair(int second, byte unused) {  // the byte parameter only selects this overload
    this.second = second;
    this.first = 0;
  }
}
