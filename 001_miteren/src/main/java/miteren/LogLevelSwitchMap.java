/*
 * Maps each LogLevel ordinal to a fixed case number, from ERROR at 1 through TRACE at 5, for
 * switching on levels. A constant missing at runtime throws NoSuchFieldError, which is caught so
 * the remaining entries still fill. Its slot, like that of any unlisted level, stays 0.
 */
package miteren;

final class LogLevelSwitchMap
{
    public static final int[] $SwitchMap$miteren$LogLevel =
            new int[LogLevel.values().length];

    static
    {
        try
        {
            $SwitchMap$miteren$LogLevel[LogLevel.ERROR.ordinal()] = 1;
        }
        catch(NoSuchFieldError e)
        {
        }

        try
        {
            $SwitchMap$miteren$LogLevel[LogLevel.WARN.ordinal()] = 2;
        }
        catch(NoSuchFieldError e)
        {
        }

        try
        {
            $SwitchMap$miteren$LogLevel[LogLevel.INFO.ordinal()] = 3;
        }
        catch(NoSuchFieldError e)
        {
        }

        try
        {
            $SwitchMap$miteren$LogLevel[LogLevel.DEBUG.ordinal()] = 4;
        }
        catch(NoSuchFieldError e)
        {
        }

        try
        {
            $SwitchMap$miteren$LogLevel[LogLevel.TRACE.ordinal()] = 5;
        }
        catch(NoSuchFieldError e)
        {
        }
    }
}
