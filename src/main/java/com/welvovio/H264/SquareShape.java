/*
 * Keeps an axis-aligned crop box as four corners (0 top-left, 1 top-right, 2 bottom-right, 3
 * bottom-left), plus its center and cached bounds, and updates it from one-finger drags and
 * two-finger pinches while holding it inside a touch range. Callers first give the range and the
 * starting box, then snapshot the box with save_move_point or save_zoom_point when a gesture
 * starts; move, zoom and scale compute each new box from that snapshot, not from the previous
 * step. They return 0 when the corners were rewritten and -1 when the result is rejected, in which
 * case the corners keep their old values.
 */
package com.welvovio.H264;

import android.util.FloatMath;
import android.util.Log;

public class SquareShape {

	private final String TAG = "[SquareShape]";
	SquarePoint corners_point[];
	SquarePoint center_point;

	float src_x;
	float src_y;
	float src_width;
	float src_height;
	float touch_x;
	float touch_y;
	float touch_width;
	float touch_height;

	/**
	 * Width-ratio limits checked by scale_and_move and scale; both bounds are exclusive, so a
	 * ratio exactly equal to either is rejected.
	 */
	float min_ratio;
	float max_ratio;
	/**
	 * Cached bounds copied from corners 0 and 2 by get_max_xy; check_inside reads only these, so
	 * every corner update must be followed by get_max_xy.
	 */
	float max_x = 0;
	float min_x = 0;
	float max_y = 0;
	float min_y = 0;

	/**
	 * Gesture snapshot: the zoom fields are written by save_zoom_point and the move fields by
	 * save_move_point, and the gesture methods read them as the fixed origin for every step.
	 */
	SquarePoint zoom_center_point;
	SquarePoint zoom_src_point[];
	SquarePoint move_first_point;
	SquarePoint zoom_point1;
	SquarePoint zoom_point2;
	SquarePoint move_point;
	float center_angle;
	float zoom_point_dist;
	float zoom_src_width;
	float zoom_src_height;
	float move_src_width;
	float move_src_height;
	float zoom_dist;
	float[] corners_rotation;
	float corners_dist;

	/**
	 * Scratch values overwritten on each gesture step, so they hold no state between calls.
	 */
	SquarePoint tmp_point[];
	SquarePoint tmp_src_point[];
	SquarePoint tmp_center_point;
	float tmp_rotation;
	float[] tmp_corners_rotation;
	float tmp_corners_dist;
	float tmp_width;
	float tmp_height;
	float tmp_dist;
	float tmp_ratio;
	float tmp_center_angle;
	float changed_ratio = 1;

	@SuppressWarnings("unused")
	SquareShape() {
		corners_point = new SquarePoint[4];
		zoom_src_point = new SquarePoint[4];
		tmp_point = new SquarePoint[4];
		tmp_src_point = new SquarePoint[4];
		corners_rotation = new float[4];
		tmp_corners_rotation = new float[4];
		for (int i = 0; i < 4; i++) {
			corners_point[i] = new SquarePoint();
			zoom_src_point[i] = new SquarePoint();
			tmp_point[i] = new SquarePoint();
			tmp_src_point[i] = new SquarePoint();
		}
		center_point = new SquarePoint();
		zoom_center_point = new SquarePoint();
		move_first_point = new SquarePoint();
		tmp_center_point = new SquarePoint();
		zoom_point1 = new SquarePoint();
		zoom_point2 = new SquarePoint();
		move_point = new SquarePoint();
		center_angle = 0;
		src_x = 0;
		src_y = 0;
		src_width = 0;
		src_height = 0;
		max_ratio = 1;
		min_ratio = 1;
		changed_ratio = 1;
	}

	// 最大缩放及移动范围
	void set_touch_range(float xxx, float yyy, float wwidth, float hheight) {
		touch_x = xxx;
		touch_y = yyy;
		touch_width = wwidth;
		touch_height = hheight;
	}

