// Stand-in for androidx.viewbinding.ViewBinding (view binding's runtime, not on Maven Central): the root of a bound layout.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
