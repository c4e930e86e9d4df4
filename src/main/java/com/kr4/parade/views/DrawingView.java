/*
 * A finger-drawing surface that turns touches into a smoothed path, drawn live with a green round
 * brush while a blue ring follows the finger. On touch up, the stroke is painted into an offscreen
 * bitmap, passed to the listener and then cleared. onDraw draws that bitmap first, so committed
 * strokes sit under the live one. The bitmap is created in onSizeChanged. While a stroke is drawn,
 * left, right, top and bottom track its bounding box.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    public interface DrawingViewListener {
        void doneDrawingPath(DrawingView drawingView, Path path);
    }

    /**
     * A new point is accepted only when it moves at least this many pixels along either axis;
     * smaller moves are ignored.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private Bitmap  mBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;
    private Paint circlePaint;
    private Paint paintBrush;
    private Path circlePath;

    private DrawingViewListener listener = null;
    Context context;

    /**
     * Last accepted touch point, used as the control point of the next curve segment and as the
     * ring's centre.
     */
    private float mX, mY;

    public int width;
    public int height;
    /**
     * Bounding box of the current stroke in view coordinates; it is reset at touch down and still
     * holds its values when the listener is called.
     */
    public float top;
    public float bottom;
    public float left;
    public float right;

    public DrawingView(Context context) {
        super(context);
        this.context = context;

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        circlePaint = new Paint();
        circlePath = new Path();

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(4f);

        paintBrush = new Paint();
        paintBrush.setAntiAlias(true);
        paintBrush.setDither(true);
        paintBrush.setColor(Color.GREEN);
        paintBrush.setStyle(Paint.Style.STROKE);
        paintBrush.setStrokeJoin(Paint.Join.ROUND);
        paintBrush.setStrokeCap(Paint.Cap.ROUND);
        paintBrush.setStrokeWidth(20);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each resize replaces the bitmap with a blank one, so strokes committed before the resize
        // are not carried over.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Committed strokes first, then the live stroke and the ring on top.
        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);

        canvas.drawPath( mPath,  paintBrush);
        canvas.drawPath( circlePath,  circlePaint);
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        // The box starts at zero size at the down point.
        left = x;
        right = x;
        top = y;
        bottom = y;
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // The previous point is the control point and the midpoint is the end, which smooths
            // the line; for example, going from (0,0) to (10,0) gives control (0,0) and end (5,0).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
            // Only accepted points widen the box, so moves below the tolerance never change it.
            if (mX < left) {
                left = mX;
            } else if (mX > right) {
                right = mX;
            }

            if (mY < top) {
                top = mY;
            } else if (mY > bottom) {
                bottom = mY;
            }

            circlePath.reset();
            // Cursor ring of radius 30 around the latest accepted point.
            circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
        }
    }

    private void touch_up() {
        // Extends the stroke from the last midpoint to the last accepted point.
        mPath.lineTo(mX, mY);
        circlePath.reset();

        // commit the path to our offscreen
        mCanvas.drawPath(mPath, paintBrush);

        if (listener != null) {
            // The listener receives the live path object, which is reset as soon as the callback
            // returns, so a listener that keeps it must copy it.
            listener.doneDrawingPath(this, mPath);
        }

        // kill this so we don't double draw
        mPath.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        // Returning true for every event, including the down event, keeps the move and up events
        // of the gesture coming here.
        return true;
    }

    public DrawingViewListener getListener() {
        return listener;
    }

    public void setListener(DrawingViewListener listener) {
        this.listener = listener;
    }

    public Paint getPaintBrush() {
        return paintBrush;
    }

    public void setPaintBrush(Paint paintBrush) {
        // The new brush is used for later live and committed strokes; strokes already in the
        // bitmap keep their look.
        this.paintBrush = paintBrush;
    }
}
