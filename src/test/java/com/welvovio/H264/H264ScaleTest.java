/*
 * Checks that H264Scale, given the whole 1000 by 500 picture by set, shrinks the shown rectangle
 * when two touch points spread apart, shifts it on a drag and keeps it inside the picture.
 * zoomedTwice builds the shared starting state: a saved move point, a saved pair of zoom points,
 * then a zoom whose finger distance doubles. The tests then check the rectangle's size and
 * position after drags past both edges, and that zooms past either limit return -1 and leave the
 * rectangle as it was.
 */
package com.welvovio.H264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Pinch zoom and drag of the live picture (FragmentLive): the shown rectangle stays inside the picture.
@RunWith(RobolectricTestRunner.class)
public class H264ScaleTest {
    /**
     * Picture size passed to set; assertInside checks the shown rectangle against it.
     */
    static final float W = 1000, H = 500;

    SquarePoint point(float x, float y) {
        SquarePoint p = new SquarePoint();
        p.x = x;
        p.y = y;
        return p;
    }

    /**
     * The rectangle's left and top must be zero or more and its right and bottom edges within W
     * and H, so x 500 with width 500 (right edge 1000) passes.
     */
    void assertInside(H264Scale scale) {
        assertTrue(scale.display_x >= 0 && scale.display_y >= 0);
        assertTrue(scale.display_x + scale.display_width <= W);
        assertTrue(scale.display_y + scale.display_height <= H);
    }

    /**
     * The zoom points start 200 apart (400 to 600) and end 400 apart (300 to 700), so the distance
     * doubles and the shown rectangle halves to 500 by 250; zoom returns 0 when it accepts.
     */
    H264Scale zoomedTwice() {
        H264Scale scale = new H264Scale();
        scale.set(0, 0, W, H, 16.0f, 1.0f);
        scale.save_move_point(500, 250);
        scale.save_zoom_point(point(400, 250), point(600, 250));
        assertEquals(0, scale.zoom(point(300, 250), point(700, 250)));
        return scale;
    }

    @Test
    public void zoomShowsPartOfThePictureAndMoveStaysInside() {
        H264Scale scale = new H264Scale();
        scale.set(0, 0, W, H, 16.0f, 1.0f);
        assertEquals(W, scale.display_width, 0.01f);
        assertEquals(H, scale.display_height, 0.01f);

        // After the doubled zoom, the 1000 by 500 picture shows as a 500 by 250 window.
        scale = zoomedTwice();
        assertEquals(W / 2, scale.display_width, 0.01f);
        assertEquals(H / 2, scale.display_height, 0.01f);
        assertInside(scale);

        // move takes screen coordinates measured from the saved move point and returns 0 when it
        // accepts.
        scale.save_move_point(500, 250);
        assertEquals(0, scale.move(100, 100));
        assertEquals(200, scale.display_x, 0.01f);
        assertEquals(75, scale.display_y, 0.01f);

        scale.save_move_point(500, 250);
        // A drag far past the top left pushes the window to its right limit: display_x stops at
        // 500, so its right edge sits at W.
        scale.move(-5000, -5000);
        assertInside(scale);
        assertEquals(W / 2, scale.display_x, 0.01f);

        scale.save_move_point(500, 250);
        // A drag far the other way clamps display_x at 0, and the width stays 500, so clamping
        // shifts the window without shrinking it.
        scale.move(5000, 5000);
        assertInside(scale);
        assertEquals(0, scale.display_x, 0.01f);
        assertEquals(W / 2, scale.display_width, 0.01f);
    }

    @Test
    public void zoomBeyondTheLimitsIsRefused() {
        // Starts from the halved 500 by 250 window.
        H264Scale scale = zoomedTwice();
        // out to twice the whole picture
        scale.save_zoom_point(point(300, 250), point(700, 250));
        // Going from 400 apart to 100 apart would make the shown width four times 500, which is
        // 2000, larger than the picture; zoom returns -1.
        assertEquals(-1, scale.zoom(point(400, 250), point(500, 250)));
        // in to 20 times
        assertEquals(-1, scale.zoom(point(-1500, 250), point(2500, 250)));
        // A refused zoom leaves the window unchanged.
        assertEquals(W / 2, scale.display_width, 0.01f);
        assertInside(scale);
    }
}
