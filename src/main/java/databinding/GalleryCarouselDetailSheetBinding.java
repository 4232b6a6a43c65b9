/*
 * Typed access to the detail sheet layout's CoordinatorLayout root and its bottom sheet frame.
 * inflate builds the view tree, optionally adds it to parent, and hands the root to bind, which
 * casts it and finds the sheet by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/gallery_carousel_detail_sheet.xml, as the build's view binding step generates it. */
public final class GalleryCarouselDetailSheetBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final FrameLayout bottomSheet;

    private GalleryCarouselDetailSheetBinding(CoordinatorLayout rootView, FrameLayout bottomSheet) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static GalleryCarouselDetailSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so parent only supplies layout params and the add
        // below is explicit. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.gallery_carousel_detail_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GalleryCarouselDetailSheetBinding bind(View view) {
        CoordinatorLayout rootView = (CoordinatorLayout) view;
        return new GalleryCarouselDetailSheetBinding(rootView, rootView.findViewById(R.id.bottom_sheet));
    }
}
