package miteren;

/**
 * The GLCommand ids under the name the GL30 and mouse recorders use.
 */
public interface GLConstants extends GLCommand
{
}
