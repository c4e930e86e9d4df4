// Stand-in for the Android support library's FragmentManager (not served by any reachable registry).
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

// Holds the fragments of an activity (parent null) or of a parent fragment, and keeps them at its host's lifecycle state.
public class FragmentManager {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int STARTED = 2;
    static final int RESUMED = 3;

    final Fragment parent;
    private final FragmentActivity activity;
    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private int state = INITIALIZING;

    FragmentManager(FragmentActivity activity, Fragment parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<Fragment>(fragments);
    }

    // No transaction is ever put on a back stack here, so there is nothing to pop.
    public void popBackStack() {}

    FragmentActivity getActivity() {
        return parent == null ? activity : parent.getActivity();
    }

    ViewGroup findContainer(int id) {
        return (ViewGroup) (parent == null ? activity.findViewById(id) : parent.getView().findViewById(id));
    }

    // Fragments added before the host has its views wait until the host reaches CREATED.
    void add(Fragment fragment) {
        fragment.manager = this;
        fragments.add(fragment);
        fragment.moveTo(state);
    }

    void remove(Fragment fragment) {
        fragment.moveTo(INITIALIZING);
        fragments.remove(fragment);
    }

    void moveTo(int newState) {
        state = newState;
        for (Fragment fragment : new ArrayList<Fragment>(fragments)) {
            fragment.moveTo(newState);
        }
    }
}
