/*
 * Typed access to the memo list layout, whose root is itself the memo list view. No lookup is
 * needed: bind casts the root and stores it in both rootView and memolist.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/memo_list.xml, as the build's view binding step generates it. */
public final class MemoListBinding implements ViewBinding {
    private final nl.zallebex.android.app.components.memolist.MemoListView rootView;
    public final nl.zallebex.android.app.components.memolist.MemoListView memolist;

    private MemoListBinding(nl.zallebex.android.app.components.memolist.MemoListView rootView, nl.zallebex.android.app.components.memolist.MemoListView memolist) {
        this.rootView = rootView;
        this.memolist = memolist;
    }

    @Override
    public nl.zallebex.android.app.components.memolist.MemoListView getRoot() {
        return rootView;
    }

    public static MemoListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and then adding gives the same tree as attaching directly,
        // while still returning the layout's root rather than parent.
        View root = inflater.inflate(R.layout.memo_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MemoListBinding bind(View view) {
        nl.zallebex.android.app.components.memolist.MemoListView rootView = (nl.zallebex.android.app.components.memolist.MemoListView) view;
        // Both fields hold the same object, so any change made through memolist is a change to the
        // root.
        return new MemoListBinding(rootView, (nl.zallebex.android.app.components.memolist.MemoListView) rootView);
    }
}
