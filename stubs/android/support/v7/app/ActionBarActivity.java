// Stand-in for the Android support library's ActionBarActivity (not served by any reachable registry).
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
