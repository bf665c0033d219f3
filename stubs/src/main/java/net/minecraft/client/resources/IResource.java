// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.client.resources;

import java.io.InputStream;

public interface IResource {
	InputStream func_110527_b();
}
