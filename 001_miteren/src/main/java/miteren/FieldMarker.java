/*
 * Field annotation kept at runtime; its provider constant is one DefaultProvider created when the
 * interface initializes.
 */
package miteren;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMarker {

    Provider provider = new DefaultProvider();

}
