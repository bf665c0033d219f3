// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common;

import java.io.InputStream;
import java.util.Map;

public class MetadataCollection {
	/** Reads a mod's metadata file; this stand-in keeps none of its entries. */
	public static MetadataCollection from(InputStream stream, String sourceName) {
		return new MetadataCollection();
	}

	public ModMetadata getMetadataForId(String modId, Map<String, Object> extraData) {
		ModMetadata metadata = new ModMetadata();
		metadata.modId = modId;
		metadata.name = (String) extraData.get("name");
		metadata.version = (String) extraData.get("version");
		return metadata;
	}
}
