/*
 * Typed access to the park bottom sheet layout: a CoordinatorLayout root, the LinearLayout that
 * forms the sheet, and the tabbed pager inside it. inflate creates the tree and optionally adds it
 * to parent; bind casts the root and finds the two children by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/park_bottom_sheet.xml, as the build's view binding step generates it. */
public final class ParkBottomSheetBinding implements ViewBinding {
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootView;
    public final android.widget.LinearLayout bottomSheet;
    public final nl.zallebex.android.app.components.tabbed_pager.TabbedPager tabbedPager;

    private ParkBottomSheetBinding(androidx.coordinatorlayout.widget.CoordinatorLayout rootView, android.widget.LinearLayout bottomSheet, nl.zallebex.android.app.components.tabbed_pager.TabbedPager tabbedPager) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.tabbedPager = tabbedPager;
    }

    @Override
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ParkBottomSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the sheet's own root. parent still supplies
        // layout params and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.park_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ParkBottomSheetBinding bind(View view) {
        androidx.coordinatorlayout.widget.CoordinatorLayout rootView = (androidx.coordinatorlayout.widget.CoordinatorLayout) view;
        // A missing bottom_sheet or tabbed_pager id leaves that field null.
        return new ParkBottomSheetBinding(rootView, (android.widget.LinearLayout) rootView.findViewById(R.id.bottom_sheet), (nl.zallebex.android.app.components.tabbed_pager.TabbedPager) rootView.findViewById(R.id.tabbed_pager));
    }
}
