/*
 * Both conversions read the system-wide display metrics rather than a context's, so per-context
 * configuration overrides are ignored.
 */
package app.display;

import android.content.res.Resources;
import android.util.DisplayMetrics;

// Converts between density-independent pixels and real pixels
public abstract class DensityUtils {

    /**
     * Divides by density: with density 2.0, 10 px gives 5 dp. The float result is widened to
     * double.
     */
    public static final double pxToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / metrics.density;
        return dp;
    }

    /**
     * Multiplies by density: with density 2.0, 5 dp gives 10 px.
     */
    public static final double dpToPx(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * metrics.density;
        return px;
    }
}
