package miteren;

import java.util.Set;

public final class VersionInfo {
    public final String colorMethodName;
    public final String typePrefix;
    public final String campfire;
    public final String bigDecimal;
    public final String worldEntitySpawnerFields;
    public final String mathHelper;
    public final String particleType;
    public final String renderLayerName;
    public final byte[] colorMethodDesc;
    public int count;
    public final Set ids;
    /**
     * Starts at 1 for every instance.
     */
    private int flags = 1;
    public final int major;
    public final int minor;
    private int patch;

    public VersionInfo(
            final String id,
            final Set ids,
            final String colorMethodName,
            final byte[] colorMethodDesc,
            final String renderLayerName,
            final String typePrefix,
            final String campfire,
            final String bigDecimal,
            final String worldEntitySpawnerFields,
            final String mathHelper,
            final String particleType
    ) {
        this.count = 0;
        final int j = id.indexOf('.');
        final int k = id.indexOf('.', j + 1);
        this.major = Integer.parseInt(id.substring(0, j));
        this.minor = Integer.parseInt(id.substring(j + 1, k));
        this.patch = Integer.parseInt(id.substring(k + 1));
        this.ids = ids;
        this.colorMethodName = colorMethodName;
        // Stores the caller's array reference, not a copy.
        this.colorMethodDesc = colorMethodDesc;
        this.renderLayerName = renderLayerName;
        this.typePrefix = typePrefix;
        this.campfire = campfire;
        this.bigDecimal = bigDecimal;
        this.worldEntitySpawnerFields = worldEntitySpawnerFields;
        this.mathHelper = mathHelper;
        this.particleType = particleType;
    }
}
