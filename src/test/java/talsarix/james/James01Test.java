/*
 * Drives the james01 activity under Robolectric with native drawing, and works out which animation
 * frame is on screen by matching pixel colours against the frame images. start() fills a
 * colour-to-index table from the 180 frame resources before each test. Each test then calls show()
 * to bring the activity up, sends touches straight to its view, and reads back the whole window
 * through Launch.screen. Frames come in groups of 15 per rotation, so frame / 15 is the rotation
 * shown.
 */
package talsarix.james;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives james01 on a 640 x 400 window whose title bar is 25 px high. The picture is sized and
 * centred by the window's canvas: scale (400 - 40) * 10 / 100 = 36 gives 230 x 360 at x 205 and
 * y 20 + 25. The middle third is x 214..426 and y 134..266 in the view's own coordinates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h400dp")
public class James01Test {
    /**
     * Added to a view-space y to get a window y, since shot() draws the decor with its title bar.
     */
    private static final int TOP = 25;
    /**
     * Keyed by each frame's centre pixel colour; if two frames shared a colour, put would keep
     * only the later index.
     */
    private final Map<Integer, Integer> frameByColour = new HashMap<>();
    private ActivityController<james01> controller;
    private View view;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(james01.class);
        for (int i = 0; i < 180; i++) {
            // Relies on the 180 frame resource ids being consecutive from james02_0001.
            Bitmap frame = BitmapFactory.decodeResource(
                    controller.get().getResources(), R.drawable.james02_0001 + i);
            frameByColour.put(frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2), i);
        }
    }

    /** Starts james01 and draws it once, as a device does before the first touch. */
    private void show() {
        // setup() creates, starts, resumes and shows the activity, so its content view exists and
        // has a size.
        controller.setup();
        // Touches and the field reads go to this first child of the content frame, not to the
        // decor.
        view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        shot();
    }

    private Bitmap shot() {
        return Launch.screen(controller.get());
    }

    /** The frame index shown at a window pixel, or -1 where no frame is. */
    private int frameAt(int x, int y) {
        // Any colour not in the table, such as the grey background or the text, counts as no
        // frame.
        return frameByColour.getOrDefault(shot().getPixel(x, y), -1);
    }

    private int rotationAt(int x, int y) {
        int frame = frameAt(x, y);
        assertNotEquals(-1, frame);
        // Frames 0..14 are rotation 0, so for example frame 37 gives rotation 2.
        return frame / 15;
    }

    private int rotationAtCentre() {
        // Window centre of 640 x 400, which is view y 200.
        return rotationAt(320, 200 + TOP);
    }

    /**
     * Checks that x is the picture's first column on row y.
     */
    private void assertLeftEdge(int x, int y) {
        assertEquals(-1, frameAt(x - 1, y));
        assertNotEquals(-1, frameAt(x, y));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are in the view's own space, with no TOP added, because the event goes
        // straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Moves come in x, y pairs. No ACTION_UP is sent, so a later ACTION_MOVE carries on the same
     * drag.
     */
    private void drag(float x, float y, float... moves) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 0; i < moves.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, moves[i], moves[i + 1]);
        }
    }

    /** The rightmost dark pixel of the author line, which starts at x 5 under the title bar. */
    private int textRight() {
        Bitmap bitmap = shot();
        int right = -1;
        for (int y = TOP; y < TOP + 60; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // A pixel counts as dark when all three channels are below 80.
                if (Color.red(c) < 80 && Color.green(c) < 80 && Color.blue(c) < 80) right = Math.max(right, x);
            }
        }
        return right;
    }

    @Test
    public void startShowsGreyScreenFrameOfRotationZeroScaledToHeightAndAuthorLine() {
        show();
        assertEquals(Color.LTGRAY, shot().getPixel(20, 300));
        assertEquals(0, rotationAtCentre());
        assertLeftEdge(205, 200);
        // 205 + 230 = 435 is the first column past the picture.
        assertEquals(-1, frameAt(435, 200));
        assertEquals(-1, frameAt(420, TOP + 19));
        assertNotEquals(-1, frameAt(420, TOP + 20));
        assertTrue(textRight() > 100);
        // 640 x 375 is the window less the title bar, so view pixel (320, 200) is window pixel
        // (320, 225).
        Bitmap own = Bitmap.createBitmap(640, 375, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(own));
        assertEquals(0, frameByColour.get(own.getPixel(320, 200)) / 15);
    }

    @Test
    public void timerStepsAndWrapsWithinTheRotation() throws InterruptedException {
        show();
        int last = frameAt(320, 200);
        long end = System.currentTimeMillis() + 10000;
        boolean wrapped = false;
        // Polls for up to 10 s until the index drops, which can only be a wrap from 14 back to 0.
        while (!wrapped && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            int frame = frameAt(320, 200);
            assertTrue("frame " + frame, frame >= 0 && frame < 15);
            wrapped = frame < last;
            last = frame;
        }
        assertTrue(wrapped);
    }

    @Test
    public void dragInTheMiddleMovesThePicture() {
        show();
        // Starts inside the middle third and moves by +30, -30. The left edge goes from 205 to
        // 235, and the top from 45 to 15, so the bottom row ends before 15 + 360 = 375 = TOP +
        // 350.
        drag(320, 200, 350, 170);
        assertLeftEdge(235, 200);
        assertNotEquals(-1, frameAt(320, TOP + 349));
        assertEquals(-1, frameAt(320, TOP + 350));
        assertEquals(0, rotationAtCentre());
    }

    @Test
    public void horizontalDragOutsideTheMiddleTurns() {
        show();
        // y 50 is outside the middle third. This single 30 px move turns by one step only, and the
        // following 20 px move back turns one step the other way.
        drag(320, 50, 350, 50);
        assertEquals(1, rotationAtCentre());
        touch(MotionEvent.ACTION_MOVE, 330, 50);
        assertEquals(0, rotationAtCentre());
        assertLeftEdge(205, 200);
    }

    @Test
    public void verticalDragOutsideTheMiddleRescalesPictureAndText() {
        show();
        int text = textRight();
        // A 20 px move upward raises the scale from 36 to 37, which widens the centred picture so
        // that its left edge moves from 205 to 202.
        drag(50, 300, 50, 280);
        assertLeftEdge(202, 200);
        assertTrue(textRight() > text);
        touch(MotionEvent.ACTION_MOVE, 50, 300);
        assertLeftEdge(205, 200);
        assertEquals(text, textRight());
    }

    @Test
    public void onClickFinishes() {
        show();
        controller.get().onClick(view);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void orientationReadingsAreStoredAndNaNKeepsTheLastOne() {
        // The sensor is registered before show() so the activity finds it when it starts.
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadow.addSensor(orientation);
        show();
        shadow.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[] {10, 20, 30}).build());
        // Android's legacy wrapper smooths the yaw (left unchecked) and turns the sign of the roll.
        float[] values = ReflectionHelpers.getField(view, "mOrientationValues");
        assertEquals(20, values[1], 0);
        assertEquals(-30, values[2], 0);
        // A NaN pitch leaves the stored 20 in place, while the roll still updates.
        shadow.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[] {10, Float.NaN, 40}).build());
        assertEquals(20, values[1], 0);
        assertEquals(-40, values[2], 0);
    }

    @Test
    public void destroyStopsTheTimerAndTheOrientationReadings() throws InterruptedException {
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        show();
        // After destroy, the centre frame must stay the same across five 110 ms waits, and a later
        // reading must leave the pitch at its initial 0.
        controller.pause().stop().destroy();
        int frame = frameAt(320, 200);
        for (int i = 0; i < 5; i++) {
            Thread.sleep(110);
            assertEquals(frame, frameAt(320, 200));
        }
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(orientation, new float[] {10, 20, 30}).build());
        assertEquals(0, ReflectionHelpers.<float[]>getField(view, "mOrientationValues")[1], 0);
    }

    // The rules that the drags rest on.

    @Test
    public void movesOfTenPixelsOrLessChangeNothingUntilTheyAddUp() {
        show();
        // Both steps are exactly 10 px and (50, 210) lies outside the middle third, so nothing
        // changes. At 61 the 11 px move turns once, and the next 10 px is measured from there, so
        // it does nothing.
        drag(50, 200, 60, 210);
        assertEquals(0, rotationAtCentre());
        assertLeftEdge(205, 200);
        touch(MotionEvent.ACTION_MOVE, 61, 210);
        assertEquals(1, rotationAtCentre());
        assertLeftEdge(205, 200);
        touch(MotionEvent.ACTION_MOVE, 71, 210);
        assertEquals(1, rotationAtCentre());
        assertLeftEdge(205, 200);
    }

    @Test
    public void dragKindHoldsUntilTheNextTouchDown() {
        show();
        // The drag began in the middle, so it keeps moving the picture after the pointer leaves:
        // net -280 puts the left edge at -75 and the last column at 154.
        drag(320, 200, 340, 200, 40, 200);
        assertEquals(0, rotationAt(154, 200));
        assertEquals(-1, frameAt(155, 200));
        // A fresh touch-down outside the middle turns the picture instead, and leaves it where it
        // is.
        drag(40, 200, 60, 200);
        assertEquals(1, rotationAt(154, 200));
        assertEquals(-1, frameAt(155, 200));
    }

    @Test
    public void rotationWrapsBothWays() {
        show();
        // A 20 px leftward turn from rotation 0 wraps to 11, so there are 12 rotations.
        drag(50, 200, 30, 200);
        assertEquals(11, rotationAtCentre());
        touch(MotionEvent.ACTION_MOVE, 50, 200);
        assertEquals(0, rotationAtCentre());
    }

    @Test
    public void scaleIsHeldBetweenOneAndForty() {
        show();
        touch(MotionEvent.ACTION_DOWN, 50, 0);
        // Forty downward moves of 12 px each shrink the scale by one each time, stopping at 1,
        // where the picture spans x 317..322.
        for (int i = 1; i <= 40; i++) touch(MotionEvent.ACTION_MOVE, 50, 12 * i);
        assertLeftEdge(317, 225);
        assertEquals(-1, frameAt(323, 225));
        // Fifty upward moves would take the scale past 40, but it stops there, giving 256 px
        // across from 192 to 447.
        for (int i = 39; i >= -10; i--) touch(MotionEvent.ACTION_MOVE, 50, 12 * i);
        assertLeftEdge(192, 200);
        assertEquals(-1, frameAt(448, 200));
    }
}
