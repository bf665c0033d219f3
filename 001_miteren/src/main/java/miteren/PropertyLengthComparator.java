package miteren;

import java.util.Comparator;

import net.minecraft.block.properties.IProperty;

final class PropertyLengthComparator implements Comparator {
	// orders by the gap between the aligned and the actual count of allowed values
	@Override
	public final int compare(Object a, Object b) {
		IProperty propA = (IProperty) a;
		IProperty propB = (IProperty) b;
		int aLen = FcCore.getAllowedValues(propA).length;
		int bLen = FcCore.getAllowedValues(propB).length;
		// Properties with less padding between aligned and actual value count sort first; equal
		// gaps tie.
		return Integer.compare(FcUtils.alignedSize(aLen) - aLen, FcUtils.alignedSize(bLen) - bLen);
	}

	public PropertyLengthComparator() {
	}
}
