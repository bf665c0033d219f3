// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common;

public class LoaderException extends RuntimeException {
	public LoaderException(String message) {
		super(message);
	}
}