	// 初始化裁剪框
	void set(float xxx, float yyy, float wwidth, float hheight, float maxr, float minr) {
		// Corners follow y-down screen order, so corner 0 at (x, y) is the minimum and corner 2 at
		// (x+w, y+h) the maximum.
		corners_point[0].x = xxx;
		corners_point[0].y = yyy;
		corners_point[1].x = xxx + wwidth;
		corners_point[1].y = yyy;
		corners_point[2].x = xxx + wwidth;
		corners_point[2].y = yyy + hheight;
		corners_point[3].x = xxx;
		corners_point[3].y = yyy + hheight;
		src_x = xxx;
		src_y = yyy;
		src_width = wwidth;
		src_height = hheight;
		max_ratio = maxr;
		min_ratio = minr;
		get_max_xy();
		// The center is the midpoint of the cached bounds, so get_max_xy must run first.
		center_point.x = (max_x + min_x) / 2;
		center_point.y = (max_y + min_y) / 2;
		for (int i = 0; i < 4; i++) {
			// Angles in degrees from the center to each corner; for a 100x50 box at (0,0) the
			// center is (50,25) and corner 0 lies at atan2(-25,-50), about -153.4.
			corners_rotation[i] = get_point_rotation(center_point, corners_point[i]);
		}
		corners_dist = spacing(center_point, corners_point[0]);
		// With corner 1 directly right of corner 0 and a positive width, this is atan2(0,-w),
		// which is 180.
		center_angle = get_point_rotation(corners_point[1], corners_point[0]);
	}

	void get_max_xy() {
		max_x = corners_point[2].x;
		max_y = corners_point[2].y;
		min_x = corners_point[0].x;
		min_y = corners_point[0].y;
	}

	// 保存初始触摸拖动点
	public void save_move_point(float xxx, float yyy) {
		move_point.x = xxx;
		move_point.y = yyy;
		move_first_point.x = corners_point[0].x;
		move_first_point.y = corners_point[0].y;
		move_src_width = corners_point[2].x - corners_point[0].x;
		move_src_height = corners_point[2].y - corners_point[0].y;
	}

	// 拖动裁剪
	int move(float xxx, float yyy) {
		// The box moves opposite to the finger, scaled by box size over range size; with
		// move_src_width 200 and touch_width 800, a finger moving 40 right shifts the left edge 10
		// left.
		tmp_point[0].x = move_first_point.x + (move_point.x - xxx) * move_src_width / touch_width;
		tmp_point[0].y = move_first_point.y + (move_point.y - yyy) * move_src_height / touch_height;
		tmp_width = move_src_width;
		tmp_height = move_src_height;

		// The box is pushed back inside the range edge by edge, and the drag is rejected only when
		// it still cannot start at or after the range origin.
		if (tmp_point[0].x < touch_x) {
			tmp_point[0].x = touch_x;
		}
		if (tmp_point[0].x + tmp_width >= touch_x + touch_width) {
			tmp_point[0].x = touch_width - tmp_width;
			if (tmp_point[0].x < touch_x) {
				return -1;
			}
		}
		if (tmp_point[0].y < touch_y) {
			tmp_point[0].y = touch_y;
		}
		if (tmp_point[0].y + tmp_height >= touch_y + touch_height) {
			tmp_point[0].y = touch_height - tmp_height;
			if (tmp_point[0].y < touch_y) {
				return -1;
			}
		}
		// The corners are rebuilt from the new top-left with the snapshot size, so a drag never
		// resizes the box.
		corners_point[0].x = tmp_point[0].x;
		corners_point[0].y = tmp_point[0].y;
		corners_point[1].x = tmp_point[0].x + tmp_width;
		corners_point[1].y = tmp_point[0].y;
		corners_point[2].x = tmp_point[0].x + tmp_width;
		corners_point[2].y = tmp_point[0].y + tmp_height;
		corners_point[3].x = tmp_point[0].x;
		corners_point[3].y = tmp_point[0].y + tmp_height;
		center_point.x = (corners_point[0].x + corners_point[2].x) / 2;
		center_point.y = (corners_point[0].y + corners_point[2].y) / 2;
		get_max_xy();
		return 0;
	}

