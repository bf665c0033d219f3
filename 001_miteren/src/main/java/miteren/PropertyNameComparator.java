/*
 * Orders block properties by comparing the strings that func_177701_a returns.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

final class PropertyNameComparator implements Comparator {
	@Override
	public final int compare(Object a, Object b) {
		// Both arguments must be IProperty, or the casts throw ClassCastException.
		IProperty propA = (IProperty) a;
		IProperty propB = (IProperty) b;
		return propA.func_177701_a().compareTo(propB.func_177701_a());
	}

	public PropertyNameComparator() {
	}
}
