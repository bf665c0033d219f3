/*
 * Declares six constants that carry no data or behaviour; their ordinals follow declaration order.
 */
package miteren;

enum AccessModifier
{
	Public,
	Protected,
	Default,
	Private,
	Final,
	UnFinal;

	private static AccessModifier[] modifiers = {Public, Protected, Default, Private, Final, UnFinal};
}
