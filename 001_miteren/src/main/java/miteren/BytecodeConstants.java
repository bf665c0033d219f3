/*
 * Shared constants: the return opcode values and a default Remapper instance.
 */
package miteren;

public class BytecodeConstants
{
	// IRETURN through RETURN
	public static final int[] RETURN_OPCODES =
	{
	172,
	173,
	174,
	175,
	176,
	177 };

	public static Remapper defaultFactory = new IdentityMapper();
}
