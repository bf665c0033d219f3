/*
 * Builds an in-memory tree of one class from visitor callbacks. Header data goes into public
 * fields; fields, methods, inner classes, annotations, attributes and nest members are each
 * appended to a list. Fields, methods, annotations, type annotations and the module also return
 * their new node, so the caller keeps visiting into the stored entry. The interfaces,
 * innerClasses, fields and methods lists exist from construction. The annotation, type-annotation,
 * attribute and nest-member lists are created on first use and stay null if never visited.
 * visitEnd does nothing, so the tree is complete once the last callback returns.
 */
package miteren;

import java.util.ArrayList;
import java.util.List;

public class ClassBuilder extends ClassVisitorBase {
   public String nestHost;
   public List nestMembers;
   public List visibleTypeAnnotations;
   public List invisibleTypeAnnotations;
   public String enclosingMethodName;
   public String enclosingClass;
   public String enclosingDesc;
   public ModuleNode module;
   public List visibleAnnotations;
   public List invisibleAnnotations;
   public String sourceFile;
   public String sourceDebug;
   public List attributes;
   public int version;
   public int access;
   public String name;
   public String signature;
   public String superName;
   public List innerClasses;
   public List fields;
   public List methods;
   public List interfaces;

   @Override
   public final FieldVisitor visitFieldDecl(int access, String name, String descriptor, String signature, Object value) {
      // The node is both the stored entry and the returned visitor, so later callbacks on the
      // returned visitor fill in the entry already in the list.
      FieldNode field = new FieldNode(access, name, descriptor, signature, value, (byte)0);
      this.fields.add(field);
      return field;
   }

   @Override
   public final MethodVisitor visitMethodDecl(int access, String name, String descriptor, String signature, String[] exceptions) {
      MethodNode method = new MethodNode(access, name, descriptor, signature, exceptions);
      this.methods.add(method);
      return method;
   }

   @Override
   public final ChainedVisitor visitTypeAnnotation(int typeRef, ByteSpan typePath, String descriptor, boolean visible) {
      // Each list is created with capacity 1 only when the first annotation of that visibility
      // arrives; a class without type annotations leaves both fields null, so readers must check
      // for null.
      TypeAnnotationVisitor annotation = new TypeAnnotationVisitor(typeRef, typePath, descriptor);
      if (visible) {
         if (this.visibleTypeAnnotations == null) {
            this.visibleTypeAnnotations = new ArrayList(1);
         }

         this.visibleTypeAnnotations.add(annotation);
      } else {
         if (this.invisibleTypeAnnotations == null) {
            this.invisibleTypeAnnotations = new ArrayList(1);
         }

         this.invisibleTypeAnnotations.add(annotation);
      }

      return annotation;
   }

   @Override
   public final void visitSource(String source, String debug) {
      this.sourceFile = source;
      this.sourceDebug = debug;
   }

   @Override
   public final void visitAttribute(NamedEntry attribute) {
      if (this.attributes == null) {
         this.attributes = new ArrayList(1);
      }

      this.attributes.add(attribute);
   }

   @Override
   public final ChainedVisitor visitAnnotation(String descriptor, boolean visible) {
      // Same lazy pattern as type annotations: the collector is stored in the list for its
      // visibility and returned so that the annotation's values are collected into it.
      ValueCollector collector = new ValueCollector(descriptor);
      if (visible) {
         if (this.visibleAnnotations == null) {
            this.visibleAnnotations = new ArrayList(1);
         }

         this.visibleAnnotations.add(collector);
      } else {
         if (this.invisibleAnnotations == null) {
            this.invisibleAnnotations = new ArrayList(1);
         }

         this.invisibleAnnotations.add(collector);
      }

      return collector;
   }

   @Override
   public final void visitNestHost(String nestHost) {
      this.nestHost = nestHost;
   }

   @Override
   public final void visitNestMember(String nestMember) {
      if (this.nestMembers == null) {
         // Created with the default capacity on the first member, so nestMembers stays null for a
         // class with no nest members.
         this.nestMembers = new ArrayList();
      }

      this.nestMembers.add(nestMember);
   }

   @Override
   public final void visitOuterClass(String owner, String methodName, String descriptor) {
      this.enclosingMethodName = methodName;
      this.enclosingClass = owner;
      this.enclosingDesc = descriptor;
   }

   @Override
   public final void visitInnerClass(String name, String outerName, String innerName, int access) {
      InnerClassNode member = new InnerClassNode(name, outerName, innerName, access);
      // innerClasses is never null here because the private constructor always creates it.
      this.innerClasses.add(member);
   }

   @Override
   public final void visitClassHeader(int version, int access, String name, String signature, String superName, String[] interfaces) {
      this.access = access;
      this.version = version;
      this.name = name;
      this.signature = signature;
      this.superName = superName;
      // Replaces the empty list made by the constructor with the converted interface array, so
      // interfaces is only empty when no header is visited.
      this.interfaces = FcUtils.toList(interfaces);
   }

   /**
    * Private so that every instance is created through the byte constructor and passes its
    * exact-class check.
    */
   private ClassBuilder() {
      this.interfaces = new ArrayList();
      this.innerClasses = new ArrayList();
      this.fields = new ArrayList();
      this.methods = new ArrayList();
   }

   @Override
   public final ModuleEntryVisitor visitModule(String name, int access, String version) {
      // A second visitModule call replaces the earlier module node rather than adding to it.
      this.module = new ModuleNode(name, access, version);
      return this.module;
   }

   @Override
   public final void visitEnd() {
   }

   /**
    * Compares the runtime class to ClassBuilder exactly, so a subclass whose constructor chains
    * here throws IllegalStateException; the byte argument is not used.
    */
   public ClassBuilder(byte dummy) {
      this();
      if (this.getClass() != ClassBuilder.class) {
         throw new IllegalStateException();
      }
   }
}
