/*
 * Mutable record of change flags, per-texture-unit changes, a settings map and an int list, with
 * no behaviour of its own.
 */
package miteren;

public class ListChanges {

	public ObjectIntMap settings;
	public boolean valid, visible, dirty, modified, frozen;
	public boolean colorDirty, viewportDirty, normalDirty;
	public TextureUnitChanges[] units;
	public IntList intList;
}
