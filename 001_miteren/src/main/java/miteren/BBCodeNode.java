package miteren;

import java.util.ArrayList;
import java.util.List;

/**
 * Either a text form, with every other field null, or a tag/argument form with a list.
 */
final class BBCodeNode {
  public BBCodeNode(String tag, String argument) {
    this(tag, argument, new ArrayList());
  }
  
  @Override
  public final String toString() {
    // Prints "C:text" for the text form, otherwise "T:tag:argument:children". The no-arg form
    // prints "T:null:null:[]".
    if (this.text != null)
      return new StringBuilder("C:").append(this.text).toString(); 
    return new StringBuilder("T:")
      .append(this.tag).append(":").append(this.argument).append(":").append(this.children)
      .toString();
  }
  
  public BBCodeNode(String text) {
    this.tag = null;
    this.argument = null;
    this.text = text;
    this.children = null;
  }
  
  private BBCodeNode(String tag, String argument, List children) {
    this.tag = tag;
    this.argument = argument;
    this.text = null;
    this.children = children;
  }
  
  public final String text;
  
  public final String argument;
  
  public final List children;
  
  public final String tag;
  
  public BBCodeNode() {
    this(null, null);
  }
}
