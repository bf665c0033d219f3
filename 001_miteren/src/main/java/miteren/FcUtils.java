package miteren;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared helpers of the core.
 */
public final class FcUtils
{
	// settings: binding a parsed settings tree to the config classes

	public static void register(Class<? extends Annotation> annotation, Provider validator)
	{
		TypeRegistry.byClass.put(annotation, validator);
	}

	/**
	 * Binds the node to a value of the given type: a list takes the node's items, a map its named
	 * children, a class with FieldLabel fields the children named by those labels (into the given
	 * value, or a new instance), anything else the node's text. The result is checked against the
	 * constraint annotations on the field.
	 */
	public static Object bindValue(NamedNode node, Object value, Type type, Field field)
	{
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		Object ret;

		try
		{
			if (List.class.isAssignableFrom(raw))
			{
				List<Object> list = new ArrayList<Object>();
				for (Object entry : node.entries)
				{
					list.add(bindValue((NamedNode) entry, null, typeArgument(type, 0), null));
				}
				ret = list;
			}
			else if (Map.class.isAssignableFrom(raw))
			{
				@SuppressWarnings("unchecked")
				Map<Object, Object> map = value != null ? (Map<Object, Object>) value : new HashMap<Object, Object>();
				for (Object tag : node.tags)
				{
					map.put(((NamedNode) tag).name, bindValue((NamedNode) tag, null, typeArgument(type, 1), null));
				}
				ret = map;
			}
			else if (node.text != null)
			{
				try
				{
					ret = parseValue(node.text, raw);
				}
				catch (IllegalArgumentException e)
				{
					throw new IllegalArgumentException("invalid value " + node.text + " for setting " + node.name, e);
				}
			}
			else
			{
				ret = value != null ? value : raw.getConstructor().newInstance();
				for (Field f : raw.getFields())
				{
					FieldLabel label = f.getAnnotation(FieldLabel.class);
					if (label == null || Modifier.isStatic(f.getModifiers()))
					{
						continue;
					}
					for (Object tag : node.tags)
					{
						if (label.name().equals(((NamedNode) tag).name))
						{
							f.setAccessible(true);
							f.set(ret, bindValue((NamedNode) tag, f.get(ret), f.getGenericType(), f));
						}
					}
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("can't bind setting " + node.name, e);
		}

		if (field != null)
		{
			for (Annotation ann : field.getAnnotations())
			{
				Provider validator = (Provider) TypeRegistry.byClass.get(ann.annotationType());
				if (validator != null && !validator.matches(ann, ret))
				{
					throw new IllegalArgumentException("invalid value " + node.text + " for setting " + node.name);
				}
			}
		}

		return ret;
	}

	private static Type typeArgument(Type type, int index)
	{
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[index] : String.class;
	}

	/**
	 * Enums parse through their static Converter if they declare one, else by constant name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object parseValue(String text, Class<?> type) throws ReflectiveOperationException
	{
		if (type == String.class) return text;
		if (type == int.class || type == Integer.class) return Integer.valueOf(text);
		if (type == long.class || type == Long.class) return Long.valueOf(text);
		if (type == double.class || type == Double.class) return Double.valueOf(text);
		if (type == float.class || type == Float.class) return Float.valueOf(text);
		if (type == boolean.class || type == Boolean.class)
		{
			if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException("not a boolean: " + text);
			return Boolean.valueOf(text);
		}
		if (type.isEnum())
		{
			for (Field f : type.getFields())
			{
				if (Modifier.isStatic(f.getModifiers()) && Converter.class.isAssignableFrom(f.getType()))
				{
					return ((Converter) f.get(null)).fromChars(text);
				}
			}
			return Enum.valueOf((Class) type, text);
		}
		throw new IllegalArgumentException("unsupported setting type " + type.getName());
	}

	// block states: bit fields of packed property values

	/**
	 * Values a bit field wide enough for count values can hold: the power of two at least count
	 * (1 for 1, 4 for 3).
	 */
	public static int alignedSize(int count)
	{
		return count <= 1 ? 1 : Integer.highestOneBit(count - 1) << 1;
	}
}
