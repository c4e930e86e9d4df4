/*
 * Checks notes end to end. A note is added from a home's detail, each home's notes list holds only
 * that home's notes, and the all-notes screen lists every note without adding, and can show and
 * delete one. Notes are shown to survive a fresh NoteStore read from disk. One test takes a camera
 * photo across a screen recreation, and one pins NoteStore's ordering, index and image file rules.
 * NoteStore's static instance is reset before each test and mid-test so reads come from storage
 * rather than memory.
 */
package com.kr4.parade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.parade.activities.NoteActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.model.ParadeNote;
import com.kr4.parade.store.NoteStore;
import com.kr4.saltlakehba.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notes of a home from its detail, all notes, one shown and deleted, kept on disk; and NoteStore's rules. */
public class NoteTest extends HomeTestCase {

    @Before
    public void freshNoteStore() {
        // Without this, the store would keep notes held in memory from a run against an earlier
        // application.
        NoteStore.instance = null; // a singleton kept from an earlier test's application
    }

    @Test
    public void addListShowAndDeleteNotes() throws Exception {
        HomeDetailActivity detail = homeDetail(0).get();
        detail.findViewById(R.id.notesButton).performClick();
        Intent intent = started(detail);
        assertEquals(NoteActivity.class.getName(), intent.getComponent().getClassName());
        NoteActivity homeNotes = start(NoteActivity.class, intent);
        homeNotes.findViewById(R.id.addNoteOpen).performClick();
        homeNotes.<EditText>findViewById(R.id.noteText).setText("Ask about the lot size");
        homeNotes.findViewById(R.id.saveNote).performClick();
        // Home 101's notes screen lists the saved note.
        assertEquals("[Ask about the lot size]", rows(homeNotes));

        NoteStore.getInstance(detail).addNoteForHomeID("104", "Dogwood: big pantry", null);
        // A note stored for 104 stays out of home 101's list when the screen is reopened with the
        // same intent.
        assertEquals("[Ask about the lot size]", rows(start(NoteActivity.class, intent)));

        // the dashboard's notes: every home's notes, no adding
        NoteActivity allNotes = start(NoteActivity.class, new Intent(detail, NoteActivity.class));
        assertEquals("[Ask about the lot size, Dogwood: big pantry]", rows(allNotes));
        assertEquals(View.GONE, allNotes.findViewById(R.id.addNoteOpen).getVisibility());
        // Row 1 is the Dogwood note; tapping it shows its detail panel.
        allNotes.<ListView>findViewById(R.id.noteList).performItemClick(null, 1, 0);
        assertEquals(View.VISIBLE, allNotes.findViewById(R.id.noteDetail).getVisibility());
        assertEquals("Dogwood: big pantry", allNotes.<TextView>findViewById(R.id.noteDetailText).getText().toString());
        allNotes.findViewById(R.id.deleteNote).performClick();
        // Deleting from the detail removes that note from the all-notes list.
        assertEquals("[Ask about the lot size]", rows(allNotes));

        // A new store reads notes from disk, proving the delete and the remaining note were saved.
        NoteStore.instance = null;
        assertEquals("Ask about the lot size", NoteStore.getInstance(detail).getAllNotes().get(0).getText());
        assertEquals(1, NoteStore.getInstance(detail).getAllNotes().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTakenWhileTheSystemRecreatedTheScreenShowsInTheNote() throws Exception {
        // A fake camera activity is registered so an image-capture intent resolves under
        // Robolectric, and the pictures directory exists for the output file.
        ActivityInfo camera = new ActivityInfo();
        camera.name = "Camera";
        camera.applicationInfo = new ApplicationInfo();
        camera.applicationInfo.packageName = camera.packageName = "com.example.camera";
        ResolveInfo resolved = new ResolveInfo();
        resolved.activityInfo = camera;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), resolved);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();

        HomeDetailActivity detail = homeDetail(0).get();
        detail.findViewById(R.id.notesButton).performClick();
        ActivityController<NoteActivity> notes = Robolectric.buildActivity(NoteActivity.class, started(detail)).setup();
        shadowOf(notes.get()).clearNextStartedActivities(); // its camera permission request
        notes.get().findViewById(R.id.addNoteOpen).performClick();
        notes.get().findViewById(R.id.takePhoto).performClick();
        // The camera is started for a result, with the output file URI in EXTRA_OUTPUT.
        ShadowActivity.IntentForResult capture = shadowOf(notes.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri photo = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {   // the camera's 1600x1200 photo
            // Stands in for the camera writing a 1600 by 1200 JPEG to that file.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The activity is torn down and rebuilt while away, so the result arrives at a new
        // instance.
        notes.pause().stop().recreate();   // the camera app in front, the system takes the note screen back
        // The result is delivered to the rebuilt activity, which must still know where the photo
        // was written.
        shadowOf(notes.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) notes.get().<ImageView>findViewById(R.id.noteImage).getDrawable()).getBitmap();
        // 1600 / 2 = 800, so the image shown is the decoded photo at half size.
        assertEquals(800, shown.getWidth());   // decoded from the photo and scaled down by 2
    }

    @Test
    public void noteStoreRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NoteStore store = NoteStore.getInstance(context);
        // A home with no notes gives an empty list.
        assertTrue(store.getNotesForHomeID("101").isEmpty());
        store.addNoteForHomeID("104", "d1", null);
        store.addNoteForHomeID("101", "a1", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        store.addNoteForHomeID("104", "d2", null);
        store.addNoteForHomeID("104", "d3", null);
        // A home's notes keep the order they were added.
        assertEquals("[d1, d2, d3]", texts(store.getNotesForHomeID("104")));
        // The all-notes list puts 101's note first even though it was added second.
        assertEquals("[a1, d1, d2, d3]", texts(store.getAllNotes()));

        // the photo is kept beside the note and goes with it
        String photo = store.getNotesForHomeID("101").get(0).getImageGUID();
        assertNotNull(store.loadImageWithGUID(photo));
        store.deleteNoteAtIndex(0);
        // Deleting the note also removes its image file, named note_<GUID>.png, from the app's
        // files.
        assertFalse(context.getFileStreamPath("note_" + photo + ".png").exists());

        // by index: within a home's notes, or within all notes
        store.deleteNoteForHomeID("104", 1);
        assertEquals("[d1, d3]", texts(store.getAllNotes()));
        // Index 1 counts within all notes, now [d1, d3], so d3 goes; a fresh store then reads back
        // only d1.
        store.deleteNoteAtIndex(1);
        NoteStore.instance = null;
        assertEquals("[d1]", texts(NoteStore.getInstance(context).getAllNotes()));
    }

    /**
     * Note texts in list order, printed like a List.
     */
    private static String texts(List<ParadeNote> notes) {
        List<String> texts = new ArrayList<String>();
        for (ParadeNote note : notes) {
            texts.add(note.getText());
        }
        return texts.toString();
    }

    private static String rows(NoteActivity notes) {
        ListView list = notes.findViewById(R.id.noteList);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built without a recycled view and read as a TextView.
            texts.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return texts.toString();
    }
}
