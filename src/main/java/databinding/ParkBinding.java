/*
 * Typed access to the park screen layout. It holds a FrameLayout root and the content constraint
 * layout with its status bar guideline. It also holds the search bar, the opening hours toast, the
 * bottom sheet close button, the location access indicator, the map controls row and the mobile
 * key button. bind looks up each of the eight views by id once and stores them in public final
 * fields, so callers reach them without further searches.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/park.xml, as the build's view binding step generates it. */
public final class ParkBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    /**
     * Guideline is a zero-size, invisible ConstraintLayout helper; it has nothing to draw or
     * click.
     */
    public final androidx.constraintlayout.widget.Guideline statusbarGuideline;
    /**
     * Typed as SearchBar although its id is search_button; the id, not the field type, decides
     * which view is found.
     */
    public final nl.zallebex.android.app.components.menu_menu.SearchBar searchButton;
    public final nl.zallebex.android.app.components.menu_menu.OpeningHoursToast openingHoursToast;
    public final android.widget.Button closeBottomSheetButton;
    public final nl.zallebex.android.app.components.location_access.LocationAccessIndicator locationAccessIndicator;
    public final android.widget.LinearLayout mapControls;
    /**
     * Found by mobile_key_button and cast to MenuIconView; a view of another class at that id
     * makes bind throw ClassCastException.
     */
    public final nl.zallebex.android.app.components.menu_menu.MenuIconView mobileKeyButton;

    private ParkBinding(android.widget.FrameLayout rootView, androidx.constraintlayout.widget.ConstraintLayout contentLayout, androidx.constraintlayout.widget.Guideline statusbarGuideline, nl.zallebex.android.app.components.menu_menu.SearchBar searchButton, nl.zallebex.android.app.components.menu_menu.OpeningHoursToast openingHoursToast, android.widget.Button closeBottomSheetButton, nl.zallebex.android.app.components.location_access.LocationAccessIndicator locationAccessIndicator, android.widget.LinearLayout mapControls, nl.zallebex.android.app.components.menu_menu.MenuIconView mobileKeyButton) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.statusbarGuideline = statusbarGuideline;
        this.searchButton = searchButton;
        this.openingHoursToast = openingHoursToast;
        this.closeBottomSheetButton = closeBottomSheetButton;
        this.locationAccessIndicator = locationAccessIndicator;
        this.mapControls = mapControls;
        this.mobileKeyButton = mobileKeyButton;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static ParkBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true; otherwise it may be null, and it
        // only affects layout params.
        View root = inflater.inflate(R.layout.park, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ParkBinding bind(View view) {
        android.widget.FrameLayout rootView = (android.widget.FrameLayout) view;
        // Each lookup searches the whole tree under the root; a missing id leaves that field null
        // instead of failing here.
        return new ParkBinding(rootView, (androidx.constraintlayout.widget.ConstraintLayout) rootView.findViewById(R.id.content_layout), (androidx.constraintlayout.widget.Guideline) rootView.findViewById(R.id.statusbar_guideline), (nl.zallebex.android.app.components.menu_menu.SearchBar) rootView.findViewById(R.id.search_button), (nl.zallebex.android.app.components.menu_menu.OpeningHoursToast) rootView.findViewById(R.id.opening_hours_toast), (android.widget.Button) rootView.findViewById(R.id.close_bottom_sheet_button), (nl.zallebex.android.app.components.location_access.LocationAccessIndicator) rootView.findViewById(R.id.location_access_indicator), (android.widget.LinearLayout) rootView.findViewById(R.id.map_controls), (nl.zallebex.android.app.components.menu_menu.MenuIconView) rootView.findViewById(R.id.mobile_key_button));
    }
}
