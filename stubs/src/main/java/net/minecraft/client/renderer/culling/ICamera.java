// Stand-in for the host's interface (a view volume test): only what the project's files name.
package net.minecraft.client.renderer.culling;

public interface ICamera {
	void func_78547_a(double x, double y, double z);
}
