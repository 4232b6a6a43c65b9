/*
 * Typed access to the quick view layout: a CoordinatorLayout root holding the quick_view
 * constraint layout and its quick_view_content. bind finds both by id under the root; inflate
 * builds the tree and attaches it to parent only when asked.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/quick_view.xml, as the build's view binding step generates it. */
public final class QuickViewBinding implements ViewBinding {
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;
    /**
     * quickView and quickViewContent share a type, so only the constructor's argument order keeps
     * them apart; swapping the two lookups below would still compile.
     */
    public final androidx.constraintlayout.widget.ConstraintLayout quickView;
    public final androidx.constraintlayout.widget.ConstraintLayout quickViewContent;

    private QuickViewBinding(androidx.coordinatorlayout.widget.CoordinatorLayout rootView, androidx.constraintlayout.widget.ConstraintLayout quickView, androidx.constraintlayout.widget.ConstraintLayout quickViewContent) {
        this.rootView = rootView;
        this.quickView = quickView;
        this.quickViewContent = quickViewContent;
    }

    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    public static QuickViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.quick_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static QuickViewBinding bind(View view) {
        androidx.coordinatorlayout.widget.CoordinatorLayout rootView = (androidx.coordinatorlayout.widget.CoordinatorLayout) view;
        // quick_view_content is searched from the root, not from quickView, so it is found
        // wherever it sits under the root.
        return new QuickViewBinding(rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView.findViewById(R.id.quick_view), (androidx.constraintlayout.widget.ConstraintLayout) rootView.findViewById(R.id.quick_view_content));
    }
}
