/*
 * Contract for components with a start and a stop phase.
 */
package miteren;

public interface Lifecycle {
	void start();

	void stop();
}
