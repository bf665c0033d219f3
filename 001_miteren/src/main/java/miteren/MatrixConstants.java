/*
 * Builds, once at class initialization, a 4x4 identity matrix buffer and two sets of bounds from
 * ClientHooks.computeBounds, one for the normal case and one for the inverted case. Min values are
 * kept as float and max values as double.
 */
package miteren;

import java.nio.FloatBuffer;

import org.lwjgl.BufferUtils;

final class MatrixConstants
{
    public static final FloatBuffer identityMatrix;      // identity matrix
    public static final float       minX;
    public static final double      maxX;
    public static final float       minY;
    public static final double      maxY;
    public static final float       invMinX, invMinY;      // values computed for the inverted case
    public static final double      invMaxX, invMaxY;

    static
    {
        FloatBuffer buffer;
        (identityMatrix = buffer = BufferUtils.createFloatBuffer(16)).put(1).position(5);
        // Each put advances one slot, so indices 0, 5, 10 and 15 hold 1, which is the diagonal;
        // the other slots stay zero from allocation.
        buffer.put(1).position(10);
        buffer.put(1).position(15);
        buffer.put(1);
        // After the last put the position is 16, so flip sets limit 16 and position 0, and the
        // buffer reads as a whole matrix.
        buffer.flip();
        
        double[] bounds;
        
        // Each bounds array is read as minX, minY, maxX, maxY.
        minX = (float)(bounds = ClientHooks.computeBounds(false))[0];
        minY = (float)bounds[1];
        maxX = bounds[2];
        maxY = bounds[3];
        
        double[] invBounds;
        
        invMinX = (float)(invBounds = ClientHooks.computeBounds(true))[0];
        invMinY = (float)invBounds[1];
        invMaxX = invBounds[2];
        invMaxY = invBounds[3];
    }
}
