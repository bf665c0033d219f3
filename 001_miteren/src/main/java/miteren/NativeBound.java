package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class whose calls go straight to a native library on the calling thread. Kept at
 * runtime, so reflection can read it.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {
      ElementType.TYPE,
      ElementType.CONSTRUCTOR,
      ElementType.METHOD
})
public @interface NativeBound {

}
