package miteren;

import java.io.IOException;
import java.io.InputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * Writes the visited class to bytes, with max stack, max locals and the stack map frames computed
 * afresh (transforms change code without keeping them). Common superclasses for the frames are
 * found from the class files, read as resources of the context class loader, so no class is
 * loaded while another is being transformed.
 */
public class ClassFileWriter extends ClassFileBridge.ToAsmClass
{
	public ClassFileWriter()
	{
		super(new Writer());
	}

	public byte[] toByteArray()
	{
		return ((ClassWriter) cv).toByteArray();
	}

	static final class Writer extends ClassWriter
	{
		Writer()
		{
			super(ClassWriter.COMPUTE_FRAMES);
		}

		@Override
		protected String getCommonSuperClass(String type1, String type2)
		{
			if (isAssignableFrom(type1, type2))
			{
				return type1;
			}
			if (isAssignableFrom(type2, type1))
			{
				return type2;
			}
			if (header(type1).isInterface || header(type2).isInterface)
			{
				return "java/lang/Object";
			}
			String type = type1;
			do
			{
				type = header(type).superName;
			}
			while (!isAssignableFrom(type, type2));
			return type;
		}

		/**
		 * True if a value of type sub can be stored as type, walking sub's superclasses and
		 * interfaces.
		 */
		private static boolean isAssignableFrom(String type, String sub)
		{
			if (type.equals(sub) || type.equals("java/lang/Object"))
			{
				return true;
			}
			if (sub == null || sub.equals("java/lang/Object"))
			{
				return false;
			}
			Header header = header(sub);
			if (isAssignableFrom(type, header.superName))
			{
				return true;
			}
			for (String itf : header.interfaces)
			{
				if (isAssignableFrom(type, itf))
				{
					return true;
				}
			}
			return false;
		}

		private static Header header(String type)
		{
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			if (loader == null)
			{
				loader = ClassFileWriter.class.getClassLoader();
			}
			InputStream in = loader.getResourceAsStream(type + ".class");
			if (in == null)
			{
				in = ClassLoader.getSystemResourceAsStream(type + ".class");
			}
			if (in == null)
			{
				throw new TypeNotPresentException(type.replace('/', '.'), null);
			}
			try
			{
				ClassReader reader = new ClassReader(in);
				return new Header((reader.getAccess() & Opcodes.ACC_INTERFACE) != 0, reader.getSuperName(), reader.getInterfaces());
			}
			catch (IOException e)
			{
				throw new TypeNotPresentException(type.replace('/', '.'), e);
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	private static final class Header
	{
		final boolean isInterface;
		final String superName;
		final String[] interfaces;

		Header(boolean isInterface, String superName, String[] interfaces)
		{
			this.isInterface = isInterface;
			this.superName = superName;
			this.interfaces = interfaces;
		}
	}
}
