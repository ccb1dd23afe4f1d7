/*
 * Shows a live MJPEG camera stream on a SurfaceView and lets the user pan, pinch-zoom and tap it.
 * The inner MjpegViewThread repeatedly pulls bitmaps from an MjpegInputStream and draws each one
 * into the destination rectangle set by setScreenSize or setDisplayScreenSize, cropped by the
 * clip_* fields. Touch input goes through ScaleListener and DragListener, which move a Matrix;
 * scale_mjpeg turns that matrix's offset and scaled size into a new crop, and
 * FragmentLive.scale_video is given the same numbers. A short tap asks FragmentLive and
 * MainActivity to switch between grid and single-channel view. init must run first, since it
 * creates the thread and hands it the holder; setSource or startPlayback then start drawing, and
 * stopPlayback joins the thread. The draw thread and the public drawing methods serialize on
 * mSurfaceHolder.
 */
package com.welvovio.Mjpeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.welvovio.command.BaseCommand;
import com.welvovio.lilinviewer.FragmentLive;
import com.welvovio.lilinviewer.MainActivity;
import com.welvovio.lilinviewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The fields below are read and written by the UI thread (touch, surface callbacks) and by
 * MjpegViewThread; only mRunDraw and bNeedReconnect are volatile.
 */
public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {

    private final String TAG = "[MjpegView]";
    public static final int POSITION_UPPER_LEFT = 9;
    public static final int POSITION_UPPER_RIGHT = 3;
    public static final int POSITION_LOWER_LEFT = 12;
    public static final int POSITION_LOWER_RIGHT = 6;

    public static final int SIZE_STANDARD = 1;
    public static final int SIZE_BEST_FIT = 4;
    public static final int SIZE_FULLSCREEN = 8;
    public static final int SIZE_ZERO = 0;

    /**
     * True while this tile is expanded to the single-channel view. checkScreenSize flips it, and
     * while it is set setImageMatrix draws and a drag can enable scale mode.
     */
    private boolean m_bSingleMode = false;

    public int iRun;
    public String MjpegNumber;
    /**
     * Crop rectangle in display coordinates (the same units as WidthDis/HightDis). Drawing code
     * maps it to bitmap pixels by multiplying by bitmap size over display size. setScreenSize
     * resets it to the full area and scale_mjpeg narrows it when zoomed.
     */
    int clip_x, clip_y, clip_width, clip_height;
    /**
     * XDis, YDis, WidthDis and HightDis form the destination area on the surface. A WidthDis or
     * HightDis of 0 makes the crop divisions in the draw code divide by zero, so a size must be
     * set before frames are drawn.
     */
    int XDis;
    int YDis;
    int WidthDis;
    int HightDis;

    SurfaceHolder mSurfaceHolder;
    /**
     * Taken from getHolder() during field initialisation, before the constructor body runs, so
     * init can register the callback on it and hand it to the thread.
     */
    SurfaceHolder firstholder = getHolder();
    /**
     * Static, so all instances share one placeholder; every call to init replaces it with a
     * freshly drawn 720x480 bitmap.
     */
    public static Bitmap MjpegLoadingBitmap = null;
    /**
     * A value of 1 marks the single-camera layout: dragging may turn on scale mode, a release
     * without movement resets zoom, and taps never toggle single view.
     */
    private int Mjpegigroup;
    public int mDrawType = 0;
    public boolean bFirstLoading = false;

    public Bitmap MjpegBitmap = null;
    public Bitmap m_SaveBitmap = null;
    private MjpegInputStream mIn = null;
    /**
     * Loop condition of the draw thread. It is cleared by pause/stop calls and by any exception
     * inside the loop, which ends the thread for good.
     */
    private volatile boolean mRunDraw = false;
    /**
     * Set true by startPlayback and false by mjpegPause.
     */
    public volatile boolean bNeedReconnect = false;
    public boolean flagmRun = false;
    private boolean surfaceDone = false;    // True if the surface is ready to draw
    /**
     * Third gate, with surfaceDone and pause_flag, that lets the draw thread fetch frames;
     * mjpegPause and stopPlayback clear it.
     */
    private boolean whileflag = false;

    private Canvas MjpegCanvas = null;
    /**
     * Set on finger down and cleared on finger up. While it is true the draw thread skips
     * fetching, so the touch redraws made by setImageMatrix are not painted over.
     */
    private boolean m_bNonGetImage = false;
    private SurfaceHolder m_SurfaceHolder = null;

    /**
     * While true the draw loop only sleeps and touch movement triggers no redraw.
     */
    public boolean pause_flag = false;
    /**
     * Time of the last accepted single-view toggle, used by checkScreenSize for debouncing.
     * DragListener has its own old_t for tap timing.
     */
    long old_t = 0;
    /**
     * initLoading_flag and init_old_t let the draw thread wait up to 5000 ms after initLoading
     * shows a saved frame, then fall back to the placeholder if no new frame arrives.
     */
    boolean initLoading_flag = false;
    long init_old_t = 0;
    /**
     * One-shot flag set when entering single view, so the next initLoading shows the placeholder
     * instead of the previous grid frame.
     */
    boolean loading_bitmap_flag = false;

    /**
     * Runs init and then initStanScalableImageView. The second call installs another DragListener,
     * which replaces the one set in init.
     */
    public MjpegView(Context context) {
        super(context);
        init(context);
        initStanScalableImageView(context);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initStanScalableImageView(context);
        // Only this constructor seeds the saved frame with the placeholder. With the other
        // constructor m_SaveBitmap stays null, and initLoading falls back to drawing
        // MjpegLoadingBitmap directly.
        m_SaveBitmap = MjpegLoadingBitmap;
    }

    /**
     * Returns the holder stored by thread.Init_SurfaceHoder in init, which is the same object as
     * firstholder.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Clearing the flag also tells the input stream to stop its own thread. Setting it true
     * neither restarts the stream nor starts the draw thread.
     */
    public void SetRunDraw(boolean bRunDraw) {
        mRunDraw = bRunDraw;
        if (!mRunDraw && mIn != null) {
            mIn.set_m_bStopThread(true);
        }
    }
    /**
     * Reports false when the flag is still true but the stream has flagged its thread as stopped,
     * so callers see playback as ended.
     */
    public boolean GetRunDraw() {
        if (mRunDraw && mIn != null && mIn.get_m_bStopThread()) {
            return false;
        }
        return mRunDraw;
    }
    public void Set_NonGetImage(boolean bNonGetImage) {
        m_bNonGetImage = bNonGetImage;
    }

    public void setMjpegIgroup(int igroup) {
        this.Mjpegigroup = igroup;
    }
    public int getMjpegIgroup() {
        return this.Mjpegigroup;
    }

    private int bigHigh = 0, bigWide = 0;
    /**
     * Arguments come in width-then-height order, while the fields are stored height first.
     */
    public void setMjpegViewBigSize(int bw, int bh) {
        this.bigHigh = bh;
        this.bigWide = bw;
    }

    /**
     * Places the area at the origin and resets the crop to the whole area, which drops any zoom
     * crop left from before.
     */
    public void setDisplayScreenSize(int w, int h) {
        HightDis = h;
        WidthDis = w;
        XDis = 0;
        YDis = 0;
        clip_x = 0;
        clip_y = 0;
        clip_width = WidthDis;
        clip_height = HightDis;
    }

    /**
     * Same as setDisplayScreenSize but with an offset. The crop is again reset to the full area,
     * so zoom has to be reapplied through scale_mjpeg.
     */
    public void setScreenSize(int x, int y, int w, int h) {
        HightDis = h;
        WidthDis = w;
        XDis = x;
        YDis = y;
        clip_x = 0;
        clip_y = 0;
        clip_width = WidthDis;
        clip_height = HightDis;
    }
    private int touchChannel;

    /**
     * Channel number handed to FragmentLive when a tap toggles single view.
     */
    public void setTouchChannel(int oneflag) {
        touchChannel = oneflag;
    }

    /**
     * Builds the placeholder bitmap, creates the draw thread without starting it, and installs
     * touch handling. startPlayback is what starts the thread.
     */
    public void init(Context context) {

        // Registering here makes surfaceCreated, surfaceChanged and surfaceDestroyed arrive at
        // this view.
        firstholder.addCallback(this);

        // create MjpegLoadingBitmap
        String msg_str = "loading...";
        int width = 720;
        int height = 480;
        int font_size;
        MjpegLoadingBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        MjpegLoadingBitmap.eraseColor(Color.BLACK);
        Canvas canvas = new Canvas(MjpegLoadingBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // With width 720 this gives a stroke of 7.2 px; the font size below is 720 / 12 = 60.
        paint.setStrokeWidth(width / (float) 100);
        font_size = width / 12;
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2, 4, 4, Color.rgb(64, 64, 64));
        paint.setTextSize(font_size);

        // Centres the text: msg_x = (720 - n) / 2. A text wider than 720 would give a negative
        // value, which is clamped to 0.
        int n = getTextWidth(paint, msg_str);
        int msg_x, msg_y;
        msg_x = (width - n) / 2;
        if (msg_x < 0) msg_x = 0;
        msg_y = 540;
        // 540 / 2 puts the text baseline at y = 270 in the 480-pixel-high bitmap.
        msg_y = msg_y / 2;
        canvas.drawText(msg_str, msg_x, msg_y, paint);

        // Init_SurfaceHoder must run before setSurfaceSize, show_image or run, because all of them
        // lock on the mSurfaceHolder it assigns.
        thread = new MjpegViewThread(firstholder, context);
        thread.Init_SurfaceHoder(firstholder);
        setFocusable(true);
        setOnTouchListener(new DragListener());
    }

    /**
     * Sets all three run flags. A Java Thread cannot be started twice, so a terminated thread is
     * replaced by a new one bound to the same holder.
     */
    public void startPlayback() {
        mRunDraw = true;
        bNeedReconnect = true;
        whileflag = true;
        if (thread.getState() == Thread.State.TERMINATED) {
            thread = new MjpegViewThread(firstholder, getContext());
            thread.Init_SurfaceHoder(firstholder);
        }
        if (!thread.isAlive()) {
            try {
                // Thread.sleep is static, so this pauses the calling thread for 33 ms, not the new
                // one. If the thread was already started, the IllegalThreadStateException is
                // swallowed.
                thread.sleep(33);
                thread.start();
            } catch (IllegalThreadStateException e) {
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing mRunDraw lets the draw thread leave its loop at its next check and terminate; a
     * later startPlayback then creates a new thread.
     */
    public void mjpegPause() {
        mRunDraw = false;
        bNeedReconnect = false;
        whileflag = false;
    }

    /**
     * Blocks the caller until the draw thread has ended. The interrupt wakes any sleep inside the
     * loop. The join is retried if the caller itself is interrupted, and it returns at once for a
     * thread that was never started.
     */
    public void stopPlayback() {
        whileflag = false;
        mRunDraw = false;
        boolean retry = true;
        thread.interrupt();
        while (retry) {
            try {
                thread.join();
                retry = false;
                mRunDraw = false;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Records the new surface size under the holder lock, then redraws the placeholder or last
     * frame and resets zoom.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        thread.setSurfaceSize(w, h);
        initLoading(holder);
    }

    /**
     * With surfaceDone false the draw loop stops fetching and only sleeps in 300 ms steps until a
     * new surface arrives.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceDone = false;
        m_SurfaceHolder = null;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Draws before surfaceDone becomes true, so the placeholder or last frame is on screen
        // before the draw thread starts painting frames.
        initLoading(holder);
        surfaceDone = true;
    }

    /**
     * Locks the same holder object as the draw thread, so this redraw cannot interleave with a
     * frame draw. Both early returns exit the method, so the zoom reset after the block is skipped
     * when the surface isn't ready or no display size is set.
     */
    public void initLoading(SurfaceHolder holder) {
        synchronized (holder) {
            Paint mRunDrawPaint = new Paint();
            Canvas h_canvas = holder.lockCanvas();
            if (h_canvas == null) return;
            if (WidthDis == 0) {
                holder.unlockCanvasAndPost(h_canvas);
                return;
            }

            tmp_rect.left = XDis;
            tmp_rect.top = YDis;
            tmp_rect.right = tmp_rect.left + WidthDis;
            tmp_rect.bottom = tmp_rect.top + HightDis;
            // The one-shot placeholder requested by checkScreenSize wins over the saved frame.
            if (loading_bitmap_flag) {
                loading_bitmap_flag = false;
                h_canvas.drawBitmap(MjpegLoadingBitmap, null, tmp_rect, mRunDrawPaint);
            } else {
                if (m_SaveBitmap != null) {
                    // Starts the 5-second wait in which the draw thread keeps showing this saved
                    // frame while no new frame arrives.
                    initLoading_flag = true;
                    init_old_t = System.currentTimeMillis();

                    // Portrait frames get a 3:4 box centred horizontally. For WidthDis 1280 and
                    // HightDis 720 the box is 540 wide, and left = XDis + (1280 - 540) / 2 = XDis
                    // + 370.
                    if (m_SaveBitmap.getWidth() < m_SaveBitmap.getHeight()) {
                        tmp_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                        tmp_rect.top = YDis;
                        tmp_rect.right = tmp_rect.left + HightDis * 3 / 4;
                        tmp_rect.bottom = tmp_rect.top + HightDis;
                    }
                    h_canvas.drawBitmap(m_SaveBitmap, null, tmp_rect, mRunDrawPaint);
                } else h_canvas.drawBitmap(MjpegLoadingBitmap, null, tmp_rect, mRunDrawPaint);
            }
            holder.unlockCanvasAndPost(h_canvas);
        }

        // Resets the matrix to scale 1 and then removes its translation, leaving identity, so zoom
        // starts again from the full view.
        matrix.setScale(1f, 1f);
        matrix.getValues(m);
        float x = m[Matrix.MTRANS_X];
        float y = m[Matrix.MTRANS_Y];
        matrix.postTranslate(-x, -y);
        Set_ScaleMode(false);
        nowScale = 1f;
        FragmentLive.GetInstance().scale_video(0, 0, (int) width, (int) height, (int) imageWidth, (int) imageHeight);

        // The measured view size is used as the scaled size, which restores the crop to the full
        // area when it matches WidthDis/HightDis. Width and height must be nonzero, because
        // scale_mjpeg divides by them.
        scale_mjpeg(0, 0, (int) width, (int) height);
    }

    /**
     * Installs the stream and starts playback at once. openPlaySource only installs it; a running
     * loop picks up the new mIn on its next pass because it reads the field each time.
     */
    public void setSource(MjpegInputStream source) {
        mIn = source;

        startPlayback();
    }

    public void openPlaySource(MjpegInputStream source) {
        mIn = source;
    }

    private int displayMode;
    private int dispWidth, dispHeight;

    public void setDisplayMode(int s) {
        displayMode = s;
    }

    String snap_GroupName;
    int snap_Channel;

    public void setGroupName(String groupname) {
        snap_GroupName = groupname;
    }

    public void setCamChannel(int camchannel) {
        snap_Channel = camchannel;
    }

    public void setSnapGroup_Channel(String groupname, int camchannel) {
        snap_GroupName = groupname;
        snap_Channel = camchannel;
    }

    /**
     * The first operand of every comparison is a fixed literal, so only the branch whose literal
     * matches it yields a path: SAVE_SNAPSHOT_PATH/<group>_cam_<channel> with no extension, for
     * example group G1 and channel 2 give .../G1_cam_2.
     */
    public String getsnappath(String groupname, int camchannel) {
        //      得到檔案的路徑
        String snappath = "";
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
            snappath = sdCardDirectory.getPath() + File.separator + "touchmjpeg/AcumenAirCamera/" + groupname + "_cam_" + camchannel + ".jpg";
        } else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
            snappath = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + groupname + "_cam_" + camchannel;
        } else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
            snappath = sdCardDirectory.getPath() + File.separator + "touchmjpeg/IPCamPlusCamera/" + groupname + "_cam_" + camchannel + ".jpg";
        } else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
            snappath = sdCardDirectory.getPath() + File.separator + "touchmjpeg/SYNQCamera/" + groupname + "_cam_" + camchannel + ".jpg";
        }
        return snappath;
    }

    /**
     * Writes the bitmap as PNG to the same path that getsnappath builds. Group names "null", ""
     * and "NULL" return without writing. Any exception, such as a missing directory, is dropped
     * and nothing is reported to the caller.
     */
    public void SaveSurfaceviewPhoto(Bitmap b, String groupname, int camchannel) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        FileOutputStream fos = null;
        if (groupname.equals("null") || groupname.equals("") || groupname.equals("NULL") || groupname.equals(null)) return;
        try {
            if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/AcumenAirCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            } else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
                String snappath = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + groupname + "_cam_" + camchannel;
                fos = new FileOutputStream(snappath);
            } else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/IPCamPlusCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            } else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/SYNQCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            }
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same behaviour as the three-argument overload above, with the same path rule and the same
     * silent failure.
     */
    public void SaveSurfaceviewPhoto(Context pContext, Bitmap b, String groupname, int camchannel) {
        File sdCardDirectory = Environment.getExternalStorageDirectory();
        FileOutputStream fos = null;
        if (groupname.equals("null") || groupname.equals("") || groupname.equals("NULL") || groupname.equals(null)) return;
        try {
            if ("com.welvovio.lilinviewer".equals("com.ai.aiviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/AcumenAirCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            } else if ("com.welvovio.lilinviewer".equals("com.welvovio.lilinviewer")) {
                String snappath = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + groupname + "_cam_" + camchannel;
                fos = new FileOutputStream(snappath);
            } else if ("com.welvovio.lilinviewer".equals("com.ipcamplus.ipcamplusviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/IPCamPlusCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            } else if ("com.welvovio.lilinviewer".equals("com.synqtech.synqviewer")) {
                fos = new FileOutputStream(sdCardDirectory.getPath() + File.separator + "touchmjpeg/SYNQCamera/" + groupname + "_cam_" + camchannel + ".jpg");
            }
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads back the file written by SaveSurfaceviewPhoto. BitmapFactory.decodeFile returns null
     * for a missing or undecodable file, and the bundled loading drawable is returned in that
     * case.
     */
    public Bitmap LoadSurfaveviewPhoto(String Snap_GroupName, int Snap_CamChannel) {
        String snappath = BaseCommand.SAVE_SNAPSHOT_PATH + "/" + Snap_GroupName + "_cam_" + Snap_CamChannel;
        Bitmap bm = BitmapFactory.decodeFile(new File(snappath).toString());
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading);
        }
        return bm;
    }

    public void setBackground(int PhotoId) {
    }

    /**
     * Toggles this tile between grid and single view. When Mjpegigroup is 1 it only logs. Leaving
     * single view needs 500 ms since the last toggle, entering needs 1000 ms. For example, a tap
     * 300 ms after entering is ignored, while one at 700 ms leaves. old_t is updated only when a
     * toggle actually happens.
     */
    private void checkScreenSize() {
        if (Mjpegigroup == 1) {
            Log.d("774   ---MjpegView ", touchChannel + " , CHANNEL");
        } else {
            Log.d("757   ---MjpegView ", touchChannel + " , CHANNEL ,igroup " + Mjpegigroup);
            if (m_bSingleMode) {
                if (System.currentTimeMillis() - old_t < 500) {
                    return;
                }
                FragmentLive.GetInstance().setSingleClose(touchChannel);
                FragmentLive.GetInstance().setDefaultCTL();
                MainActivity.GetInstance().SetSingleView_Staus(false);
                // If a video is playing when single view closes, it is stopped and all MJPEG tiles
                // are restarted.
                int play_video_stat = FragmentLive.GetInstance().play_video_stat();
                if (play_video_stat != 0) {
                    FragmentLive.GetInstance().stop_video();
                    FragmentLive.GetInstance().start_all_mjpeg();
                }
                MainActivity.GetInstance().Set_Menu_Visibility(View.VISIBLE);
                m_bSingleMode = false;
            } else {
                if (System.currentTimeMillis() - old_t < 1000) {
                    return;
                }
                // Makes the next initLoading show the placeholder rather than the grid-sized last
                // frame.
                loading_bitmap_flag = true;

                FragmentLive.GetInstance().setSingleOPen(touchChannel);
                FragmentLive.GetInstance().setOneflag(touchChannel);
                MainActivity.GetInstance().SetSingleView_Staus(true);
                FragmentLive.GetInstance().SetCameraRef(touchChannel);
                int play_video_stat = FragmentLive.GetInstance().play_video_stat();
                // Starts video for the chosen channel only when none is playing already.
                if (play_video_stat == 0) {
                    FragmentLive.GetInstance().play_video(touchChannel);
                }
                m_bSingleMode = true;
            }
            old_t = System.currentTimeMillis();
        }
    }

    /**
     * Fills the whole surface with black. It does not take the mSurfaceHolder lock that the draw
     * thread uses.
     */
    public void ClearDraw() {
        Canvas canvas;
        if (getHolder() != null) {
            canvas = getHolder().lockCanvas(null);
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                getHolder().unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Draws only the placeholder into the display area. Unlike initLoading(holder) it neither
     * synchronizes nor resets zoom.
     */
    public void initLoading() {
        Canvas h_canvas = getHolder().lockCanvas();
        if (h_canvas == null) return;

        tmp_rect.left = XDis;
        tmp_rect.top = YDis;
        tmp_rect.right = XDis + WidthDis;
        tmp_rect.bottom = YDis + HightDis;
        h_canvas.drawBitmap(MjpegLoadingBitmap, null, tmp_rect, null);

        getHolder().unlockCanvasAndPost(h_canvas);
    }

    /**
     * The capture path comes from FragmentLive, and the file is written on an AsyncTask background
     * thread.
     */
    public void CaptureImageSave() {
        SaveJpegTask task = new SaveJpegTask();
        task.execute(FragmentLive.GetInstance().get_capture_path());
    }

    /**
     * Gives a 15-character stamp of year, month, day, underscore, hour, minute, second in the
     * default locale and time zone.
     */
    public String getTimestamp() {
        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        return df.format(date);
    }

    public MjpegInputStream Get_MjpegInputStream() {
        return mIn;
    }

    /*
     * Save image
     *
     * */
    class SaveJpegTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Saves the last drawn frame, or the placeholder if none, as JPEG at quality 100 to
         * params[0]. An IOException is swallowed and the task returns null in every case.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String filepath = params[0];

                FileOutputStream fos = new FileOutputStream(filepath);
                if (m_SaveBitmap != null) m_SaveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                else if (MjpegLoadingBitmap != null) MjpegLoadingBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Redraws the given saved frame with the current crop while the draw thread is held off by
     * m_bNonGetImage. It draws only in single view or when Mjpegigroup is 1, and it does not lock
     * mSurfaceHolder. A null paint means a fresh default Paint is used; the two branches are
     * otherwise identical.
     */
    void setImageMatrix(Matrix atrix, Bitmap SaveBitmap, Paint newPaint) {
        if (m_bSingleMode || Mjpegigroup == 1) {
            if (newPaint == null) {
                Paint newPaint1 = new Paint();
                Canvas h_canvas = getHolder().lockCanvas();
                if (h_canvas != null) {
                    try {
                        if (SaveBitmap.getWidth() < SaveBitmap.getHeight()) {
                            image_dst_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                            image_dst_rect.top = YDis;
                            image_dst_rect.right = image_dst_rect.left + HightDis * 3 / 4;
                            image_dst_rect.bottom = image_dst_rect.top + HightDis;
                        } else {
                            image_dst_rect.left = XDis;
                            image_dst_rect.top = YDis;
                            image_dst_rect.right = image_dst_rect.left + WidthDis;
                            image_dst_rect.bottom = image_dst_rect.top + HightDis;
                        }
                        // Maps the display-space crop to bitmap pixels, multiplying before
                        // dividing to keep integer precision. With WidthDis 1000, bitmap width
                        // 640, clip_x 250 and clip_width 500, the result is left 160 and right 160
                        // + 320 = 480.
                        image_src.left = clip_x * SaveBitmap.getWidth() / WidthDis;
                        image_src.top = clip_y * SaveBitmap.getHeight() / HightDis;
                        image_src.right = image_src.left + clip_width * SaveBitmap.getWidth() / WidthDis;
                        image_src.bottom = image_src.top + clip_height * SaveBitmap.getHeight() / HightDis;

                        h_canvas.drawBitmap(SaveBitmap, image_src, image_dst_rect, newPaint1);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        mode = NONE;
                        Set_NonGetImage(false);
                        Set_ScaleMode(false);
                        nowScale = 1;
                        FragmentLive.GetInstance().scale_video(0, 0, (int) width, (int) height, (int) imageWidth, (int) imageHeight);

                        scale_mjpeg(0, 0, (int) width, (int) height);
                        m_bMove = false;
                    }
                    // Posted even after an OutOfMemoryError so the surface is not left locked.
                    getHolder().unlockCanvasAndPost(h_canvas);
                }
            } else {
                Canvas h_canvas = getHolder().lockCanvas();
                if (h_canvas != null) {
                    try {
                        if (SaveBitmap.getWidth() < SaveBitmap.getHeight()) {
                            image_dst_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                            image_dst_rect.top = YDis;
                            image_dst_rect.right = image_dst_rect.left + HightDis * 3 / 4;
                            image_dst_rect.bottom = image_dst_rect.top + HightDis;
                        } else {
                            image_dst_rect.left = XDis;
                            image_dst_rect.top = YDis;
                            image_dst_rect.right = image_dst_rect.left + WidthDis;
                            image_dst_rect.bottom = image_dst_rect.top + HightDis;
                        }
                        image_src.left = clip_x * SaveBitmap.getWidth() / WidthDis;
                        image_src.top = clip_y * SaveBitmap.getHeight() / HightDis;
                        image_src.right = image_src.left + clip_width * SaveBitmap.getWidth() / WidthDis;
                        image_src.bottom = image_src.top + clip_height * SaveBitmap.getHeight() / HightDis;

                        h_canvas.drawBitmap(SaveBitmap, image_src, image_dst_rect, newPaint);
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        mode = NONE;
                        Set_NonGetImage(false);
                        Set_ScaleMode(false);
                        nowScale = 1;
                        FragmentLive.GetInstance().scale_video(0, 0, (int) width, (int) height, (int) imageWidth, (int) imageHeight);

                        scale_mjpeg(0, 0, (int) width, (int) height);
                        m_bMove = false;
                    }
                    getHolder().unlockCanvasAndPost(h_canvas);
                }
            }
        }
    }

    /**
     * Converts a matrix offset (x, y are 0 or negative when zoomed in) and the scaled content size
     * into a crop in display units. With WidthDis 1000, width 2000 and x -500: clip_x = 1000 *
     * -500 / 2000 * -1 = 250 and clip_width = 1000 * 1000 / 2000 = 500, showing the middle half.
     * Width and height must be nonzero.
     */
    void scale_mjpeg(int x, int y, int width, int height) {
        clip_x = WidthDis * x / width * -1;
        clip_y = HightDis * y / height * -1;
        clip_width = WidthDis * WidthDis / width;
        clip_height = HightDis * HightDis / height;
    }

    /**
     * Draws one frame synchronously on the calling thread and stores it as the saved frame. It
     * always fits the frame to the display area regardless of scale mode. All exceptions are
     * swallowed, and the finally block releases a canvas left locked.
     */
    public void show_image(Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (mSurfaceHolder) {
                try {
                    MjpegBitmap = bitmap;
                    m_SaveBitmap = MjpegBitmap;
                    MjpegCanvas = mSurfaceHolder.lockCanvas();
                    if (MjpegCanvas != null) {
                        // CLEAR mode wipes the whole surface to transparent, so the bars beside a
                        // portrait 3:4 box do not keep old pixels.
                        MjpegCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (MjpegBitmap.getWidth() < MjpegBitmap.getHeight()) {
                            dst_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                            dst_rect.top = YDis;
                            dst_rect.right = dst_rect.left + HightDis * 3 / 4;
                            dst_rect.bottom = dst_rect.top + HightDis;
                        } else {
                            dst_rect.left = XDis;
                            dst_rect.top = YDis;
                            dst_rect.right = dst_rect.left + WidthDis;
                            dst_rect.bottom = dst_rect.top + HightDis;
                        }
                        image_src.left = clip_x * MjpegBitmap.getWidth() / WidthDis;
                        image_src.top = clip_y * MjpegBitmap.getHeight() / HightDis;
                        image_src.right = image_src.left + clip_width * MjpegBitmap.getWidth() / WidthDis;
                        image_src.bottom = image_src.top + clip_height * MjpegBitmap.getHeight() / HightDis;
                        MjpegCanvas.drawBitmap(MjpegBitmap, image_src, dst_rect, mRunDrawPaint);
                        mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                        MjpegCanvas = null;
                    }
                } catch (IllegalArgumentException e) {
                } catch (RuntimeException e) {
                } catch (Exception e) {
                } finally {
                    if (MjpegCanvas != null) {
                        mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                        MjpegCanvas = null;
                    }
                }
            }
        }
    }

    /**
     * Same drawing as show_image but with the placeholder. This also makes the placeholder the
     * saved frame used by touch redraws and capture.
     */
    public void show_loading_image() {//loading
        if (MjpegLoadingBitmap != null) {
            synchronized (mSurfaceHolder) {
                try {
                    MjpegBitmap = MjpegLoadingBitmap;
                    m_SaveBitmap = MjpegBitmap;
                    MjpegCanvas = mSurfaceHolder.lockCanvas();
                    if (MjpegCanvas != null) {
                        MjpegCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (MjpegBitmap.getWidth() < MjpegBitmap.getHeight()) {
                            dst_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                            dst_rect.top = YDis;
                            dst_rect.right = dst_rect.left + HightDis * 3 / 4;
                            dst_rect.bottom = dst_rect.top + HightDis;
                        } else {
                            dst_rect.left = XDis;
                            dst_rect.top = YDis;
                            dst_rect.right = dst_rect.left + WidthDis;
                            dst_rect.bottom = dst_rect.top + HightDis;
                        }
                        image_src.left = clip_x * MjpegBitmap.getWidth() / WidthDis;
                        image_src.top = clip_y * MjpegBitmap.getHeight() / HightDis;
                        image_src.right = image_src.left + clip_width * MjpegBitmap.getWidth() / WidthDis;
                        image_src.bottom = image_src.top + clip_height * MjpegBitmap.getHeight() / HightDis;
                        MjpegCanvas.drawBitmap(MjpegBitmap, image_src, dst_rect, mRunDrawPaint);
                        mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                        MjpegCanvas = null;
                    }
                } catch (IllegalArgumentException e) {
                } catch (RuntimeException e) {
                } catch (Exception e) {
                }
            }
        }
    }

    private boolean m_bScaleMode = false;
    private ScaleGestureDetector mScaleDetector;
    private Matrix matrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int CLICK = 3;
    /**
     * Gesture state: NONE, DRAG or ZOOM. CLICK is not a mode; it serves as the 3-pixel tap
     * threshold on ACTION_UP.
     */
    private int mode = NONE;
    private PointF last = new PointF();
    private PointF start = new PointF();
    /**
     * Zoom limits relative to the fitted scale. onMeasure copies them into
     * minScaleTemp/maxScaleTemp, which onScale actually clamps to.
     */
    private float minScale = 1f;
    private float maxScale = 10f;
    /**
     * Scratch buffer for Matrix.getValues. It is allocated in initStanScalableImageView and must
     * exist before any touch or measure reads it.
     */
    private float[] m;
    private float redundantXSpace, redundantYSpace;
    /**
     * Measured view size. onMeasure also copies it into imageWidth/imageHeight, so the image is
     * treated as exactly view-sized.
     */
    private float width, height;
    private float nowScale = 1f;
    private float origWidth, origHeight;
    private float minScaleTemp, maxScaleTemp;
    /**
     * Set when the finger moves more than 20 px in single view or when Mjpegigroup is 1; it stops
     * the release from counting as a tap.
     */
    private boolean m_bMove = false;
    private boolean fit = false;
    /**
     * Scratch rectangles reused by setImageMatrix and by the draw paths, so no Rect is allocated
     * per draw.
     */
    Rect image_dst_rect = new Rect();
    Rect image_src = new Rect();

    /**
     * Turning scale mode off replaces the whole matrix with scale 1, which also drops its
     * translation. The draw thread reads m_bScaleMode to decide whether to recompute the
     * destination rectangle.
     */
    public void Set_ScaleMode(boolean bScaleMode) {
        if (!bScaleMode) {
            matrix.setScale(1f, 1f);
        }
        m_bScaleMode = bScaleMode;
    }

    /**
     * The initial (1, 1) translation is removed by onMeasure, which recentres the matrix. The
     * listener set here replaces the one from init.
     */
    private void initStanScalableImageView(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix.setTranslate(1f, 1f);
        m = new float[9];

        setOnTouchListener(new DragListener());
    }

    /**
     * New limits only take effect at the next onMeasure, which recomputes the clamped values.
     */
    public void setMaxZoom(float x) {
        maxScale = x;
    }

    public void setMinZoom(float x) {
        minScale = x;
    }

    /**
     * Read only in onMeasure.
     */
    public void setFit(boolean fit) {
        this.fit = fit;
    }

    /**
     * Since imageWidth and imageHeight are set equal to the view size, scaleX and scaleY are 1 for
     * any nonzero size. So scale is 1, the redundant spaces are 0 and origWidth equals width; a
     * 1080x608 view gives limits 1 to 10 and no centring offset.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        imageWidth = width;
        height = MeasureSpec.getSize(heightMeasureSpec);
        imageHeight = height;
        //Fit to screen.
        float scale;
        float scaleX = width / imageWidth;
        float scaleY = height / imageHeight;
        if (fit) {
            scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
        } else {
            scale = 1f;
        }

        // Center the image
        minScaleTemp = minScale * scale;
        maxScaleTemp = maxScale * scale;
        nowScale = scale;

        redundantHeight = imageHeight * scale;
        redundantWidth = imageWidth * scale;
        redundantYSpace = height - imageHeight * scale;
        redundantXSpace = width - redundantWidth;
        redundantYSpace /= (float) 2;
        redundantXSpace /= (float) 2;

        matrix.getValues(m);
        float x = m[Matrix.MTRANS_X];
        float y = m[Matrix.MTRANS_Y];
        // Subtracts the current translation and adds the centring space, leaving the translation
        // at exactly (redundantXSpace, redundantYSpace).
        matrix.postTranslate(redundantXSpace - x, redundantYSpace - y);
        origWidth = width - 2 * redundantXSpace;
        origHeight = height - 2 * redundantYSpace;
    }


    /**
     * Resets the matrix only; nowScale, scale mode and the crop are left as they are.
     */
    public void setMatrixScaleDefault() {
        matrix.setScale(1f, 1f);
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Entering ZOOM makes DragListener's drag handling stand aside and triggers the touch
            // redraw. The focus point becomes the base for the pan delta in onScale.
            mode = ZOOM;
            last.set(detector.getFocusX(), detector.getFocusY());
            start.set(last);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = nowScale;
            // Clamps the new scale and adjusts the factor to match. With nowScale 8, factor 1.5
            // and limit 10: 12 is clamped to 10 and the factor becomes 10 / 8 = 1.25.
            nowScale *= mScaleFactor;

            if (nowScale > maxScaleTemp) {
                nowScale = maxScaleTemp;
                mScaleFactor = maxScaleTemp / origScale;
            } else if (nowScale < minScaleTemp) {
                nowScale = minScaleTemp;
                mScaleFactor = minScaleTemp / origScale;
            }

            // While the scaled content is not larger than the view in at least one dimension, it
            // scales about the view's bottom-right corner; otherwise it scales about the pinch
            // focus.
            if (origWidth * nowScale <= width || origHeight * nowScale <= height)
                matrix.postScale(mScaleFactor, mScaleFactor, width, height);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            matrix.getValues(m);
            float x = m[Matrix.MTRANS_X];
            float y = m[Matrix.MTRANS_Y];
            float scaleWidth = (float) Math.round(imageWidth * nowScale);
            float scaleHeight = (float) Math.round(imageHeight * nowScale);
            // When shrinking, the translation is pulled back so no edge leaves a gap: an overhang
            // past the left edge is snapped to 0, a gap on the right is closed, and content
            // narrower than the view is centred. The same is done for y.
            if (nowScale < origScale) {
                if (x > 0 && x + scaleWidth > width)
                    matrix.postTranslate(-x, 0);
                else if (x < 0 && x + scaleWidth < width)
                    matrix.postTranslate(width - x - scaleWidth, 0);
                else if (x > 0 && x + scaleWidth < width)
                    matrix.postTranslate((width - scaleWidth) / 2 - x, 0);

                if (y > 0 && y + scaleHeight > height)
                    matrix.postTranslate(0, -y);
                else if (y < 0 && y + scaleHeight < height)
                    matrix.postTranslate(0, height - y - scaleHeight);
                else if (y > 0 && y + scaleHeight < height)
                    matrix.postTranslate(0, (height - scaleHeight) / 2 - y);
            }

            // The focus movement since the last event is used as a pan delta, clamped the same way
            // as in a drag.
            PointF curr = new PointF(detector.getFocusX(), detector.getFocusY());
            float deltaX = curr.x - last.x;
            float deltaY = curr.y - last.y;
            last.set(curr.x, curr.y);
            if (scaleWidth < width) {
                deltaX = (redundantXSpace - x - (((imageWidth * nowScale) - redundantWidth) / 2));
            } else {
                if (deltaX > 0 && deltaX + x > 0)
                    deltaX = -x;
                else if (deltaX < 0 && (x + deltaX + scaleWidth) < width)
                    deltaX = width - x - scaleWidth;

                // The pan is applied and the crop reported only when the scaled content is at
                // least as large as the view in both dimensions.
                if (scaleHeight < height) {
                    deltaY = (redundantYSpace - y - (((imageHeight * nowScale) - redundantHeight) / 2));
                } else {
                    if (deltaY > 0 && deltaY + y > 0)
                        deltaY = -y;
                    else if (deltaY < 0 && (y + deltaY + scaleHeight) < height)
                        deltaY = height - y - scaleHeight;

                    // A positive offset means an edge has come inside the view. In that case zoom
                    // is reset entirely to scale 1 and the full view is reported, instead of
                    // panning.
                    if (x > 0 || y > 0) {
                        matrix.setScale(1f, 1f);
                        matrix.getValues(m);
                        float tmp_x = m[Matrix.MTRANS_X];
                        float tmp_y = m[Matrix.MTRANS_Y];
                        matrix.postTranslate(-tmp_x, -tmp_y);

                        Set_ScaleMode(false);
                        nowScale = 1f;

                        x = 0;
                        y = 0;
                        scaleWidth = width;
                        scaleHeight = height;
                    } else matrix.postTranslate(deltaX, deltaY);
                    Log.d(TAG, "################scale " + " x " + x + " y " + y + " scaleWidth " + scaleWidth + " scaleHeight " + scaleHeight + " deltaX " + deltaX + " deltaY " + deltaY);
                    // Reports x and y as read before this step's pan, together with the scaled
                    // size.
                    FragmentLive.GetInstance().scale_video((int) x, (int) y, (int) scaleWidth, (int) scaleHeight, (int) imageWidth, (int) imageHeight);

                    scale_mjpeg((int) x, (int) y, (int) scaleWidth, (int) scaleHeight);
                }
            }
            return true;
        }
    }

    private float imageWidth, imageHeight;
    private float redundantWidth, redundantHeight;

    /**
     * Handles pan, taps and release for every touch. Each event goes to the scale detector first,
     * so a pinch can set ZOOM before the switch below runs.
     */
    private class DragListener implements OnTouchListener {
        long old_t;
        /**
         * Position of ACTION_DOWN, used to measure tap movement on release.
         */
        private PointF downPoint = new PointF(); // down事件的坐标

        public boolean onTouch(View v, MotionEvent event) {

            mScaleDetector.onTouchEvent(event);
            // Reads the matrix translation before this event changes it; the pan clamps and the
            // crop report use these values.
            matrix.getValues(m);
            float x = m[Matrix.MTRANS_X];
            float y = m[Matrix.MTRANS_Y];
            PointF curr = new PointF(event.getX(), event.getY());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_bMove = false;
                    old_t = System.currentTimeMillis();
                    // Fetching of frames pauses while a finger is down.
                    Set_NonGetImage(true);

                    last.set(event.getX(), event.getY());
                    downPoint.set(curr.x, curr.y);

                    start.set(last);
                    // Dragging is allowed only when the content is more than 5% larger than the
                    // view. For a 1000-px-wide view, nowScale 1.04 gives 1040 (no drag) and 1.06
                    // gives 1060 (drag).
                    if (nowScale * imageWidth > width * 1.05 || nowScale * imageHeight > height * 1.05) {
                        mode = DRAG;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float deltaX = curr.x - last.x;
                    float deltaY = curr.y - last.y;
                    // last is updated only while dragging, so outside DRAG the 20-px movement is
                    // measured from the down point. Movement enables scale mode only in single
                    // view or when Mjpegigroup is 1.
                    if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
                        if (Mjpegigroup == 1) {
                            m_bScaleMode = true;
                            m_bMove = true;
                        } else if (m_bSingleMode) {
                            m_bScaleMode = true;
                            m_bMove = true;
                        }
                    }
                    if (mode == DRAG) {
                        float scaleWidth = (float) Math.round(imageWidth * nowScale);
                        float scaleHeight = (float) Math.round(imageHeight * nowScale);
                        // Content narrower than the view is centred instead of panned. Otherwise
                        // the delta is limited so the left edge never goes past 0 and the right
                        // edge never comes inside the view; y is treated the same way.
                        if (scaleWidth < width) {
                            deltaX = (redundantXSpace - x - (((imageWidth * nowScale) - redundantWidth) / 2));
                        } else {
                            if (deltaX > 0 && deltaX + x > 0)
                                deltaX = -x;
                            else if (deltaX < 0 && (x + deltaX + scaleWidth) < width)
                                deltaX = width - x - scaleWidth;
                        }
                        if (scaleHeight < height) {
                            deltaY = (redundantYSpace - y - (((imageHeight * nowScale) - redundantHeight) / 2));
                        } else {
                            if (deltaY > 0 && deltaY + y > 0)
                                deltaY = -y;
                            else if (deltaY < 0 && (y + deltaY + scaleHeight) < height)
                                deltaY = height - y - scaleHeight;
                        }

                        matrix.postTranslate(deltaX, deltaY);

                        last.set(curr.x, curr.y);
                        // Moves of 1 px or less are not reported. The report uses the translation
                        // read before this pan.
                        if (Math.abs(deltaX) > 1 || Math.abs(deltaY) > 1) {
                            FragmentLive.GetInstance().scale_video((int) x, (int) y, (int) scaleWidth, (int) scaleHeight, (int) imageWidth, (int) imageHeight);

                            scale_mjpeg((int) x, (int) y, (int) scaleWidth, (int) scaleHeight);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    int xDiff = (int) Math.abs(curr.x - start.x);
                    int yDiff = (int) Math.abs(curr.y - start.y);
                    // Release within 3 px of the start point counts as a click for performClick.
                    if (xDiff < CLICK && yDiff < CLICK)
                        performClick();
                    Set_NonGetImage(false);

                    // Without movement in grid layout, a release within 300 ms and 25 px of the
                    // down point toggles single view; frame fetching is stopped around the toggle.
                    // When Mjpegigroup is 1, any release without movement resets zoom to the full
                    // view instead.
                    if (!m_bMove) {
                        if (Mjpegigroup != 1) {
                            // No toggling happens while FragmentLive reports control mode.
                            if (!FragmentLive.GetInstance().get_ctl_mode()) {
                                deltaX = curr.x - downPoint.x;
                                deltaY = curr.y - downPoint.y;
                                // short tap toggles single view
                                if ((System.currentTimeMillis() - old_t < 300) && (Math.abs(deltaX) < 25 && Math.abs(deltaY) < 25)) {
                                    FragmentLive.GetInstance().StopToGetImage();
                                    checkScreenSize();
                                    FragmentLive.GetInstance().StartToGetImage();
                                    Set_ScaleMode(false);
                                }
                            }
                        } else {
                            Set_ScaleMode(false);
                            nowScale = 1;
                            FragmentLive.GetInstance().scale_video(0, 0, (int) width, (int) height, (int) imageWidth, (int) imageHeight);
                            scale_mjpeg(0, 0, (int) width, (int) height);
                        }
                    }
                    m_bMove = false;
                    break;

                // Lifting one finger of a pinch ends both dragging and zooming.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    break;
            }
            // After a drag or zoom the saved frame is redrawn at once with the new crop, since the
            // draw thread is paused while the finger is down.
            if (!pause_flag && (mode == DRAG || mode == ZOOM)) {
                if (m_SaveBitmap != null)
                    setImageMatrix(matrix, m_SaveBitmap, null);
            }
            // Consuming ACTION_DOWN is what makes the view receive the later MOVE and UP events of
            // the gesture.
            return true; // indicate event was handled
        }


    }

    /**
     * Adds the ceiling of each character's advance width. Null or empty text gives 0, and the
     * short total wraps above 32767.
     */
    short getTextWidth(Paint paint, String str) {
        short iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * Pauses drawing here and the stream's own reading; resume undoes both.
     */
    public void pause() {
        pause_flag = true;

        if (mIn != null)
            mIn.pause();
    }

    public void resume() {
        pause_flag = false;

        if (mIn != null)
            mIn.resume();
    }

    public void set_m_bSingleMode(boolean flag) {
        m_bSingleMode = flag;
    }

    /**
     * Stops only the stream's thread; the draw flags stay as they are, so the loop keeps polling a
     * stream that yields nothing.
     */
    public void stop_connect() {
        if (mIn != null) mIn.StopThread();
    }

    /**
     * Makes the placeholder the saved frame again for the next initLoading, capture or touch
     * redraw.
     */
    public void init_SaveBitmap() {
        m_SaveBitmap = MjpegLoadingBitmap;
    }

    /**
     * Replaced by startPlayback once it has terminated. The thread.sleep calls inside run are
     * static Thread.sleep and pause whichever thread calls them.
     */
    public MjpegViewThread thread;

    /**
     * Shared scratch objects for the UI-side draws; run declares its own local dst_rect and paint
     * under the same names.
     */
    Rect tmp_rect = new Rect();
    Rect dst_rect = new Rect();
    Paint mRunDrawPaint = new Paint();

    /**
     * Inner thread that reads and writes the outer view's fields directly. Its holder comes from
     * Init_SurfaceHoder, not from the constructor.
     */
    public class MjpegViewThread extends Thread {

        public MjpegViewThread(SurfaceHolder surfaceHolder, Context context) {
        }

        public void setSurfaceSize(int width, int height) {
            // Locks mSurfaceHolder, so Init_SurfaceHoder must already have run.
            synchronized (mSurfaceHolder) {
                dispWidth = width;
                dispHeight = height;
            }
        }

        public void Init_SurfaceHoder(SurfaceHolder surfaceHolder) {
            // Assigns the outer view's field, which every synchronized block in this class locks
            // on.
            mSurfaceHolder = surfaceHolder;
        }

        /**
         * Polling loop: fetch a frame, save it, lock the canvas, draw with the current crop, post.
         * It exits when mRunDraw is false, checked at the loop head and after each pass.
         */
        @Override
        public void run() {
            Paint mRunDrawPaint = new Paint();       //for Bitmap
            Rect dst_rect = new Rect();      //for Bitmap

            while (mRunDraw) {
                if (surfaceDone && !pause_flag && whileflag) {
                    // A finger is down: wait 300 ms and poll again without touching the stream.
                    if (m_bNonGetImage) {
                        try {
                            thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    // Every pass through this try, including each continue and each drawn frame,
                    // runs the finally block's 200 ms sleep. Frames are therefore drawn at most
                    // about five times a second.
                    try {
                        synchronized (mSurfaceHolder) {
                            // No stream yet: sleep 33 ms, then the finally adds 200 ms before the
                            // next try.
                            if (mIn == null) {
                                if (mRunDraw) {
                                    thread.sleep(33);
                                    continue;
                                }
                                return;
                            }
                            // Checked again because a touch may have begun while this thread
                            // waited for the lock.
                            if (m_bNonGetImage) {
                                continue;
                            }

                            // A null result is treated as no frame yet.
                            MjpegBitmap = mIn.Get_Image();

                            if (initLoading_flag) {
                                if (MjpegBitmap != null) {
                                    initLoading_flag = false;
                                } else {
                                    // Once 5000 ms pass since initLoading without a frame, the
                                    // placeholder is drawn once and the wait ends.
                                    if (System.currentTimeMillis() - init_old_t > 5000) {
                                        initLoading_flag = false;
                                        MjpegBitmap = MjpegLoadingBitmap;
                                    }
                                }
                            }

                            if (MjpegBitmap == null) {
                                thread.sleep(33);
                                continue;
                            }
                            // Each frame that is drawn becomes the saved frame used by touch
                            // redraws, capture and initLoading.
                            m_SaveBitmap = MjpegBitmap;
                            MjpegCanvas = mSurfaceHolder.lockCanvas();
                            // lockCanvas gives null while the surface cannot be drawn; the pass is
                            // skipped.
                            if (MjpegCanvas == null) {
                                thread.sleep(33);
                                continue;
                            }
                            MjpegCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            if (!m_bScaleMode) {
                                // Unscaled frames are fitted again on each pass, with portrait
                                // frames going into a centred 3:4 box, the same rule used by the
                                // other draw methods.
                                if (MjpegBitmap.getWidth() < MjpegBitmap.getHeight()) {
                                    dst_rect.left = XDis + (WidthDis - HightDis * 3 / 4) / 2;
                                    dst_rect.top = YDis;
                                    dst_rect.right = dst_rect.left + HightDis * 3 / 4;
                                    dst_rect.bottom = dst_rect.top + HightDis;
                                } else {
                                    dst_rect.left = XDis;
                                    dst_rect.top = YDis;
                                    dst_rect.right = dst_rect.left + WidthDis;
                                    dst_rect.bottom = dst_rect.top + HightDis;
                                }
                                image_src.left = clip_x * MjpegBitmap.getWidth() / WidthDis;
                                image_src.top = clip_y * MjpegBitmap.getHeight() / HightDis;
                                image_src.right = image_src.left + clip_width * MjpegBitmap.getWidth() / WidthDis;
                                image_src.bottom = image_src.top + clip_height * MjpegBitmap.getHeight() / HightDis;
                                MjpegCanvas.drawBitmap(MjpegBitmap, image_src, dst_rect, mRunDrawPaint);
                                mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                                MjpegCanvas = null;
                            } else {
                                // In scale mode only the crop is recomputed; the destination
                                // rectangle stays as the last unscaled pass left it.
                                try {
                                    image_src.left = clip_x * MjpegBitmap.getWidth() / WidthDis;
                                    image_src.top = clip_y * MjpegBitmap.getHeight() / HightDis;
                                    image_src.right = image_src.left + clip_width * MjpegBitmap.getWidth() / WidthDis;
                                    image_src.bottom = image_src.top + clip_height * MjpegBitmap.getHeight() / HightDis;
                                    MjpegCanvas.drawBitmap(MjpegBitmap, image_src, dst_rect, mRunDrawPaint);
                                } catch (OutOfMemoryError e) {
                                    System.gc();
                                    mode = NONE;
                                    Set_NonGetImage(false);
                                    Set_ScaleMode(false);
                                    nowScale = 1;
                                    FragmentLive.GetInstance().scale_video(0, 0, (int) width, (int) height, (int) imageWidth, (int) imageHeight);

                                    scale_mjpeg(0, 0, (int) width, (int) height);
                                    m_bMove = false;
                                }

                                mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                                MjpegCanvas = null;
                            }
                        }//synchronized
                    } catch (IllegalArgumentException e) {
                        // Any exception, including the InterruptedException raised when
                        // stopPlayback interrupts a sleep in this try, clears mRunDraw. The
                        // finally then breaks the loop, and only startPlayback with a new thread
                        // resumes drawing.
                        mRunDraw = false;
                    } catch (RuntimeException e) {
                        mRunDraw = false;
                    } catch (Exception e) {
                        mRunDraw = false;
                        Log.d("152 --- Mjpeg", "Exception : " + e.toString());
                    } finally {
                        // Releases a canvas that an exception left locked between lockCanvas and
                        // unlockCanvasAndPost.
                        synchronized (mSurfaceHolder) {
                            if (MjpegCanvas != null) {
                                mSurfaceHolder.unlockCanvasAndPost(MjpegCanvas);
                                MjpegCanvas = null;
                            }
                        }
                        if (mRunDraw) {
                            try {
                                thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // Not allowed to draw: sleep 300 ms and check again. An interrupt here is
                    // swallowed, and the loop ends only when mRunDraw is false.
                    try {
                        if (mRunDraw) {
                            thread.sleep(300);
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }//--- while(mRunDraw) ---
        }
    }


}
