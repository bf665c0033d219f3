/*
 * Marker annotation kept at run time so it can be seen by reflection, allowed on types,
 * constructors and methods, with no elements.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {
      ElementType.TYPE,
      ElementType.CONSTRUCTOR,
      ElementType.METHOD
})
public @interface RuntimeMarker {
   
}
