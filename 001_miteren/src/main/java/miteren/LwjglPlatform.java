/*
 * Static pass-throughs to LWJGLUtil for the platform id and for privileged boolean property
 * lookups.
 */
package miteren;

import org.lwjgl.LWJGLUtil;

@RuntimeMarker
public class LwjglPlatform
{
    public static int getPlatform()
    {
        return LWJGLUtil.getPlatform();
    }

    public static boolean getPrivilegedBoolean(String key)
    {
        return LWJGLUtil.getPrivilegedBoolean(key);
    }
}
