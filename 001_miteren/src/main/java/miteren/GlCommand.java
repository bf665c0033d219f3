package miteren;

/**
 * The GLCommand ids under the name the GL20 recorders use.
 */
public interface GlCommand extends GLCommand
{
}
