// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util.text;

import java.util.ArrayList;
import java.util.List;

public class TextComponentString implements ITextComponent {
	private final String text;
	private final Style style = new Style();
	private final List<ITextComponent> siblings = new ArrayList<>();

	public TextComponentString(String text) {
		this.text = text;
	}

	public Style func_150256_b() {
		return style;
	}

	public ITextComponent func_150257_a(ITextComponent sibling) {
		siblings.add(sibling);
		return this;
	}

	public List<ITextComponent> func_150253_a() {
		return siblings;
	}

	public String func_150260_c() {
		StringBuilder sb = new StringBuilder(text);
		for (ITextComponent sibling : siblings) {
			sb.append(sibling.func_150260_c());
		}
		return sb.toString();
	}
}
