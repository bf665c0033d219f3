package miteren;

/**
 * What the version check reports about this copy; each ordinal is one bit of the request's flag
 * byte.
 */
public enum DistributionType
{
	TestVersion, DedicatedServer
}
