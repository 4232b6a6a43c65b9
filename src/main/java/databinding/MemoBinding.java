/*
 * Typed access to the memo layout: its FrameLayout root and the text view that shows the memo.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import nl.zallebex.android.app.R;

/** View binding of layout/memo.xml, as the build's view binding step generates it. */
public final class MemoBinding implements ViewBinding {
    private final android.widget.FrameLayout rootView;
    public final android.widget.TextView memoText;

    private MemoBinding(android.widget.FrameLayout rootView, android.widget.TextView memoText) {
        this.rootView = rootView;
        this.memoText = memoText;
    }

    @Override
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    public static MemoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here. Attaching happens in the next step when
        // asked, and then needs a non-null parent.
        View root = inflater.inflate(R.layout.memo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MemoBinding bind(View view) {
        android.widget.FrameLayout rootView = (android.widget.FrameLayout) view;
        // The cast to TextView lets a null pass through, so a missing memo_text id leaves memoText
        // null.
        return new MemoBinding(rootView, (android.widget.TextView) rootView.findViewById(R.id.memo_text));
    }
}
