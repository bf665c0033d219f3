package miteren.launch;

/**
 * A game main for the launch rule tests; in miteren.launch so the launcher's loader gets it from
 * its parent.
 */
public class FakeMain {
	public static void main(String[] args) {
	}
}
