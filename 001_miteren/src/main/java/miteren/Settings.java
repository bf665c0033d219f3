package miteren;

/**
 * Fields default to zero and false. DEFAULT is one shared mutable instance.
 */
public class Settings {
  public int error;
  
  public boolean created;
  
  public boolean focused;
  
  public boolean visible;
  
  public boolean closeRequested, resized, fullscreen;
  
  public static final Settings DEFAULT = new Settings();
  
  public int displayIndex = 0;
  
  public int frameCount;
}
