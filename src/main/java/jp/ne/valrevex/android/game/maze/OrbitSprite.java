/*
 * Draws pointCount five-pointed stars evenly spaced on a circle around (x, y) that turns every
 * frame and grows or shrinks. update changes the radius and advances size, which serves as the
 * frame counter for rotation. A shrinking orbit marks itself finished once its radius reaches 17
 * or less.
 */
package jp.ne.valrevex.android.game.maze;

import lib.android.applet.base.core.Color;
import lib.android.applet.base.core.Graphics;
import lib.android.applet.base.core.MathUtil;

public class OrbitSprite extends GameObject {

	private int[][] offsets, points;

	private int pointCount;
	private double radius;
	private double radiusStep;
	private double angleStep;
	private double angularSpeed;
	private boolean expanding;

	public OrbitSprite(int x, int y, int pointCount, int r, boolean expanding) {
		this.x = x;
		this.y = y;
		this.pointCount = pointCount;
		radius = r;
		this.expanding = expanding;
		offsets = new int[2][10];
		points = new int[2][10];
		// Star vertices alternate between outer radius 16 and inner radius 7, 72 degrees apart,
		// with the inner points offset by 36 degrees.
		angleStep = Math.PI * 2 / 5;
		// 星形の頂点（外側5点・内側5点）
		for (int i = 0; i < 5; i++) {
			offsets[0][i * 2] = MathUtil.round(16 * Math.sin(angleStep * i));
			offsets[0][i * 2 + 1] = MathUtil.round(7 * Math.sin(angleStep * i + angleStep / 2));
			offsets[1][i * 2] = MathUtil.round(16 * Math.cos(angleStep * i));
			offsets[1][i * 2 + 1] = MathUtil.round(7 * Math.cos(angleStep * i + angleStep / 2));
		}
		// angleStep is reused afterwards as the per-frame rotation unit.
		angleStep = Math.PI / 16;
		// Spacing between stars on the orbit, e.g. 5 stars are 72 degrees apart.
		angularSpeed = Math.PI * 2 / pointCount;
	}

	public void update() {
		// The step grows by 0.1 each frame, so the motion speeds up: after three frames the radius
		// has moved 0.1+0.2+0.3 = 0.6.
		radiusStep += 0.1;
		if (expanding) {
			radius += radiusStep;
		} else {
			radius -= radiusStep;
			if (radius <= 17) {
				// Only the shrinking case finishes. An expanding orbit never sets the flag.
				finished = true;
			}
		}
		size++;
	}

	public void draw(Graphics g) {

		g.setColor(Color.STAR);
		for (int i = 0; i < pointCount; i++) {
			for (int j = 0; j < offsets[0].length; j++) {
				// Points are refreshed from the unrotated offsets for each star before
				// transforming.
				points[0][j] = offsets[0][j];
				points[1][j] = offsets[1][j];
			}
			// Orbit and spin both advance by size*pi/64, e.g. a quarter turn after 32 frames.
			int ofsX = MathUtil.round(radius * Math.cos(angularSpeed * i + angleStep * size / 4));
			int ofsY = MathUtil.round(radius * Math.sin(i * angularSpeed + angleStep * size / 4));
			GeometryUtil.transform(points[0], points[1], x + ofsX, y + ofsY, angleStep * size / 4);
			g.fillPolygon(points[0], points[1]);
		}
	}

}
