package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Either a className form, with every other field null, or an internal/element form with a list.
 */
final class BBCodeNode {
  public BBCodeNode(String internalName, String elementType) {
    this(internalName, elementType, new ArrayList());
  }
  
  @Override
  public final String toString() {
    // Prints "C:name" for the className form, otherwise "T:internal:element:list". The no-arg form
    // prints "T:null:null:[]".
    if (this.className != null)
      return new StringBuilder("C:").append(this.className).toString(); 
    return new StringBuilder("T:")
      .append(this.internalName).append(":").append(this.elementType).append(":").append(this.elements)
      .toString();
  }
  
  public BBCodeNode(String className) {
    this.internalName = null;
    this.elementType = null;
    this.className = className;
    this.elements = null;
  }
  
  private BBCodeNode(String internalName, String elementType, List elements) {
    this.internalName = internalName;
    this.elementType = elementType;
    this.className = null;
    this.elements = elements;
  }
  
  public final String className;
  
  public final String elementType;
  
  public final List elements;
  
  public final String internalName;
  
  public BBCodeNode() {
    this(null, null);
  }
}
