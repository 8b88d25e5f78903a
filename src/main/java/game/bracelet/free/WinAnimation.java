/*
 * Moves a board view along a parabola while turning and shrinking it. It overrides
 * applyTransformation, so TranslateAnimation's straight path is never applied and the deltas only
 * pick a direction. The constructor reads the view's size, the board's slot spacing and two
 * integer resources once. From them it fixes a signed distance, an axis angle from the view id and
 * two parabola coefficients. Every frame then rebuilds three reused matrices from
 * interpolatedTime.
 */
package game.bracelet.free;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Carries a token or win marker partway along a parabolic arc while turning it 90 degrees and
 * shrinking it to tokenScale.
 */
public class WinAnimation extends TranslateAnimation {
	final BraceletViewGroup1 owner;

	/**
	 * Index 3 is never set and stays 0, so ids 4 and 8 give -22.5 degrees and id 20 gives 0.
	 */
	int[] angles;
	public float halfWidth;
	public float halfHeight;
	public int rotationDegrees;
	public float tokenScale;
	public float distance;
	public float curvatureA;
	public float curvatureB;
	public double angleRadians;

	Matrix translateMatrix;
	Matrix rotateMatrix;
	Matrix scaleMatrix;

	public WinAnimation(
			final BraceletViewGroup1 group, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			View view) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		owner = group;

		angles = new int[4];
		angles[0] = -45;
		angles[1] = 90;
		angles[2] = 45;

		halfWidth = 0;
		halfHeight = 0;
		rotationDegrees = 90;
		tokenScale = group.getResources().getInteger(
				R.integer.token_scale) / 100f;
		distance = 0;
		curvatureA = 0;
		curvatureB = 0;
		angleRadians = 0;

		translateMatrix = new Matrix();
		rotateMatrix = new Matrix();
		scaleMatrix = new Matrix();

		// Integer division happens before the float store: a 45-pixel-wide view gives 22, not
		// 22.5.
		halfWidth = (view.getRight() - view.getLeft()) / 2;
		halfHeight = (view.getBottom() - view.getTop()) / 2;
		float deltaX = (toXDelta - fromXDelta);
		// y is taken as from minus to, the reverse of BigSwapAnimation.
		float deltaY = (fromYDelta - toYDelta);
		float mainDelta = (Math.abs(deltaX) >= Math.abs(deltaY)) ? deltaX : deltaY;
		float step = (group.getChildAt(24).getLeft() - group
				.getChildAt(20).getLeft());
		// Its size is the board step and its sign is opposite to the larger delta.
		distance = (-Math.signum(mainDelta) * step);
		float curvature = group.getResources().getInteger(R.integer.curvature)
				/ 100f * group.getWidth();
		// view must have id 1 to 8 or 17 to 20, the ranges the angle lookups cover.
		int id = view.getId();
		// Win markers (ids 1 to 8) sit half a step off the token angles; opposite markers (1 and
		// 5) share a line.
		angleRadians = (id <= 8) ? Math
				.toRadians(angles[(id - 1) % 4] - 22.5) : Math
				.toRadians(angles[(id - 17)]);
		// The sign is reversed before the coefficients are computed, so the arc follows the
		// flipped direction.
		if ((id == 1) || (id == 5))
			distance = (-distance);
		// With d = 100 and c = 40, a = 0.016 and b = -1.6, so across is 0 at along 0 and at along
		// 100, and -30 at along 25.
		curvatureA = ((Math.signum(distance) * 4 * curvature) / (distance * distance));
		curvatureB = ((-Math.signum(distance) * 4 * curvature) / distance);
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// Only half the distance is covered. At along = d/2 the cross offset is -sign(d)·c, so the
		// view ends at the top of the arc, not at the far slot.
		float along = distance * interpolatedTime / 2;
		float across = curvatureA * along * along + curvatureB * along;
		// Rotates the (along, across) pair by angleRadians with y negated for the downward screen
		// axis, so along runs at that angle from the x axis.
		float translateX = (float) (along * Math.cos(angleRadians) + across
				* Math.sin(angleRadians));
		float translateY = (float) (across * Math.cos(angleRadians) - along
				* Math.sin(angleRadians));
		translateMatrix.setTranslate(translateX, translateY);

		// Turns from 0 to 90 degrees and scales linearly from 1 to tokenScale, ending at 0.6 for
		// token_scale 60.
		rotateMatrix.setRotate(rotationDegrees * interpolatedTime, halfWidth,
				halfHeight);
		// setConcat applies the right-hand matrix first: the rotation about the view centre, then
		// the translation.
		matrix.setConcat(translateMatrix, rotateMatrix);
		scaleMatrix
				.setScale(
						1 - ((1 - tokenScale) * interpolatedTime),
						1 - ((1 - tokenScale) * interpolatedTime), halfWidth,
						halfHeight);
		// Putting scaleMatrix last makes the scale, also about the view centre, happen before the
		// rotation and the translation.
		matrix.setConcat(matrix, scaleMatrix);
	}
}
