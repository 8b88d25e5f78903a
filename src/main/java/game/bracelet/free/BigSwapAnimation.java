/*
 * Computes the motion of one token crossing the bracelet ring. The constructor reads the token
 * view's size, the ring's width from two children of the owning group and two integer resources,
 * and turns them into a parabola laid out in a frame rotated by an angle chosen from the view id.
 * applyTransformation then evaluates that parabola, a half turn and a size pulse at each frame and
 * writes them into the transformation matrix, ignoring the deltas held by the parent class.
 */
package game.bracelet.free;

import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

/**
 * Moves a token along a parabolic arc across the ring, turning it half a turn and pulsing its
 * size. The translate deltas only set the direction; the path itself is computed in
 * applyTransformation.
 */
public class BigSwapAnimation extends TranslateAnimation {
	final BraceletViewGroup1 owner;

	/**
	 * Path angles in degrees, indexed by view id minus 17.
	 */
	int[] angles;
	public float halfWidth;
	public float halfHeight;
	public int rotationDegrees;
	public float tokenScale;
	/**
	 * +1 or -1; chooses whether the size pulse shrinks or grows.
	 */
	float direction;
	/**
	 * 0 for a positive direction and 2 for a negative one, so that the second-half scale mirrors
	 * around 1.
	 */
	float scaleOffset;
	public float distance;
	public float curvatureA;
	public float curvatureB;
	public double angleRadians;

	Matrix translateMatrix;
	Matrix rotateMatrix;
	Matrix scaleMatrix;

	public BigSwapAnimation(
			final BraceletViewGroup1 group, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			View view) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
		owner = group;

		// The fourth angle stays 0. view must have id 17 to 20, or the lookup at angles[id - 17]
		// fails.
		angles = new int[4];
		angles[0] = -45;
		angles[1] = 90;
		angles[2] = 45;

		halfWidth = 0;
		halfHeight = 0;
		rotationDegrees = 180;
		tokenScale = group.getResources().getInteger(
				R.integer.token_scale) / 100f;
		direction = 0;
		scaleOffset = 0;
		distance = 0;
		curvatureA = 0;
		curvatureB = 0;
		angleRadians = 0;

		translateMatrix = new Matrix();
		rotateMatrix = new Matrix();
		scaleMatrix = new Matrix();

		// The integer division happens before the float conversion, so a 65 px wide view gives 32,
		// not 32.5.
		halfWidth = (view.getRight() - view.getLeft()) / 2;
		halfHeight = (view.getBottom() - view.getTop()) / 2;
		float deltaY = (toYDelta - fromYDelta);
		float deltaX = (toXDelta - fromXDelta);
		// The move counts as positive when it goes right by more than half a token, or is mostly
		// vertical with a downward delta; e.g. deltaX 10, deltaY 100, halfWidth 32 gives positive.
		boolean positive = (deltaX > halfWidth)
				|| ((Math.abs(deltaX) < halfWidth) && (deltaY > 0));
		direction = positive ? 1 : -1;
		scaleOffset = positive ? 0 : 2;
		// Only the sign of the larger delta is kept; its size is replaced by step below.
		float mainDelta = (Math.abs(deltaX) >= Math.abs(deltaY)) ? deltaX : deltaY;
		// Horizontal gap between children 24 and 20, on opposite sides of the ring. It is zero
		// before layout, and a zero distance would divide by zero below.
		float step = (group.getChildAt(24).getLeft() - group
				.getChildAt(20).getLeft());
		distance = (Math.signum(mainDelta) * step);
		float curvature = group.getResources().getInteger(R.integer.curvature)
				/ 100f * group.getWidth();
		// Parabola through the start and end points of the path
		curvatureA = (((-Math.signum(distance) * 4 * curvature) / (distance * distance)));
		// Up to sign, the cross offset is 4c·x(d - x)/d². It is 0 at both ends and c at x = d/2,
		// so curvature 20 on a 400 px group gives an 80 px bulge.
		curvatureB = (((Math.signum(distance) * 4 * curvature) / (distance)));
		// Ids 17, 18 and 19 rotate the path frame by -45, 90 and 45 degrees, and id 20 uses 0.
		angleRadians = Math.toRadians(
				angles[view.getId() - 17]);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation transformation) {
		Matrix matrix = transformation.getMatrix();
		// along runs from distance down to 0, so the token ends at its own slot.
		float along = (1 - interpolatedTime) * distance;
		float across = curvatureA * along * along + curvatureB * along;
		// along and across are rotated by angleRadians into screen x and y.
		float translateX = (float) (along * Math.cos(angleRadians) + across
				* Math.sin(angleRadians));
		float translateY = (float) (across * Math.cos(angleRadians) - along
				* Math.sin(angleRadians));
		translateMatrix.setTranslate(translateX, translateY);

		// Turns from 180 to 360 degrees, ending upright.
		rotateMatrix.setRotate(rotationDegrees * interpolatedTime + 180, halfWidth,
				halfHeight);
		matrix.setConcat(translateMatrix, rotateMatrix);
		// A positive direction shrinks to tokenScale at the midpoint and a negative one grows to 2
		// - tokenScale; both return to 1. With tokenScale 0.6 that is 1, 0.6, 1 or 1, 1.4, 1.
		if (interpolatedTime >= 0.5D) {
			float scale = 2f * tokenScale + 2 * interpolatedTime * (1 - tokenScale) - 1;
			float scaleValue = scale * direction + scaleOffset;
			scaleMatrix
					.setScale(scaleValue, scaleValue, halfWidth, halfHeight);
		} else {
			float scale = 1 - direction * interpolatedTime * (1 - tokenScale) * 2;
			scaleMatrix.setScale(scale, scale, halfWidth, halfHeight);
		}
		// With setConcat(matrix, scaleMatrix) the scale about the token centre applies first, then
		// the rotation, then the translation.
		matrix.setConcat(matrix, scaleMatrix);
	}
}
