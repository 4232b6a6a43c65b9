/*
 * Typed access to the gallery carousel activity layout: a CoordinatorLayout root with a toolbar
 * and a ViewPager2, both found by id when bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import nl.zallebex.android.app.R;

/** View binding of layout/activity_gallery_carousel.xml, as the build's view binding step generates it. */
public final class ActivityGalleryCarouselBinding implements ViewBinding {
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;
    public final ViewPager2 viewPager;

    private ActivityGalleryCarouselBinding(CoordinatorLayout rootView, Toolbar toolbar, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityGalleryCarouselBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent, so the root's layout_ attributes are not turned into layout
        // params; whoever attaches the root supplies them.
        return bind(inflater.inflate(R.layout.activity_gallery_carousel, null, false));
    }

    public static ActivityGalleryCarouselBinding bind(View view) {
        CoordinatorLayout rootView = (CoordinatorLayout) view;
        // No casts are written here: findViewById's generic return type is inferred from the
        // constructor's parameter types.
        return new ActivityGalleryCarouselBinding(rootView, rootView.findViewById(R.id.toolbar), rootView.findViewById(R.id.view_pager));
    }
}
