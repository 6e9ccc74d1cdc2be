/*
 * Renders frames onto a SurfaceView from a separate draw thread. The surface callbacks drive that
 * thread: surfaceCreated stores the holder and starts it, surfaceDestroyed stops it and drops the
 * holder, and resume clears the paused flag and tries to start it again. Each loop pass clears the
 * canvas to opaque black, calls drawFrame (empty in this class), and pads the frame to roughly 41
 * ms. onMeasure fits the view to the design's aspect ratio and records scaleFactor for mapping
 * design pixels to view pixels.
 */
package app.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * A SurfaceView that draws its frames on its own draw thread.
 */
public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, Runnable {

    // flag for running the draw thread
    public volatile boolean drawing = false;

    /**
     * Once true, startDrawThread refuses to start a thread until resume clears it.
     */
    public boolean paused = false;

    // reference to underlying Surface Holder
    public SurfaceHolder holder;

    /**
     * The design size in pixels; onMeasure keeps the view at this aspect ratio and derives
     * scaleFactor from designWidth.
     */
    public int designWidth = 1024;
    public int designHeight = 1024;

    /**
     * View pixels per design pixel, recomputed on every measure pass.
     */
    public float scaleFactor = 1f;

    /**
     * Non-null while a draw thread is recorded; startDrawThread starts one only when this is null,
     * and stopDrawThread nulls it after joining.
     */
    public Thread drawThread;

    // flag for surface availability
    public boolean surfaceAvailable = false;

    /**
     * A thread starts only if the surface already exists and no draw thread is recorded.
     */
    public void resume() {
        paused = false;
        startDrawThread();
    }

    /**
     * Registers itself as the holder callback so the surface lifecycle drives the draw thread, and
     * as its own touch listener.
     */
    public DrawSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getHolder().addCallback(this);
        this.setOnTouchListener(this);

    }

    public void drawFrame(Canvas c) {

    }

    public final void startDrawThread() {
        if(paused) return;
        Log.d("render", "startDrawThread" );

        if (surfaceAvailable && drawThread==null) {
            drawThread = new Thread(this, "Draw thread");
            // drawing is set before start so the loop's first check in run already sees true.
            drawing = true;
            drawThread.start();
        }
    }

    public final void stopDrawThread() {
        Log.d("render", "stopDrawThread" );
        if (drawThread == null) {
            Log.d("surface", "DrawThread is null");
            return;
        }
        // Clearing the flag lets run leave its loop after the current frame. Each join waits up to
        // 5 s; an interrupted join is retried, while a join that times out still breaks and
        // drawThread is nulled.
        drawing = false;
        while(true) {

            try {
                Log.d("surface", "Request last frame");
                drawThread.join(5000);
                break;
            } catch (Exception e) {
                Log.e("surface", "Could not join with draw thread");
            }

        }
        drawThread = null;
    }

    public float getResolutionRatio(){
        // The cast makes the division floating point, so 1080 by 1920 gives 0.5625 rather than
        // integer 0.
        return (float)designWidth/designHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        Log.v("surface", "1 width: "+w+"  height: "+h+" getResolutionRatio():"+getResolutionRatio());
        // Ignores the measure modes. The default 1024x1024 with 1080x1920 offered gives 1080x1080
        // and a scaleFactor of about 1.05 (view width over design width).
        if(w>=h*getResolutionRatio()){
            w= (int) (h*getResolutionRatio());
        } else{
            h = (int) (w/ getResolutionRatio());
        }
        scaleFactor = (float)w / designWidth;
        Log.v("surface", "width: "+w+"  height: "+h +" scaleFactor:"+scaleFactor);

        setMeasuredDimension(w, h);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch is reported as handled, and no action is taken here.
        return true;
    }

    @Override
    public void run() {
        Log.d("surface", "Draw thread started");
        // On this one device model, the thread waits 500 ms before its first frame.
        if ( (Build.BRAND.equalsIgnoreCase("google")) && (Build.MANUFACTURER.equalsIgnoreCase("asus")) && (Build.MODEL.equalsIgnoreCase("Nexus 7")) )
        {
            Log.w("surface", "Sleep 500ms (Device: Asus Nexus 7)");
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        while (drawing) {
            // A holder cleared by surfaceDestroyed ends the thread instead of locking a canvas.
            if (holder == null) {
                return;
            }

            long startTime = System.nanoTime();


            // lockCanvas can return null when the surface is not ready; that frame is skipped but
            // still paced.
            Canvas c = holder.lockCanvas();
            if (c != null) {
                c.drawARGB(255, 0, 0, 0);
                drawFrame(c);
                holder.unlockCanvasAndPost(c);
            }
            // Draw time in milliseconds, from nanoseconds divided by one million.
            long timeDelta = (System.nanoTime() - startTime)/1000000L;

            // pause 5 ms, then pad the frame to about 41 ms
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A 20 ms frame sleeps 5 and then 16 ms, for 41 in total; a frame of 36 ms or more
            // gets only the 5 ms pause.
            if(timeDelta + 5L < 41L) {
                try {
                    Thread.sleep(41L - timeDelta - 5L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("surface", "Draw thread finished");
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // keep reference to surface holder
        this.holder = holder;
        // check for previous runner
        if (drawThread != null) {
            Log.d("surface", "draw thread still active..");
            // A thread still recorded from before is told to stop and is joined with no timeout.
            drawing = false;
            try {
                drawThread.join();
            } catch (InterruptedException e) { }
        }
        // The availability flag must be set before startDrawThread, whose start condition checks
        // it.
        surfaceAvailable = true;
        startDrawThread();
        Log.d("surface", "Created");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread is stopped and joined before the surface is released and the holder cleared,
        // so the loop is not left drawing to a released surface.
        stopDrawThread();
        holder.getSurface().release();
        this.holder = null;
        surfaceAvailable = false;
        Log.d("surface", "Destroyed");
    }
}
