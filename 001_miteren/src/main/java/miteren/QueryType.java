package miteren;

/**
 * The reply types of the version check; the ordinal is the type byte on the wire. Each Message
 * type is its plain type followed by a signed message block, in the same order.
 */
public enum QueryType
{
	Latest, Outdated, Info, Nonce, LatestMessage, OutdatedMessage, InfoMessage
}
