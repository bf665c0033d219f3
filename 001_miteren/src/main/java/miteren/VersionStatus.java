package miteren;

/**
 * The outcomes of the version check, kept in UpdateCheckState.status.
 */
public final class VersionStatus
{
	public static final int NOT_CHECKED = 0;
	public static final int PENDING = 1;
	public static final int LATEST = 2;
	public static final int OUTDATED = 3;
	public static final int TRUNCATED = 4;
	public static final int INVALID_DATA = 5;
	public static final int INVALID_SIGNATURE = 6;
	public static final int INVALID_TYPE = 7;
	public static final int NO_RESPONSE = 8;
	public static final int UNKNOWN_HOST = 9;
	public static final int PORT_UNREACHABLE = 10;
	public static final int TIMEOUT = 11;
	public static final int UNEXPECTED_ERROR = 12;
}
