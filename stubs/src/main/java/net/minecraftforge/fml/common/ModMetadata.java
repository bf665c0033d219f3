// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.common.versioning.ArtifactVersion;

public class ModMetadata {
	public String modId;
	public String name;
	public String version;
	public List<ArtifactVersion> dependencies = new ArrayList<>();
	public Set<ArtifactVersion> requiredMods = new HashSet<>();
}