	// 保存初始缩放触摸点
	public void save_zoom_point(SquarePoint a, SquarePoint b) {
		zoom_point1.x = a.x;
		zoom_point1.y = a.y;
		zoom_point2.x = b.x;
		zoom_point2.y = b.y;
		zoom_dist = spacing(a, b);
		// corners_dist is stored here so later scaling grows the corner distance from the gesture
		// start rather than compounding per step.
		zoom_point_dist = corners_dist;
		for (int i = 0; i < 4; i++) {
			zoom_src_point[i].x = corners_point[i].x;
			zoom_src_point[i].y = corners_point[i].y;
		}
		zoom_center_point.x = center_point.x;
		zoom_center_point.y = center_point.y;
		zoom_src_width = corners_point[2].x - corners_point[0].x;
		zoom_src_height = corners_point[2].y - corners_point[0].y;
	}

	// 缩放裁剪
	int zoom(SquarePoint a, SquarePoint b) {
		int ret = -1;
		float dist = spacing(a, b);
		// scale is start spacing over current spacing, so spreading fingers from 200 to 400 gives
		// 0.5 and shrinks the box; fingers that meet give an infinite or NaN scale, which the
		// ratio check rejects.
		float scale = zoom_dist / dist;
		float dist1 = spacing(a, zoom_point1);
		float dist2 = spacing(b, zoom_point2);
		// The finger that travelled farther from its start position anchors the pan; when both
		// travelled equally, the midpoints of both pairs are used.
		if (dist2 > dist1) {
			ret = scale_and_move(scale, zoom_point2.x, zoom_point2.y, b.x, b.y);
		}
		else if (dist1 > dist2) {
			ret = scale_and_move(scale, zoom_point1.x, zoom_point1.y, a.x, a.y);
		}
		else {
			ret = scale_and_move(scale, (zoom_point1.x + zoom_point2.x) / 2, (zoom_point1.y + zoom_point2.y) / 2, (a.x
					+ b.x) / 2, (a.y + b.y) / 2);
		}
		return ret;
	}

	// 缩放后移动
	int scale_and_move(float scale, float zoom_point_x, float zoom_point_y, float touch_point_x, float touch_point_y) {
		// For example, with zoom_src_width 400, scale 0.5 and touch_width 800, the ratio is 0.25
		// and must lie strictly between min_ratio and max_ratio.
		tmp_ratio = zoom_src_width * scale / touch_width;
		if (!(tmp_ratio > min_ratio && tmp_ratio < max_ratio)) {
			return -1;
		}
		tmp_corners_dist = zoom_point_dist * scale;
		tmp_point[0] = get_point(zoom_center_point, corners_rotation[0], tmp_corners_dist);
		tmp_width = zoom_src_width * scale;
		tmp_height = zoom_src_height * scale;

		changed_ratio = 1;
		// The position is measured from the origin saved by save_move_point, so a pinch needs both
		// snapshots taken before it starts.
		tmp_point[0].x = move_first_point.x + (zoom_point_x - touch_point_x) * zoom_src_width / touch_width;
		tmp_point[0].y = move_first_point.y + (zoom_point_y - touch_point_y) * zoom_src_height / touch_height;
		Log.d(TAG, "==================>" + "tmp_point[0].x " + tmp_point[0].x + " tmp_point[0].y " + tmp_point[0].y
				+ " tmp_width " + tmp_width + " tmp_height " + tmp_height);
		if (tmp_point[0].x < touch_x) {
			tmp_point[0].x = touch_x;
		}
		if (tmp_point[0].x + tmp_width >= touch_x + touch_width) {
			tmp_point[0].x = touch_width - tmp_width;
			if (tmp_point[0].x < touch_x) {
				return -1;
			}
		}
		if (tmp_point[0].y < touch_y) {
			tmp_point[0].y = touch_y;
		}
		if (tmp_point[0].y + tmp_height >= touch_y + touch_height) {
			tmp_point[0].y = touch_height - tmp_height;
			if (tmp_point[0].y < touch_y) {
				return -1;
			}
		}
		corners_point[0].x = tmp_point[0].x;
		corners_point[0].y = tmp_point[0].y;
		corners_point[1].x = tmp_point[0].x + tmp_width;
		corners_point[1].y = tmp_point[0].y;
		corners_point[2].x = tmp_point[0].x + tmp_width;
		corners_point[2].y = tmp_point[0].y + tmp_height;
		corners_point[3].x = tmp_point[0].x;
		corners_point[3].y = tmp_point[0].y + tmp_height;
		center_point.x = (corners_point[0].x + corners_point[2].x) / 2;
		center_point.y = (corners_point[0].y + corners_point[2].y) / 2;
		corners_dist = tmp_corners_dist;
		get_max_xy();
		return 0;
	}

