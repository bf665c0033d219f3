/*
 * Builds a two-level map from ResourceRegistry's string entries: the outer key is the path before
 * the last '/', and the inner key is the remainder plus ":null".
 */
package miteren;

import java.util.Map;
import java.util.Set;

final class ResourceMap extends MapProvider
{
	@Override
	public final Map buildMap()
	{
		Map map = new ArrayHashMap();
		for(Map.Entry entry : (Set<Map.Entry>)ResourceRegistry.getEntries().entrySet())
		{
			String path;
			Map group;
			{
				Map.Entry node;
				String key = (String)(node = entry).getKey(), val = (String)node.getValue();
				// "a/b/c" lands in group "a/b" under "c:null"; a key without '/' makes
				// substring(0, -1) throw StringIndexOutOfBoundsException.
				int lastSlashIndex = key.lastIndexOf('/');
				if((group = (Map)map.get(path = key.substring(0, lastSlashIndex))) == null)
				{
					group = new ArrayHashMap();
					map.put(path, group);
				}
				group.put(key.substring(lastSlashIndex + 1).concat(":null"), val);
			}
		}
		return map;
	}

	public ResourceMap()
	{
	}
}
