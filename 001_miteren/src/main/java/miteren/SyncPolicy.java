/*
 * Two policy values, ignore and syncte, with no behaviour attached.
 */
package miteren;

public enum SyncPolicy
{
    ignore, syncte;
}
