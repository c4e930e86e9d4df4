// Stand-in for the Android support library's Fragment (not served by any reachable registry).
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    FragmentManager manager;
    int containerId;
    ViewGroup container;
    private int state = FragmentManager.INITIALIZING;
    private FragmentActivity activity;
    private FragmentManager childManager;
    private Bundle arguments;
    private View view;

    public void onAttach(Activity activity) {}

    public void onCreate(Bundle savedInstanceState) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {}

    public void onActivityCreated(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onSaveInstanceState(Bundle outState) {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroyView() {}

    public void onDestroy() {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public final FragmentActivity getActivity() {
        return activity;
    }

    public View getView() {
        return view;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * Throws NullPointerException when the fragment is not attached, where the support library
     * throws IllegalStateException.
     */
    public final Resources getResources() {
        return activity.getResources();
    }

    public final FragmentManager getChildFragmentManager() {
        if (childManager == null) {
            childManager = new FragmentManager(null, this);
        }
        return childManager;
    }

    public final Fragment getParentFragment() {
        return manager == null ? null : manager.parent;
    }

    public final boolean isAdded() {
        return activity != null;
    }

    /**
     * Same null dereference when detached; the support library throws IllegalStateException
     * instead.
     */
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    // The result comes back to this fragment's onActivityResult through its activity.
    public void startActivityForResult(Intent intent, int requestCode) {
        // Request codes are masked to their low 16 bits on the way, where the support library
        // rejects codes above 16 bits with IllegalArgumentException.
        activity.startActivityFromFragment(this, intent, requestCode);
    }

    // Brings the fragment up or down to its manager's state; child fragments follow their parent.
    void moveTo(int newState) {
        if (state < FragmentManager.CREATED && newState >= FragmentManager.CREATED) {
            activity = manager.getActivity();
            onAttach(activity);
            // Always passes null saved state, so nothing is restored after re-creation, unlike the
            // support library, which hands back the saved Bundle.
            onCreate(null);
            if (container == null && containerId != 0) {
                container = manager.findContainer(containerId);
            }
            view = onCreateView(activity.getLayoutInflater(), container, null);
            if (view != null) {
                if (container != null) {
                    container.addView(view);
                }
                onViewCreated(view, null);
            }
            onActivityCreated(null);
            state = FragmentManager.CREATED;
            moveChildrenTo(FragmentManager.CREATED);
        }
        if (state < FragmentManager.STARTED && newState >= FragmentManager.STARTED) {
            onStart();
            state = FragmentManager.STARTED;
            moveChildrenTo(FragmentManager.STARTED);
        }
        if (state < FragmentManager.RESUMED && newState >= FragmentManager.RESUMED) {
            onResume();
            state = FragmentManager.RESUMED;
            moveChildrenTo(FragmentManager.RESUMED);
        }
        if (state > FragmentManager.STARTED && newState <= FragmentManager.STARTED) {
            moveChildrenTo(FragmentManager.STARTED);
            onPause();
            state = FragmentManager.STARTED;
        }
        if (state > FragmentManager.CREATED && newState <= FragmentManager.CREATED) {
            moveChildrenTo(FragmentManager.CREATED);
            onStop();
            state = FragmentManager.CREATED;
        }
        if (state > FragmentManager.INITIALIZING && newState == FragmentManager.INITIALIZING) {
            moveChildrenTo(FragmentManager.INITIALIZING);
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            onDestroyView();
            view = null;
            onDestroy();
            activity = null;
            state = FragmentManager.INITIALIZING;
        }
    }

    private void moveChildrenTo(int newState) {
        if (childManager != null) {
            childManager.moveTo(newState);
        }
    }
}
