/*
 * Minimal visitor contract: open annotations by descriptor and visibility, then signal the end.
 */
package miteren;

interface Visitable {
  void visitEnd();
  
  ChainedVisitor visitAnnotation(String desc, boolean visible);
}
