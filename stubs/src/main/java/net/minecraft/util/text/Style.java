// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util.text;

import net.minecraft.util.text.event.ClickEvent;

public class Style {
	private ClickEvent clickEvent;
	private TextFormatting color;
	private boolean bold, italic, underlined, strikethrough;

	public Style func_150241_a(ClickEvent event) {
		clickEvent = event;
		return this;
	}

	public Style func_150238_a(TextFormatting color) {
		this.color = color;
		return this;
	}

	public Style func_150227_a(Boolean value) {
		bold = value;
		return this;
	}

	public Style func_150217_b(Boolean value) {
		italic = value;
		return this;
	}

	public Style func_150228_d(Boolean value) {
		underlined = value;
		return this;
	}

	public Style func_150225_c(Boolean value) {
		strikethrough = value;
		return this;
	}
}
