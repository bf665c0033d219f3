/*
 * Mutable record of a display's size, flags and error code; DEFAULT is one shared instance holding
 * zero and false values.
 */
package miteren;

public class DisplayStatus {
  public int error;
  
  public boolean created;
  
  public boolean focused;
  
  public boolean visible;
  
  public boolean closeRequested, resized, fullscreen;
  
  public static final DisplayStatus DEFAULT = new DisplayStatus();
  
  public int width = 0;
  
  public int height;
}
