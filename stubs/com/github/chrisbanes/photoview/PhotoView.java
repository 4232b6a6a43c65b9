// Stand-in for PhotoView (JitPack only): an ImageView that a pinch scales, telling its scale listener.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private OnScaleChangedListener scaleListener;
    private final ScaleGestureDetector detector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                setScale(getScaleX() * gesture.getScaleFactor());
                if (scaleListener != null) scaleListener.onScaleChange(gesture.getScaleFactor(), gesture.getFocusX(), gesture.getFocusY());
                return true;
            }
        });
    }

    /**
     * Scales the whole view with no limit, where real PhotoView zooms the image by matrix between
     * its minimum and maximum scale.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return super.onTouchEvent(event) || detector.isInProgress();
    }
}
