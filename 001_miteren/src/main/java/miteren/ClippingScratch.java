package miteren;

/**
 * The matrix and vector RenderHooks.updateFrustumBounds works in; the frustum is set up on the game
 * thread only, so one of each serves.
 */
final class ClippingScratch
{
    static final Matrix4 matrix = new Matrix4();
    static final Vector3 vector = new Vector3();
}
