package com.welvovio.H264;

// Zoom and move of the live picture: the geometry of SquareShape, whose crop rectangle is given out
// as display_x/y/width/height (the part of the screen-sized picture to show, see YuvRenderer.clip).
public class H264Scale extends SquareShape {

	public float display_x;
	public float display_y;
	public float display_width;
	public float display_height;

	// whole picture shown; zoom allowed from minr to maxr times (SquareShape's ratios are width / screen width)
	@Override
	public void set(float xxx, float yyy, float wwidth, float hheight, float maxr, float minr) {
		// Ratios are inverted and so swap places. For example, maxr 4 becomes a 0.25 lower bound,
		// since a crop a quarter of the screen's width shows 4 times zoom.
		super.set(xxx, yyy, wwidth, hheight, 1 / minr, 1 / maxr);
		set_touch_range(xxx, yyy, wwidth, hheight);
		// display_* is refreshed after every set, move and zoom, so it always matches the shape.
		get_display();
	}

	@Override
	public int move(float xxx, float yyy) {
		int ret = super.move(xxx, yyy);
		get_display();
		return ret;
	}

	@Override
	public int zoom(SquarePoint a, SquarePoint b) {
		int ret = super.zoom(a, b);
		get_display();
		return ret;
	}

	void get_display() {
		// corners_point[0] and [2] are used as opposite corners of the crop rectangle.
		display_x = corners_point[0].x;
		display_y = corners_point[0].y;
		display_width = corners_point[2].x - corners_point[0].x;
		display_height = corners_point[2].y - corners_point[0].y;
	}
}
