/*
 * Typed access to the map fragment layout: its FrameLayout root and the map view inside it, found
 * by id when bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/fragment_map.xml, as the build's view binding step generates it. */
public final class MapBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final com.mapbox.maps.MapView mapView;

    private MapBinding(android.widget.FrameLayout rootView, com.mapbox.maps.MapView mapView) {
        this.rootView = rootView;
        this.mapView = mapView;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static MapBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_map, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MapBinding bind(View view) {
        android.widget.FrameLayout rootView = (android.widget.FrameLayout) view;
        // If the root is of another class, the cast above throws ClassCastException; a missing
        // map_view id gives a null mapView.
        return new MapBinding(rootView, (com.mapbox.maps.MapView) rootView.findViewById(R.id.map_view));
    }
}
