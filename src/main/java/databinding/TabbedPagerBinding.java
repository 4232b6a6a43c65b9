/*
 * Typed access to the tabbed pager layout: a LinearLayout root with a RecyclerView tab bar and a
 * ViewPager2 for the pages. inflate builds it and optionally adds it to parent; bind casts the
 * root and finds both children by id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/tabbed_pager.xml, as the build's view binding step generates it. */
public final class TabbedPagerBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;
    public final androidx.recyclerview.widget.RecyclerView tabBar;
    public final androidx.viewpager2.widget.ViewPager2 viewpager;

    private TabbedPagerBinding(android.widget.LinearLayout rootView, androidx.recyclerview.widget.RecyclerView tabBar, androidx.viewpager2.widget.ViewPager2 viewpager) {
        this.rootView = rootView;
        this.tabBar = tabBar;
        this.viewpager = viewpager;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static TabbedPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.tabbed_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabbedPagerBinding bind(View view) {
        android.widget.LinearLayout rootView = (android.widget.LinearLayout) view;
        return new TabbedPagerBinding(rootView, (androidx.recyclerview.widget.RecyclerView) rootView.findViewById(R.id.tab_bar), (androidx.viewpager2.widget.ViewPager2) rootView.findViewById(R.id.viewpager));
    }
}
