package miteren;

/**
 * The base of the transforms that report their work through one flag: set once the transform has
 * done its work on a class, read by isFinished and cleared by reset for the next class.
 */
abstract class MethodTransformBase implements MethodTransform
{
	protected boolean finished;

	@Override
	public boolean isFinished()
	{
		return finished;
	}

	@Override
	public void reset()
	{
		finished = false;
	}
}
