/*
 * Rewrites LaunchClassLoader types in field and method descriptors to the descriptor from
 * MiscUtil.classLoaderDescriptor and records in remapped whether any changed. When the
 * object-holder scan is enabled, it notes a visible class-level ObjectHolder annotation and sends
 * each static final field to one ObjectHolderVisitor that reads the reused infoHolder. isFinished
 * reports and clears the flag and releases lock, so the caller must hold the lock before the class
 * is visited; visitEnd clears per-class state so the visitor can be reused.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

final class HolderAwareVisitor extends AbstractVersionedVisitor implements TransformerHook
{
	private FieldVisitor annotationSink;
	private MethodVisitorProxy wrapper = new MethodVisitorProxy(this);
	
	public final	FieldNode infoHolder = new FieldNode(0, "", "", null, null);
	public boolean	holderSeen;
	public boolean	remapped;
	public final Lock lock = new ReentrantLock();
	
	
	@Override
    public final boolean accepts(String targetClass, miteren.launch.ClassOrigin phase, boolean isLast)
	{
		// Only the last pass of the TRANSFORM (forge) or LATE_TRANSFORM (misc) phase is accepted.
		return isLast && (phase == miteren.launch.ClassOrigin.forge || phase == miteren.launch.ClassOrigin.misc);
	}
	
	@Override
	public final MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] thrown)
	{
		if (descriptor.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
		{
			descriptor = descriptor.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", MiscUtil.classLoaderDescriptor());
			this.remapped = true;
		}
		
		MethodVisitor mv = super.visitMethodDecl(access, name, descriptor, signature, thrown);
		// One proxy serves every method and only its delegate is swapped, so a method's visitor
		// must be done before the next visitMethodDecl call.
		MiscUtil.setDelegate(this.wrapper, mv);
		return this.wrapper;
	}
	
	@Override public final boolean isFinished()
	{
		boolean val = this.remapped;
		this.remapped = false;
		// ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread does
		// not hold the lock.
		this.lock.unlock();
		return val;
    }
	
	@Override
	public final FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value)
	{
		if (descriptor.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
		{
			descriptor = MiscUtil.classLoaderDescriptor();
			this.remapped = true;
		}
		
		// static final fields are recorded and handed to the holder visitor
		if (MiscUtil.isObjectHolderScanEnabled()
		&& ((access & 0x18) == 24))
		{
			// The same FieldNode is overwritten for every matching field, and the field is not
			// passed to super here; the descriptor recorded is the already replaced one.
			FieldNode fieldInfo = this.infoHolder;
						fieldInfo.access		= access;
						fieldInfo.name			= name;
						fieldInfo.descriptor	= descriptor;
						fieldInfo.signature		= signature;
						fieldInfo.value			= value;
			
			return this.annotationSink;
		}
		else return super.visitFieldDecl(access, name, descriptor, signature, value);
	}
	
	@Override
	public final ChainedVisitor visitAnnotation(String descriptor, boolean visible)
	{
		if (MiscUtil.isObjectHolderScanEnabled())
		if (visible)
		if (descriptor.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
			this.holderSeen = true;
		
		return super.visitAnnotation(descriptor, visible);
	}
	
	public final @Override void visitEnd()
	{
		super.visitEnd();
		this.delegate   = null;
		this.holderSeen = false;
	}
	
	
	@Override
	public final ClassVisitorBase remapResult(String targetName, ClassVisitorBase output)
	{
	    return MiscUtil.chainOutput(this, output);
	}

	
	public HolderAwareVisitor()
	{
		this.annotationSink = new ObjectHolderVisitor(this, this.infoHolder);
		this.holderSeen = false;
	}
}
