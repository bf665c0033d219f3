// Stand-in for the host's type of the same name.
package net.minecraft.client.resources.data;

public interface IMetadataSection {
}
