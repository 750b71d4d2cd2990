/*
 * An ImageView that overlays a crop frame on a FIT_CENTER image and lets the user move or resize
 * it by touch. The frame lives in bitmap pixel coordinates; getFrameInView maps it through the
 * image matrix and padding for drawing and hit tests, and getImageScale turns finger motion back
 * into bitmap pixels. ACTION_DOWN picks a corner or the interior, ACTION_MOVE reshapes the frame
 * inside the bitmap and ratio, and ACTION_UP or CANCEL ends the drag. setImageBitmap and
 * setCustomRatio both rebuild the frame, so a ratio set before or after the image applies either
 * way.
 */
package com.veldanex.captain.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片剪裁：在图片上显示一个剪裁框(可设宽高比，默认居中取最大)，
 * 拖动框内移动剪裁框，拖动四角改变大小，getCroppedBitmap取出框内的图片
 */
public class CropImageView extends ImageView {

    /**
     * SHOW_ON_TOUCH draws the guides or handles only while a drag is in progress.
     */
    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH
    }

    private static final int DRAG_NONE = -1;
    /**
     * 4 cannot clash with the corner indices 0 to 3 that findDragMode returns.
     */
    private static final int DRAG_MOVE = 4;

    private Bitmap bitmap;
    private int ratioX, ratioY;
    /** 剪裁框，图片像素坐标 */
    private RectF frame;
    private float density;
    /**
     * Hit radius around each corner in view pixels; 15 dp unless changed.
     */
    private int touchPadding;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private ShowMode guideShowMode = ShowMode.SHOW_ALWAYS;
    private boolean touching = false;
    /**
     * DRAG_NONE, a corner index 0..3, or DRAG_MOVE, chosen on ACTION_DOWN.
     */
    private int dragMode = DRAG_NONE;
    /**
     * Previous touch point in view pixels; each move applies only the delta since it.
     */
    private float lastX, lastY;
    /**
     * One Paint shared by every draw step; style, color and stroke width are set again before each
     * part.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchPadding = (int) (15 * density);
        // FIT_CENTER scales both axes equally, which lets one scale factor convert x and y.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTouchPaddingInDp(int paddingDp) {
        // Takes effect on the next touch down, so no redraw is needed.
        touchPadding = (int) (paddingDp * density);
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is kept so cropping and frame bounds work in its pixel space.
        bitmap = bm;
        resetFrame();
    }

    /**
     * 剪裁框的宽高比 ratioX : ratioY
     */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    /**
     * 剪裁框内的图片，没有图片时为null
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = bitmap;
        RectF r = frame;
        if (source == null || r == null) {
            return null;
        }
        // Rounds the frame to whole pixels and clips it to the bitmap; a frame from 10.4 to 110.6
        // on a 100-px-wide bitmap gives left 10 and width min(90, 100) = 90.
        int left = Math.max(0, Math.round(r.left));
        int top = Math.max(0, Math.round(r.top));
        int width = Math.min(source.getWidth() - left, Math.round(r.width()));
        int height = Math.min(source.getHeight() - top, Math.round(r.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        // The whole image comes back as the shown bitmap itself; callers recycle the result.
        if (cropped == source) {
            // Falls back to ARGB_8888 when the source reports no config; the copy is immutable.
            cropped = source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        return cropped;
    }

    /** 按比例居中取最大的剪裁框，没有比例时为整张图 */
    private void resetFrame() {
        if (bitmap == null) {
            frame = null;
            return;
        }
        // E.g. a 1000×800 bitmap at 1:1: h = 1000 exceeds 800, so h = 800 and w = 800, giving the
        // frame (100, 0)–(900, 800).
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float w = bw;
        float h = bh;
        if (ratioX > 0 && ratioY > 0) {
            h = w * ratioY / ratioX;
            if (h > bh) {
                h = bh;
                w = h * ratioX / ratioY;
            }
        }
        frame = new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        invalidate();
    }

    private float getImageScale() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        // MSCALE_X is the bitmap-to-view scale; a non-positive value falls back to 1 so later
        // divisions stay finite.
        return values[Matrix.MSCALE_X] <= 0 ? 1 : values[Matrix.MSCALE_X];
    }

    private RectF getFrameInView() {
        RectF r = new RectF(frame);
        // mapRect converts bitmap coordinates to the drawable's space; padding is added because
        // the image matrix does not include it.
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || frame == null) {
            return;
        }
        // The four bands cover everything outside the frame, in view coordinates, so the frame
        // area itself stays unshaded.
        RectF r = getFrameInView();
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, w, r.top, paint);
        canvas.drawRect(0, r.bottom, w, h, paint);
        canvas.drawRect(0, r.top, r.left, r.bottom, paint);
        canvas.drawRect(r.right, r.top, w, r.bottom, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStrokeWidth(density);
            // Guides split the frame into thirds with two lines each way.
            float dx = r.width() / 3;
            float dy = r.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(r.left + dx * i, r.top, r.left + dx * i, r.bottom, paint);
                canvas.drawLine(r.left, r.top + dy * i, r.right, r.top + dy * i, paint);
            }
        }
        // The border uses twice the guide stroke width.
        paint.setStrokeWidth(2 * density);
        canvas.drawRect(r, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.FILL);
            // Each handle is a square 10 dp wide centered on a corner, in the same corner order as
            // findDragMode.
            float s = 5 * density;
            float[] xs = {r.left, r.right, r.left, r.right};
            float[] ys = {r.top, r.top, r.bottom, r.bottom};
            for (int i = 0; i < 4; i++) {
                canvas.drawRect(xs[i] - s, ys[i] - s, xs[i] + s, ys[i] + s, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an image or frame, touches get ImageView's default handling.
        if (bitmap == null || frame == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = findDragMode(x, y);
                if (dragMode == DRAG_NONE) {
                    // Returning false on a miss lets the parent take the gesture, and this view
                    // receives no further events of it.
                    return false;
                }
                touching = true;
                lastX = x;
                lastY = y;
                // Keeps a scrolling parent from stealing the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != DRAG_NONE) {
                    float scale = getImageScale();
                    // Touch deltas are in view pixels; dividing by the scale gives bitmap pixels,
                    // so 30 px at scale 0.5 moves the frame 60 bitmap pixels.
                    drag((x - lastX) / scale, (y - lastY) / scale);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touching hides SHOW_ON_TOUCH guides and handles again.
                dragMode = DRAG_NONE;
                touching = false;
                invalidate();
                return true;
        }
        // Other actions, such as extra pointers, are consumed with no effect.
        return true;
    }

    /** 0..3 为左上、右上、左下、右下角，DRAG_MOVE 为框内 */
    private int findDragMode(float x, float y) {
        RectF r = getFrameInView();
        float[] xs = {r.left, r.right, r.left, r.right};
        float[] ys = {r.top, r.top, r.bottom, r.bottom};
        for (int i = 0; i < 4; i++) {
            // Corners are tested before the interior, so a touch near a corner resizes instead of
            // moving; when corner zones overlap on a small frame, the lowest index wins.
            if (Math.abs(x - xs[i]) <= touchPadding && Math.abs(y - ys[i]) <= touchPadding) {
                return i;
            }
        }
        return r.contains(x, y) ? DRAG_MOVE : DRAG_NONE;
    }

    /** dx、dy 为图片像素 */
    private void drag(float dx, float dy) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        if (dragMode == DRAG_MOVE) {
            // Clamps the offset so the frame stays inside the bitmap; with frame.left at 20, dx =
            // -50 moves only -20.
            dx = Math.max(-frame.left, Math.min(bw - frame.right, dx));
            dy = Math.max(-frame.top, Math.min(bh - frame.bottom, dy));
            frame.offset(dx, dy);
            return;
        }
        // Corners 0 and 2 move the left edge, 0 and 1 the top edge.
        boolean left = dragMode == 0 || dragMode == 2;
        boolean top = dragMode == 0 || dragMode == 1;
        // The opposite corner stays put.
        float anchorX = left ? frame.right : frame.left;
        float anchorY = top ? frame.bottom : frame.top;
        // Size is capped by the distance from the anchor to the bitmap edge on the dragged side.
        float maxW = left ? anchorX : bw - anchorX;
        float maxH = top ? anchorY : bh - anchorY;
        // Minimum side is 48 dp converted to bitmap pixels, but never more than the bitmap's
        // shorter side.
        float minSize = Math.min(48 * density / getImageScale(), Math.min(bw, bh));
        // Dragging a left or top corner outward gives a negative delta, so the sign is flipped to
        // grow the frame.
        float w = Math.max(minSize, Math.min(maxW, frame.width() + (left ? -dx : dx)));
        float h = Math.max(minSize, Math.min(maxH, frame.height() + (top ? -dy : dy)));
        if (ratioX > 0 && ratioY > 0) {
            // Width leads and height follows the ratio; if height would pass maxH it is capped and
            // width shrinks to match, so 4:3 with w = 400 and maxH = 240 gives h = 240, w = 320.
            h = w * ratioY / ratioX;
            if (h > maxH) {
                h = maxH;
                w = h * ratioX / ratioY;
            }
        }
        // Built outward from the anchor so that left ≤ right and top ≤ bottom always hold.
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
