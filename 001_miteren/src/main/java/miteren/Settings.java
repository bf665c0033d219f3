package miteren;

/**
 * Fields default to zero and false. DEFAULT is one shared mutable instance.
 */
public class Settings {
  public int limit;
  
  public boolean enabled;
  
  public boolean strict;
  
  public boolean verbose;
  
  public static final Settings DEFAULT = new Settings();
  
  public int retries = 0;
  
  public int depth;
}
