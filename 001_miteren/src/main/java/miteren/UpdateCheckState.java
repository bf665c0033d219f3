package miteren;

import java.util.List;

/**
 * Shared state for an update check; the volatile fields make writes from one thread visible to
 * readers on other threads.
 */
public final class UpdateCheckState
{
    public volatile List listeners;
    public volatile boolean checked;
    /**
     * Starts at VersionStatus.NOT_CHECKED until a check stores another value.
     */
    public volatile int status = VersionStatus.NOT_CHECKED;

    public static final byte[] keyBytes = 
    {(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
    (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
    (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,
    (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00};

    /**
     * Three slots, each null until assigned.
     */
    public static final String[] statusMessages = new String[3];
    public static final NamedItem logger = new NamedValue("UpdateCheck");
}
