package com.kr4.parade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.kr4.hbaserver.ParadeServer;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.activities.MainActivity;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBALocationStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: each test gets fresh app singletons and the parade server stand-in on the port R.string.url_path names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ParadeTestCase {

    /**
     * Nulls each singleton's static "instance" so getInstance builds afresh, keeping state from
     * leaking between tests. Then the server starts on 8089, the port R.string.url_path names.
     */
    @Before
    public void startServer() throws Exception {
        for (Class<?> singleton : new Class<?>[]{HBADataStore.class, HBASettings.class, HBATicketStore.class,
                HBALocationStore.class, JSONNetworkLoader.class}) {
            java.lang.reflect.Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ParadeServer.start(8089);
    }

    @After
    public void stopServer() throws Exception {
        // Stopped after every test so the next @Before can bind 8089 again.
        ParadeServer.stop();
    }

    /** Points the app at a server on another port of this machine. */
    protected static void useServer(int port) throws Exception {
        java.lang.reflect.Field urlPath = HBASettings.class.getDeclaredField("URLPath");
        urlPath.setAccessible(true);
        // Keeps the trailing slash the app's paths are appended to. The next test's singleton
        // reset undoes this.
        urlPath.set(HBASettings.getInstance(RuntimeEnvironment.getApplication()), "http://localhost:" + port + "/");
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 tries with 25 ms sleeps: about 5 s plus looper time before giving up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // One last check, so a condition met during the final sleep still passes.
        assertTrue("timed out", condition.call());
    }

    /** The app's start: MainActivity loads the sample parade and moves on; answers the activity it starts. */
    protected Intent launch() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The intent is kept in next[0] because getNextStartedActivity hands each started intent
        // out only once.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity an intent names, as the app's own startActivity would. */
    protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * A list row's view bound to an item with an image, then recycled for an item without one: once that image
     * has come (loaded for another view too), the recycled row still shows its placeholder.
     */
    protected static void assertRecycledRowKeepsItsPlaceholder(Activity activity, ListRow withImage, ListRow withoutImage,
                                                              String imageURL, int thumbID) throws Exception {
        // Drops any cached copy so the image is fetched again for this test.
        Picasso.with(activity).invalidate(imageURL);
        View row = withImage.getView(activity, 0, null, null);
        // The same row view is rebound to the item without an image, as a list recycles it.
        withoutImage.getView(activity, 0, row, null);
        ImageView other = new ImageView(activity);
        Picasso.with(activity).load(imageURL).into(other);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));   // Picasso hands its results on in timed batches
            return other.getDrawable() != null;
        });
        // The placeholder is a GradientDrawable; a loaded image would be a different drawable.
        assertTrue(((ImageView) row.findViewById(thumbID)).getDrawable() instanceof GradientDrawable);
    }

    /** The intent the activity started last. */
    protected static Intent started(Activity activity) {
        // Consumes the intent: a second call gives the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
