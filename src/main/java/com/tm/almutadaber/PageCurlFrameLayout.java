/*
 * Draws a folded-page effect over its children: setCurlFactor turns a curl factor into fold
 * points, a clip region and a flap outline, and dispatchDraw then clips the children to that
 * region and paints the flap on top. The sign of the factor picks which side of the fold stays
 * visible. The flap itself is painted only for negative factors. setCurlFactor reads getWidth and
 * getHeight, so it gives a real shape only after layout and must be called again if the size
 * changes.
 */
package com.tm.almutadaber;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A super basic page curler effect that can be applied to any given view.
 */
public class PageCurlFrameLayout extends FrameLayout implements PageCurl{
    private static final String TAG = "PageCurlFrameLayout";

    /**
     * Points where the fold line meets the bottom edge, and where it meets the top or right edge.
     */
    private PointF mBottomFold = new PointF();
    private PointF mTopFold = new PointF();

    /**
     * Where the bottom-right and top-right corners land once they are mirrored across the fold
     * line.
     */
    private PointF mBottomFoldTip = new PointF();
    private PointF mTopFoldTip = new PointF();

    /**
     * The factor as passed in, before the sign is folded away, so dispatchDraw can tell the side
     * and the flat positions apart.
     */
    private float mCurl;

    private Path mClipPath;

    private Paint mCurlStrokePaint;
    private Paint mCurlFillPaint;

    private Path mCurlPath;

    public PageCurlFrameLayout(Context context) {
        super(context);
        init();
    }

    public PageCurlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageCurlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PageCurlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // for pre JB-MR2 devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null); //Path clipping in dispatchDraw needs a software layer on these devices
        }

        // A black 3px outline and a white fill, used together for the back of the curled flap.
        mCurlStrokePaint = new Paint();
        mCurlStrokePaint.setStyle(Paint.Style.STROKE);
        mCurlStrokePaint.setStrokeWidth(3);
        mCurlStrokePaint.setColor(0xff000000);

        mCurlFillPaint = new Paint();
        mCurlFillPaint.setStyle(Paint.Style.FILL);
        mCurlFillPaint.setColor(0xffffffff);

        mCurlPath = new Path();
        mClipPath = new Path();
    }

    @Override
    public void setCurlFactor(float curl){
        Log.d(TAG, "setCurlFactor, curl = "+curl + ", page = " + getTag(R.id.viewpager));

        this.mCurl = curl;
        // A negative factor selects the left variant and is shifted by one, so -0.25 becomes 0.75
        // and both sides share the geometry below.
        boolean left = curl < 0;
        curl = curl < 0? (1+curl):curl;
        int width = getWidth();
        int height = getHeight();

        //Calculate the fold tips needed for drawing

        mBottomFold.x = width*curl;
        mBottomFold.y = height;

        // Past mid-width the fold's other end lands on the right edge: with width 400, height 800
        // and curl 0.75, the bottom fold x is 300 and the top fold is (400, 533.3). Otherwise it
        // meets the top edge at twice the bottom x, so curl 0.25 gives (200, 0).
        if(mBottomFold.x > width/2) {
            mTopFold.x = width;
            mTopFold.y = height - height*(width - mBottomFold.x)/mBottomFold.x;

        }else{
            mTopFold.x = 2*mBottomFold.x;
            mTopFold.y = 0;
        }
        //aTan of the vector between the two fold tips (= +/- the angle between the vector and the horizontal), doubled
        double theta = 2*Math.atan((height-mTopFold.y)/(mTopFold.x - mBottomFold.x));
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        //Calculate the bottom tip by rotating the remaining width around the bottom fold

        float R = width - mBottomFold.x;
        // Mirrors the bottom-right corner, which is R away from the fold, across the fold line; y
        // is subtracted because screen y grows downward.
        mBottomFoldTip.x = (float) (mBottomFold.x+R*cos);
        mBottomFoldTip.y = (float) (height-R*sin);

        // When the fold ends on the right edge the top-right corner is cut away, so the flap's top
        // tip is the fold point itself.
        if(mBottomFold.x > width/2) {
            mTopFoldTip.x = mTopFold.x;
            mTopFoldTip.y = mTopFold.y;
        }else {
            mTopFoldTip.x = (float) (mTopFold.x + (width - mTopFold.x) * cos);
            mTopFoldTip.y = (float) (-(width - mTopFold.x) * sin);
        }

        mClipPath.reset();
        // The left variant keeps the polygon left of the fold and adds the top-right corner only
        // when the fold ends on the right edge. The other variant keeps the region right of the
        // fold and adds that corner only when the fold reaches the top edge.
        if (left) {
            mClipPath.moveTo(0, 0);
            if (mTopFold.y != 0)
                mClipPath.lineTo(width, 0);
            mClipPath.lineTo(mTopFold.x, mTopFold.y);
            mClipPath.lineTo(mBottomFold.x, mBottomFold.y);
            mClipPath.lineTo(0, height);
        } else {
            mClipPath.moveTo(width, height);
            if (mTopFold.y == 0)
                mClipPath.lineTo(width, 0);
            mClipPath.lineTo(mTopFold.x, mTopFold.y);
            mClipPath.lineTo(mBottomFold.x, mBottomFold.y);
        }
        mClipPath.close();

        // The flap outline runs from the bottom of the fold through both mirrored corners to the
        // top of the fold.
        mCurlPath.reset();
        mCurlPath.moveTo(mBottomFold.x, mBottomFold.y);
        mCurlPath.lineTo(mBottomFoldTip.x, mBottomFoldTip.y);
        mCurlPath.lineTo(mTopFoldTip.x, mTopFoldTip.y);
        mCurlPath.lineTo(mTopFold.x, mTopFold.y);
        mCurlPath.close();

        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();

        // At 0, 1 and -1 the page is flat, so no clip is applied and the children draw in full.
        if((mCurl != 0) && (mCurl!=1) && (mCurl!=-1))
            canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        // The canvas is restored before the flap is drawn, so the flap is not cut by the clip
        // region.
        canvas.restore();

        if(mCurl<0) {
            canvas.drawPath(mCurlPath, mCurlFillPaint);
            canvas.drawPath(mCurlPath, mCurlStrokePaint);
        }
    }

}
