package miteren;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Model file parsing and the seed choice of weighted models.
 */
final class ClientUtil
{
	/** The face names of a model file, in EnumFacing order. */
	static final String[] FACE_NAMES = { "down", "up", "north", "south", "west", "east" };
	/** The display names of a model file, in TransformIndices.transformTypes order. */
	static final String[] DISPLAY_NAMES = { "thirdperson_lefthand", "thirdperson_righthand", "firstperson_lefthand", "firstperson_righthand", "head", "gui", "ground", "fixed" };

	/**
	 * Parses a model file into its packed form:
	 * name is the parent, labels and strings the texture variables and their values (then one
	 * texture reference per face), ints the display transforms (a header of four bits per type,
	 * then the floats, as BakedItemModel.transformData) followed by the elements (per element its face
	 * count, then per face its facing, cull facing + 1 and tint index + 1 in three bytes), floats
	 * per element its from and to corners and per face its uv rectangle, count the number of
	 * elements (-1 when the file has none, so the parent's apply), flag 1 when ambient occlusion is
	 * off, and bytes the dependency table (each entry a short giving the position of the name
	 * that follows it).
	 */
	public static ResourceState createAccessor(String json) throws IOException
	{
		JsonObject root;
		try
		{
			root = new JsonParser().parse(json).getAsJsonObject();
		}
		catch (JsonParseException | IllegalStateException e)
		{
			throw new IOException(e);
		}
		ResourceState state = new ResourceState();
		state.name = root.has("parent") ? ClientHooks.toModelName(root.get("parent").getAsString()) : null;
		state.flag = (byte) (root.has("ambientocclusion") && !root.get("ambientocclusion").getAsBoolean() ? 1 : 0);
		List<String> labels = new ArrayList<>(), strings = new ArrayList<>();
		if (root.has("textures"))
			for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("textures").entrySet())
			{
				labels.add(e.getKey());
				strings.add(e.getValue().getAsString());
			}
		List<Integer> ints = new ArrayList<>();
		List<Float> floats = new ArrayList<>();
		int header = 0;
		ints.add(0);
		if (root.has("display"))
		{
			JsonObject display = root.getAsJsonObject("display");
			for (int type = 0; type < DISPLAY_NAMES.length; type++)
			{
				if (!display.has(DISPLAY_NAMES[type]))
					continue;
				JsonObject transform = display.getAsJsonObject(DISPLAY_NAMES[type]);
				String[] parts = { "translation", "rotation", "scale" };
				int mask = 0;
				for (int p = 0; p < 3; p++)
				{
					if (!transform.has(parts[p]))
						continue;
					mask |= 1 << p;
					JsonArray v = transform.getAsJsonArray(parts[p]);
					for (int i = 0; i < 3; i++)
					{
						float f = v.get(i).getAsFloat();
						// Stored as the game keeps them: translations in blocks (clamped to 5),
						// rotations as negated radians, scales clamped to 4.
						f = p == 0 ? Math.max(-5.0F, Math.min(5.0F, f / 16.0F)) : p == 1 ? f / -57.29578F : Math.max(-4.0F, Math.min(4.0F, f));
						ints.add(Float.floatToRawIntBits(f));
					}
				}
				// An empty entry keeps the defaults.
				header |= (mask == 0 ? 8 : mask) << (type << 2);
			}
		}
		ints.set(0, header);
		state.count = -1;
		if (root.has("elements"))
		{
			JsonArray elements = root.getAsJsonArray("elements");
			state.count = elements.size();
			for (JsonElement el : elements)
			{
				JsonObject element = el.getAsJsonObject();
				for (String corner : new String[] { "from", "to" })
					for (JsonElement f : element.getAsJsonArray(corner))
						floats.add(f.getAsFloat() / 16.0F);
				JsonObject faces = element.getAsJsonObject("faces");
				ints.add(faces.size());
				for (Map.Entry<String, JsonElement> e : faces.entrySet())
				{
					JsonObject face = e.getValue().getAsJsonObject();
					int facing = faceIndex(e.getKey());
					int cull = face.has("cullface") ? faceIndex(face.get("cullface").getAsString()) + 1 : 0;
					int tint = face.has("tintindex") ? face.get("tintindex").getAsInt() + 1 : 0;
					ints.add(facing | cull << 8 | tint << 16);
					if (face.has("uv"))
						for (JsonElement f : face.getAsJsonArray("uv"))
							floats.add(f.getAsFloat());
					else
						for (int i = 0; i < 4; i++)
							floats.add(Float.NaN);
					strings.add(face.has("texture") ? face.get("texture").getAsString() : "");
				}
			}
		}
		state.labels = labels.toArray(new String[0]);
		state.strings = strings.toArray(new String[0]);
		state.ints = new int[ints.size()];
		for (int i = 0; i < state.ints.length; i++)
			state.ints[i] = ints.get(i);
		state.floats = new float[floats.size()];
		for (int i = 0; i < state.floats.length; i++)
			state.floats[i] = floats.get(i);
		if (state.name != null)
		{
			ByteBuffer deps = ByteBuffer.allocate(2 + 2 + ClientHooks.utf8Length(state.name));
			deps.putShort((short) 2);
			ClientHooks.writeString(deps, state.name);
			state.bytes = deps.array();
		}
		return state;
	}

	static int faceIndex(String name) throws IOException
	{
		for (int i = 0; i < FACE_NAMES.length; i++)
			if (FACE_NAMES[i].equals(name))
				return i;
		throw new IOException("unknown face " + name);
	}

	/**
	 * The weight the seed picks, as the game's weighted models take it: bits 16 to 31 of the seed.
	 */
	public static int seedIndex(long seed)
	{
		return Math.abs((int) seed >> 16);
	}

	/**
	 * The entry of a weighted group that a seed picks. The group's longs start at pos; each holds
	 * the running weight up to and including it in its upper 32 bits and its model index in its
	 * lower 32 bits, so the last holds the total, which is passed as total. -1 when the group
	 * weighs nothing.
	 */
	public static int findEntry(long[] keys, int pos, int total, int lookup)
	{
		if (total <= 0)
			return -1;
		int weight = lookup % total;
		while ((int) (keys[pos] >>> 32) <= weight)
			pos++;
		return (int) keys[pos];
	}
}
