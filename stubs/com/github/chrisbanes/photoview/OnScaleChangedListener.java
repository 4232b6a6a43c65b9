// Stand-in for PhotoView's (JitPack only) listener of scale changes.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