	// 按比例缩放
	int scale(float scale) {
		// Unlike scale_and_move, the ratio is measured against the width passed to set, and the
		// zoom snapshot from save_zoom_point is the base.
		tmp_ratio = zoom_src_width * scale / src_width;
		Log.d(TAG, "==================>" + "src_width " + src_width + " zoom_src_width " + zoom_src_width
				+ " min_ratio " + min_ratio + " max_ratio " + max_ratio + " zoom_src_width * n "
				+ zoom_src_width * scale + " n " + scale + " tmp_ratio " + tmp_ratio);
		if (!(tmp_ratio > min_ratio && tmp_ratio < max_ratio)) {
			return -1;
		}
		tmp_corners_dist = zoom_point_dist * scale;
		tmp_point[0] = get_point(zoom_center_point, corners_rotation[0], tmp_corners_dist);

		tmp_width = zoom_src_width * scale;
		tmp_height = zoom_src_height * scale;

		changed_ratio = 1;
		Log.d(TAG, "==================>" + "tmp_point[0].x " + tmp_point[0].x + " tmp_point[0].y " + tmp_point[0].y
				+ " tmp_width " + tmp_width + " tmp_height " + tmp_height);
		if (tmp_point[0].x < touch_x) {
			tmp_point[0].x = touch_x;
		}
		if (tmp_point[0].x + tmp_width >= touch_x + touch_width) {
			tmp_point[0].x = touch_width - tmp_width;
			if (tmp_point[0].x < touch_x) {
				return -1;
			}
		}
		if (tmp_point[0].y < touch_y) {
			tmp_point[0].y = touch_y;
		}
		if (tmp_point[0].y + tmp_height >= touch_y + touch_height) {
			tmp_point[0].y = touch_height - tmp_height;
			if (tmp_point[0].y < touch_y) {
				return -1;
			}
		}
		corners_point[0].x = tmp_point[0].x;
		corners_point[0].y = tmp_point[0].y;
		corners_point[1].x = tmp_point[0].x + tmp_width;
		corners_point[1].y = tmp_point[0].y;
		corners_point[2].x = tmp_point[0].x + tmp_width;
		corners_point[2].y = tmp_point[0].y + tmp_height;
		corners_point[3].x = tmp_point[0].x;
		corners_point[3].y = tmp_point[0].y + tmp_height;
		center_point.x = (corners_point[0].x + corners_point[2].x) / 2;
		center_point.y = (corners_point[0].y + corners_point[2].y) / 2;
		corners_dist = tmp_corners_dist;
		get_max_xy();
		return 0;
	}

	// 计算两点的距离
	public float spacing(SquarePoint a, SquarePoint b) {
		// Euclidean distance between the two points.
		float x = a.x - b.x;
		float y = a.y - b.y;
		return FloatMath.sqrt(x * x + y * y);
	}

	float get_point_rotation(SquarePoint center, SquarePoint rotate) {
		float Dx = rotate.x - center.x;
		float Dy = rotate.y - center.y;
		// atan2 keeps the quadrant, so the result is in degrees from -180 to 180, measured in
		// screen coordinates with y pointing down.
		float DRoation = (float) Math.atan2(Dy, Dx);
		float WRotation = (float) (DRoation / Math.PI * 180.0);
		return WRotation;
	}

	/**
	 * Inverse of get_point_rotation: it returns a new point at dist from center along the angle,
	 * given in degrees.
	 */
	SquarePoint get_point(SquarePoint center, float rotation, float dist) {
		SquarePoint p = new SquarePoint();
		float r = rotation;
		r = (float) (r * Math.PI / 180.0);
		p.x = (float) (center.x + dist * Math.cos(r));
		p.y = (float) (center.y + dist * Math.sin(r));
		return p;
	}

	// 判断是否在裁剪范围内
	boolean check_inside(float x, float y) {
		// All four bounds are inclusive, so a touch exactly on an edge counts as inside.
		if (x >= min_x && x <= max_x && y >= min_y && y <= max_y) {
			return true;
		}
		return false;
	}
}
