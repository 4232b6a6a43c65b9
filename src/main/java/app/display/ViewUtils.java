/*
 * Detaches a view group from its parent, and does nothing when the group is null or its parent is
 * not a ViewGroup.
 */
package app.display;

import android.view.ViewGroup;
import android.view.ViewParent;

public abstract class ViewUtils {

    public static final void removeFromParent(ViewGroup group) {
        if (group != null) {
            ViewParent parent = group.getParent();
            // Only a ViewGroup parent can remove a child view, so any other kind of parent is
            // mapped to null and the removal is skipped.
            ViewGroup parentViewGroup = (ViewGroup) ((parent instanceof ViewGroup) ? parent : null);
            if (parentViewGroup != null) {
                parentViewGroup.removeView(group);
            }
        }
    }
}
