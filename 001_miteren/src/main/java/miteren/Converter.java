/*
 * Two-way conversion between objects and their character-sequence form.
 */
package miteren;

public interface Converter<T>
{

	CharSequence toChars(Object object);

	Object fromChars(CharSequence chars);
}
