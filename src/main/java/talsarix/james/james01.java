/*
 * Shows a looping frame animation that the user can drag around, turn and resize by touch. The
 * activity builds one custom view, registers it for orientation sensor readings and makes it the
 * content view, then ends the registration and stops the view's timer when destroyed. The view
 * decodes 180 bitmaps laid out as 12 rotations of 15 animation steps each. A timer task advances
 * the step every 100 ms and asks for a redraw. Touch drags change shared fields for offset,
 * rotation and scale, which the draw method reads on the next frame.
 */
package talsarix.james;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity hosting a single AxelView; it owns the sensor registration and must end it, together
 * with the view's timer, when destroyed.
 */
public class james01 extends Activity
{
    static final int MoveUp = 1;
    static final int MoveDown = 2;
    static final int MoveRight = 3;
    static final int MoveLeft = 4;
    static final int RotRight = 5;
    static final int RotLeft = 6;
    static final int MoveLittle = 7;
    static final int MoveBig = 8;
    /**
     * Move and Rotate are the values moveType takes once onTouchEvent has classified a drag; zero
     * means the current drag is not classified yet.
     */
    static final int Move = 11;
    static final int Rotate = 12;
    
    /**
     * Kept so onDestroy can unregister the same listener that onCreate registered.
     */
    private SensorManager mSensorManager;
    private AxelView mView;

    /** Called when the activity is first created. */
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
       
