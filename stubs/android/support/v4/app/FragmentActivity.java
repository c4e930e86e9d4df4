// Stand-in for the Android support library's FragmentActivity (not served by any reachable registry).
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

// Drives its support fragments through the activity's lifecycle and routes activity results to the fragment that asked.
public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this, null);
    private final SparseArray<Fragment> resultFragments = new SparseArray<Fragment>();
    private int nextResultIndex = 1;

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    // The upper 16 bits of the request code name the fragment, the lower 16 bits carry its own code.
    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        int index = nextResultIndex++;
        resultFragments.put(index, fragment);
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = resultFragments.get(requestCode >> 16);
        if (fragment != null) {
            resultFragments.remove(requestCode >> 16);
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.moveTo(FragmentManager.CREATED);
        fragmentManager.moveTo(FragmentManager.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragmentManager.moveTo(FragmentManager.RESUMED);
    }

    @Override
    protected void onPause() {
        fragmentManager.moveTo(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.moveTo(FragmentManager.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.moveTo(FragmentManager.INITIALIZING);
        super.onDestroy();
    }
}
