// Stand-in for the Android support library's FragmentTransaction (not served by any reachable registry).
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private final FragmentManager manager;
    private final List<Fragment> added = new ArrayList<Fragment>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        fragment.containerId = containerViewId;
        added.add(fragment);
        return this;
    }

    /**
     * Runs at once here; the support library's commit only schedules the transaction for later on
     * the main thread.
     */
    public void commit() {
        for (Fragment fragment : added) {
            manager.add(fragment);
        }
    }
}
