// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.client.model;

public interface ICustomModelLoader {
}
