// Stand-in for the Android support library's AppCompatActivity (not served by any reachable registry).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Unlike the real class, this one adds no AppCompat delegate and does not require an AppCompat
 * theme.
 */
public class AppCompatActivity extends FragmentActivity {
}
