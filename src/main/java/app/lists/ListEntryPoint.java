package app.lists;

import dagger.hilt.android.components.FragmentComponent;

/**
 * Makes the fragment component Hilt's fragment component.
 */
public interface ListEntryPoint extends FragmentComponent {
}
