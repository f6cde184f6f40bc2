/*
 * Static helpers that work in place on parallel x and y integer arrays: transform turns the points
 * about the origin and then shifts them, so the rotation never happens around the shifted
 * position.
 */
package jp.ne.valrevex.android.game.maze;

public abstract class GeometryUtil {
	public static void transform(int[] xp, int[] yp, int tx, int ty, double rotate) {
		rotate(xp, yp, rotate);
		translate(xp, yp, tx, ty);
	}
	public static void offset(int[] p, int value) {
		for (int i = 0; i < p.length; i++) {
			p[i] += value;
		}
	}

	public static void translate(int[] xp, int[] yp, int tx, int ty) {
		offset(xp, tx);
		offset(yp, ty);
	}

	public static void rotate(int[] xp, int[] yp, double rotate) {
		if (rotate == 0) {
			return;
		}
		int n = xp.length;
		for (int i = 0; i < n; i++) {
			// The angle is in radians and each result is rounded to an int, so repeated rotations
			// build up rounding error; yp must be at least as long as xp.
			int x = (int) Math.round(xp[i]*Math.cos(rotate) - yp[i]*Math.sin(rotate));
			int y = (int) Math.round(xp[i]*Math.sin(rotate) + yp[i]*Math.cos(rotate));
			xp[i] = x;
			yp[i] = y;
		}
	}
}
