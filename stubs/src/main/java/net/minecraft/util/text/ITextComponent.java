// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util.text;

import java.util.List;

public interface ITextComponent {
	Style func_150256_b();

	ITextComponent func_150257_a(ITextComponent sibling);

	List<ITextComponent> func_150253_a();

	String func_150260_c();
}
