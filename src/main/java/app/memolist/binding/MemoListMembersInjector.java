/*
 * The injection entry point that a MemoListFragment instance is handed to.
 */
package app.memolist.binding;

import nl.zallebex.android.domains.park.memolist.MemoListFragment;

public interface MemoListMembersInjector {
    void injectMemoListFragment(MemoListFragment memoListFragment);
}
