// Stand-in for the host's type of the same name: only the members the project's files call, plain bodies.
package net.minecraftforge.common.model;

import java.util.Optional;
import javax.vecmath.Matrix4f;

public final class TRSRTransformation implements IModelState {
	private static final TRSRTransformation IDENTITY;
	private final Matrix4f matrix;

	static {
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		IDENTITY = new TRSRTransformation(m);
	}

	public TRSRTransformation(Matrix4f matrix) {
		this.matrix = matrix;
	}

	public static TRSRTransformation identity() {
		return IDENTITY;
	}

	public Matrix4f getMatrix() {
		return (Matrix4f) matrix.clone();
	}

	@Override
	public Optional<TRSRTransformation> apply(Optional<? extends IModelPart> part) {
		return Optional.of(this);
	}
}
