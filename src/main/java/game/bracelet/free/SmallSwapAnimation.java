/*
 * Animates one token in a swap between adjacent slots. The constructor stores the deltas, the
 * pivot, the turn angle and whether the size pulse is reversed. Each frame, applyTransformation
 * builds a translation, a rotation about the pivot and a scale, and combines them into the
 * transformation matrix without using the parent class's own translation.
 */
package game.bracelet.free;

import android.graphics.Matrix;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Moves a token between neighbouring slots while turning it by angle degrees. The motion is
 * applied relative to the end position.
 */
public class SmallSwapAnimation extends TranslateAnimation {
	final BraceletViewGroup1 owner;

	public float pivotX;
	public float pivotY;
	public int rotation;
	public float tokenScale;
	float xFrom;
	float xTo;
	float yFrom;
	float yTo;
	float direction; // -1 or 1
	/**
	 * scaleOffset is 2 when reversed, which mirrors the second-half scale around 1.
	 */
	float scaleOffset;

	Matrix translateMatrix;
	Matrix rotateMatrix;
	Matrix scaleMatrix;

	public SmallSwapAnimation(
			final BraceletViewGroup1 group, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, float centerX,
			float centerY, int angle, boolean reversed) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		owner = group;
		// token_scale is a percentage; 60 gives 0.6, the extreme size reached at the midpoint.
		tokenScale = group.getResources().getInteger(
				R.integer.token_scale) / 100f;
		// These defaults are overwritten below by the constructor arguments.
		pivotX = 32;
		pivotY = 32;
		rotation = 0;
		xFrom = 0;
		xTo = 0;
		yFrom = 0;
		yTo = 0;
		direction = 0;
		scaleOffset = 0;

		translateMatrix = new Matrix();
		rotateMatrix = new Matrix();
		scaleMatrix = new Matrix();
		pivotX = centerX;
		pivotY = centerY;
		rotation = angle;
		xFrom = fromXDelta;
		xTo = toXDelta;
		yFrom = fromYDelta;
		yTo = toYDelta;
		direction = reversed ? -1 : 1;
		scaleOffset = reversed ? 2 : 0;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Rotation runs from -rotation to 0 and translation from minus the full delta to 0, so the
		// token ends in its own slot, unrotated.
		float rotateAngle = rotation * interpolatedTime - rotation;
		// At interpolatedTime 0 the token is shifted back by the full delta, e.g. xFrom 0 and xTo
		// 64 give -64, and the shift reaches 0 at the end.
		translateMatrix.setTranslate((interpolatedTime - 1) * (xTo - xFrom),
				(interpolatedTime - 1) * (yTo - yFrom));
		rotateMatrix.setRotate(rotateAngle, pivotX, pivotY);
		matrix.setConcat(translateMatrix, rotateMatrix);
		// reversed grows the token to 2 - tokenScale at the midpoint instead of shrinking it to
		// tokenScale. Both ends are 1, so tokenScale 0.6 gives 1, 1.4, 1.
		if (interpolatedTime >= 0.5D) {
			scaleMatrix.setScale(
					scaleOffset + direction
							* (2 * tokenScale + 2 * interpolatedTime * (1 - tokenScale) - 1),
					scaleOffset + direction
							* (2 * tokenScale + 2 * interpolatedTime * (1 - tokenScale) - 1),
					pivotX, pivotY);
		} else {
			// In the first half the scale moves linearly from 1 toward tokenScale, or away from it
			// when reversed; e.g. tokenScale 0.6 at time 0.25 gives 1 - 0.25 × 0.4 × 2 = 0.8.
			float scale = 1 - direction * interpolatedTime * (1 - tokenScale) * 2;
			scaleMatrix.setScale(scale, scale, pivotX, pivotY);
		}
		// Concatenating on the right applies the scale first, then the rotation, then the
		// translation.
		matrix.setConcat(matrix, scaleMatrix);
	}
}
