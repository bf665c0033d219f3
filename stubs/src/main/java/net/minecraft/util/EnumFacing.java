// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraft.util;

public enum EnumFacing {
	DOWN, UP, NORTH, SOUTH, WEST, EAST;

	public static final EnumFacing[] field_82609_l = values();
}