        // The view's constructor loads every frame bitmap and starts its animation timer, so this
        // line does the heavy work of start-up.
        mView = new AxelView(this);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registers the view through the older SensorListener interface for orientation readings,
        // which arrive in the view's onSensorChanged.
        mSensorManager.registerListener(mView, SensorManager.SENSOR_ORIENTATION);
        // The view receives the activity's touch events from here on.
        setContentView(mView);
  
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the activity goes away stops further sensor callbacks into the
        // view.
        mSensorManager.unregisterListener(mView);
        // Cancelling the timer stops its background thread, which would otherwise keep advancing
        // the animation and posting redraws after the activity is destroyed.
        mView.timer.cancel();
        super.onDestroy();
    }
    
    /**
     * Closes the activity, whichever view is passed in.
     */
    public void onClick(View v) {
        finish();
    }
    
    /**
     * Passes straight through to the base class and adds no behaviour.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        
    }
    
    /**
     * Custom view that draws one frame, steps through frames on a timer and reads touch drags to
     * move, rotate and scale the drawing. All state lives in plain fields shared between the UI
     * thread, which draws and handles touches, and the timer thread, which changes Seq.
     */
    private static class AxelView extends View implements SensorListener {
        /**
         * Has 300 slots, but the constructor fills only indices 0 to 179. Because Seq stays in 0
         * to 14 and rotation in 0 to 11, the frame index reaches at most 14 + 15 * 11 = 179.
         */
        public Bitmap[] Frame = new Bitmap[300];
        /**
         * Reused for both the bitmap and the author text; drawPic resets its text size on every
         * draw so the text follows the scale.
         */
        private final Paint  mPaint = new Paint();
        
        /**
         * Inclusive rotation range: 12 rotations, each owning a block of 15 consecutive frames.
         */
        int MinRot = 0;
        int MaxRot = 11;
        /**
         * Inclusive animation step range: 15 steps per rotation, cycled by the timer task.
         */
        int MinSeq = 0;
        int MaxSeq = 14;
        int Seq = MinSeq;
        int rotation =MinRot;
        /**
         * Zero means not yet sized; drawPic derives it from the canvas height on the first draw,
         * and touch drags keep it between 1 and 40 after that.
         */
        int scale=0;
        /**
         * Anchor of the current drag. It is reset on touch-down and each time a drag step of more
         * than 10 pixels is applied, so movement is measured from the last applied step.
         */
        float oldX=0;
        float oldY=0;
        /**
         * Pixel offset of the drawing from the centre of the view, changed by Move drags.
         */
        int posX=0;
        int posY=0;
        /**
         * Stays 0 until the current drag is classified, then holds Move or Rotate for the rest of
         * that drag.
         */
        int moveType=0;
        /**
         * Bounds of the central box, one third of the view's width and height, where a drag moves
         * the drawing; zero in centerMinX means the box is not computed yet.
         */
        float centerMinX=0;
        float centerMaxX=0;
        float centerMinY=0;
        float centerMaxY=0;

        /**
         * Runs the UpdateTimeTask; the activity's onDestroy cancels it.
         */
        Timer timer;

        /**
         * Text drawn near the top left corner on every frame.
         */
        String Autor = "author@mail.example";

        
        /**
         * Last valid reading for each of the three orientation axes.
         */
        private float[] mOrientationValues = new float[3];
             
        /**
         * Decodes all 180 frames first and only then starts the timer, so every frame index the
         * draw code can reach already has a bitmap once the animation runs.
         */
        public AxelView(Context context) {
            super(context);
            setFocusable(true);

         
            // Consecutive slots take the resources in ascending order: slots 0 to 14 form the 15
            // steps of rotation 0, slots 15 to 29 rotation 1, and so on.
            Frame[0] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0001);
            Frame[1] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0003);
            Frame[2] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0005);
            Frame[3] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0007);
            Frame[4] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0009);
            Frame[5] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0011);
            Frame[6] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0013);
            Frame[7] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0015);
            Frame[8] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0017);
            Frame[9] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0019);
            Frame[10] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0021);
            Frame[11] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0023);
            Frame[12] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0025);
            Frame[13] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0027);
            Frame[14] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0029);
            // First frame of rotation 1, at index 15 * 1 + 0.
            Frame[15] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0031);
            Frame[16] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0033);
            Frame[17] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0035);
            Frame[18] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0037);
            Frame[19] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0039);
            Frame[20] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0041);
            Frame[21] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0043);
            Frame[22] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0045);
            Frame[23] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0047);
            Frame[24] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0049);
            Frame[25] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0051);
            Frame[26] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0053);
            Frame[27] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0055);
            Frame[28] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0057);
            Frame[29] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0059);
            Frame[30] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0061);
            Frame[31] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0063);
            Frame[32] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0065);
            Frame[33] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0067);
            Frame[34] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0069);
            Frame[35] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0071);
            Frame[36] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0073);
            Frame[37] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0075);
            Frame[38] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0077);
            Frame[39] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0079);
            Frame[40] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0081);
            Frame[41] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0083);
            Frame[42] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0085);
            Frame[43] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0087);
            Frame[44] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0089);
            Frame[45] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0091);
            Frame[46] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0093);
            Frame[47] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0095);
            Frame[48] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0097);
            Frame[49] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0099);
            Frame[50] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0101);
            Frame[51] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0103);
            Frame[52] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0105);
            Frame[53] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0107);
            Frame[54] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0109);
            Frame[55] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0111);
            Frame[56] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0113);
            Frame[57] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0115);
            Frame[58] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0117);
            Frame[59] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0119);
            Frame[60] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0121);
            Frame[61] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0123);
            Frame[62] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0125);
            Frame[63] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0127);
            Frame[64] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0129);
            Frame[65] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0131);
            Frame[66] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0133);
            Frame[67] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0135);
            Frame[68] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0137);
            Frame[69] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0139);
            Frame[70] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0141);
            Frame[71] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0143);
            Frame[72] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0145);
            Frame[73] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0147);
            Frame[74] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0149);
            Frame[75] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0151);
            Frame[76] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0153);
            Frame[77] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0155);
            Frame[78] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0157);
            Frame[79] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0159);
            Frame[80] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0161);
            Frame[81] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0163);
            Frame[82] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0165);
            Frame[83] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0167);
            Frame[84] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0169);
            Frame[85] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0171);
            Frame[86] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0173);
            Frame[87] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0175);
            Frame[88] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0177);
            Frame[89] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0179);
            Frame[90] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0181);
            Frame[91] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0183);
            Frame[92] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0185);
            Frame[93] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0187);
            Frame[94] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0189);
            Frame[95] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0191);
            Frame[96] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0193);
            Frame[97] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0195);
            Frame[98] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0197);
            Frame[99] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0199);
            Frame[100] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0201);
            Frame[101] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0203);
            Frame[102] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0205);
            Frame[103] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0207);
            Frame[104] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0209);
            Frame[105] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0211);
            Frame[106] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0213);
            Frame[107] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0215);
            Frame[108] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0217);
            Frame[109] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0219);
            Frame[110] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0221);
            Frame[111] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0223);
            Frame[112] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0225);
            Frame[113] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0227);
            Frame[114] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0229);
            Frame[115] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0231);
            Frame[116] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0233);
            Frame[117] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0235);
            Frame[118] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0237);
            Frame[119] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0239);
            Frame[120] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0241);
            Frame[121] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0243);
            Frame[122] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0245);
            Frame[123] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0247);
            Frame[124] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0249);
            Frame[125] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0251);
            Frame[126] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0253);
            Frame[127] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0255);
            Frame[128] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0257);
            Frame[129] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0259);
            Frame[130] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0261);
            Frame[131] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0263);
            Frame[132] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0265);
            Frame[133] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0267);
            Frame[134] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0269);
            Frame[135] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0271);
            Frame[136] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0273);
            Frame[137] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0275);
            Frame[138] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0277);
            Frame[139] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0279);
            Frame[140] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0281);
            Frame[141] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0283);
            Frame[142] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0285);
            Frame[143] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0287);
            Frame[144] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0289);
            Frame[145] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0291);
            Frame[146] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0293);
            Frame[147] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0295);
            Frame[148] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0297);
            Frame[149] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0299);
            Frame[150] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0301);
            Frame[151] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0303);
            Frame[152] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0305);
            Frame[153] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0307);
            Frame[154] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0309);
            Frame[155] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0311);
            Frame[156] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0313);
            Frame[157] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0315);
            Frame[158] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0317);
            Frame[159] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0319);
            Frame[160] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0321);
            Frame[161] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0323);
            Frame[162] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0325);
            Frame[163] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0327);
            Frame[164] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0329);
            // First frame of the last rotation block, rotation 11, at index 15 * 11 = 165; the
            // block ends at slot 179.
            Frame[165] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0331);
            Frame[166] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0333);
            Frame[167] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0335);
            Frame[168] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0337);
            Frame[169] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0339);
            Frame[170] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0341);
            Frame[171] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0343);
            Frame[172] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0345);
            Frame[173] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0347);
            Frame[174] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0349);
            Frame[175] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0351);
            Frame[176] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0353);
            Frame[177] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0355);
            Frame[178] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0357);
            Frame[179] = BitmapFactory.decodeResource(getResources(), R.drawable.james02_0359);
            
            // The timer runs its tasks on its own background thread, not on the UI thread.
            timer = new Timer();
            // The first tick comes after 101 ms, then one every 100 ms, so about ten steps play
            // each second and a full 15-step cycle lasts about 1.5 seconds.
            timer.schedule(new UpdateTimeTask(), 101, 100);

        }

        /**
         * Runs on the UI thread after invalidate or postInvalidate. Filling the whole canvas first
         * means the previous frame's position leaves no trace.
         */
        @Override protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.LTGRAY);
            drawPic(canvas);
            
        }

        /**
         * Draws the frame chosen by Seq and rotation, sized by scale and offset by posX and posY
         * from the centre, and then the author text. It also lazily sets scale and the central
         * touch box from the first canvas it sees.
         */
        void drawPic(Canvas c) {
            // Balanced by restore at the end; the method sets no canvas transform of its own.
            c.save();
            // Placeholder sizes; both rectangles are overwritten before use.
            Rect src = new Rect(0, 0, 20, 21);
            Rect dst = new Rect(0, 0, 40, 40);

            // frame index: animation step within the sequence of the current rotation
            int FR = Seq+(MaxSeq+1)*rotation;

            // scale is kept in tenths of the original bitmap size
            if (scale==0) { scale = (c.getHeight()-40)*10/Frame[FR].getHeight();}
            
            // With a canvas 480 pixels tall and a frame 110 pixels tall, the lazy scale is (480 -
            // 40) * 10 / 110 = 40, giving 42-pixel text. If that division gives 0, the scale is
            // worked out again on the next draw. The first value is not limited to 40; the clamp
            // applies only after a touch drag.
            mPaint.setTextSize(scale+2);            
            
            // Runs on the first draw only. For example, a 480 by 800 canvas gives an x range of
            // 240 - 80 = 160 to 320 and a y range of 400 - 133 = 267 to 533, with integer division
            // before the values are stored as floats.
            if (centerMinX==0) {
                centerMinX = c.getWidth()/2-c.getWidth()/6;
                centerMaxX = c.getWidth()/2+c.getWidth()/6;
                centerMinY = c.getHeight()/2-c.getHeight()/6;
                centerMaxY = c.getHeight()/2+c.getHeight()/6;
            }
            
            
            
            
            
            // Integer maths sizes the frame: with an 80 by 110 bitmap and scale 40 this gives 320
            // by 440.
            int w = Frame[FR].getWidth()*scale/10;
            int h = Frame[FR].getHeight()*scale/10;

            // Centres the scaled frame and then adds the drag offset; for example, width 480, w
            // 320 and posX 0 give x 80. Positions off the screen are allowed, and the canvas clips
            // them.
            int x = (c.getWidth() - w)/2 +posX ;
            int y = (c.getHeight() - h)/2 + posY ;

            // The source covers the whole bitmap, so the full frame is stretched into dst.
            src.set(0, 0, Frame[FR].getWidth(), Frame[FR].getHeight());
            dst.set(x, y, x + w, y + h);
            
            c.drawBitmap(Frame[FR], src, dst, mPaint);
            // Drawn at x 5 with its baseline at scale + 2, the same value as the text size, so the
            // text sits just inside the top edge.
            c.drawText(Autor,5, scale+2, mPaint);
            c.restore();
        }

        
        /**
         * Turns drags into moves, turns and resizes. It returns true for every event so the view
         * keeps getting the rest of each gesture; touch-up and other actions change nothing.
         */
        public boolean onTouchEvent(MotionEvent event) {

            int action = event.getAction();
            switch (action) {
                
                // A new touch resets the anchor and leaves the drag unclassified.
                case MotionEvent.ACTION_DOWN: 
                    oldX = event.getX();
                    oldY = event.getY();
                    moveType = 0;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Distances are measured from the anchor, not from the touch-down point,
                    // because the anchor moves as steps are applied.
                    float distX = Math.abs(oldX - event.getX());
                    float distY = Math.abs(oldY - event.getY());
                    
                    // dragging in the central area moves the picture, elsewhere it rotates/scales
                    if (moveType ==0 && (distX>10 || distY >10) ) {
                        // The class depends on where the finger is when it first passes the
                        // 10-pixel threshold, not where it went down, and it stays fixed until the
                        // next touch-down. The strict comparisons put points on the box edge in
                        // the Rotate class.
                        if (event.getX()>centerMinX && event.getX()<centerMaxX &&
                                event.getY()>centerMinY && event.getY()<centerMaxY ) {moveType =Move;} else {moveType = Rotate;}
                    }
                    
                    switch (moveType) {
                        case Move:
                            if (distX > 10) {
                                // Applies the whole distance since the anchor and then moves the
                                // anchor, so the drawing follows the finger in jumps of more than
                                // 10 pixels; for example, anchor 100 and finger at 112 add 12 to
                                // posX.
                                posX = posX - Math.round(oldX - event.getX());
                                oldX = event.getX();
                            }
                            if (distY > 10) {
                                posY = posY - Math.round(oldY - event.getY());
                                oldY = event.getY();
                            }
                            break;
                        case Rotate:
                            if (distX > 10) {
                                // Each horizontal step of more than 10 pixels turns by exactly one
                                // rotation, however long the step. A finger moving left lowers
                                // rotation, and one moving right raises it.
                                if (oldX - event.getX()>0) {rotation--;} else {rotation++;}
                                oldX = event.getX();
                            }
                            if (distY > 10) {
                                // A finger moving up grows scale by one per step, and one moving
                                // down shrinks it by one.
                                if (oldY - event.getY()>0) {scale++;} else {scale--;}                                
                                oldY = event.getY();
                            }
                            break;
                            
                    }                        
                    
                    // Keeps scale between 1 and 40 after every move event, so a first-draw value
                    // above 40 is cut to 40 at the next drag.
                    if (scale<1) {scale=1;}
                    if (scale>40) {scale=40;}
                    
                    // rotation wraps around
                    if (rotation<MinRot) {rotation=MaxRot;}
                    // For example, rotation 11 stepped up becomes 12 and wraps to 0, and 0 stepped
                    // down becomes -1 and wraps to 11.
                    if (rotation>MaxRot) {rotation=MinRot;}
                    
                    // Redraws at once so the change shows without waiting for the next timer tick.
                    invalidate();
                    break;
                
            }
            
            return true;
        }

        /**
         * Required by SensorListener; accuracy changes are ignored.
         */
        public void onAccuracyChanged(int sensor, int accuracy) {
            
        }

        /**
         * Keeps the latest reading per orientation axis. A NaN value leaves that axis at its
         * previous reading, and readings from other sensors are ignored. The values array must
         * hold at least three entries.
         */
        public void onSensorChanged(int sensor, float[] values) {
            if (sensor == SensorManager.SENSOR_ORIENTATION) {
                for (int i=0 ; i<3 ; i++) {
                    if (!Float.isNaN(values[i])) {
                        mOrientationValues[i] = values[i];
                    }
                }
            }
        }
        
        /**
         * An inner class, so it can change the view's Seq field directly.
         */
        class UpdateTimeTask extends TimerTask{

            public void run() {

                // Cycles Seq through 0, 1, ..., 14 and back to 0, so the current rotation's 15
                // frames play in a loop; rotation is not changed here.
                if (Seq<MaxSeq) {Seq++;} else {Seq=MinSeq;}
                // Uses postInvalidate rather than invalidate because this runs on the timer
                // thread, and invalidate must be called from the UI thread.
                postInvalidate();
            }
        }
    }
}
