/*
 * Lets the user browse, add and delete notes for one home, chosen by the "homeIndex" intent extra.
 * When that extra is missing, it shows all notes with adding switched off. setupRows rebuilds the
 * list from NoteStore after each save or delete, and the notes field mirrors the rows, so a
 * clicked position is also a note index. A slide-in form collects text and an optional camera
 * photo; the photo goes through a temporary file whose Uri survives activity recreation, is
 * downsampled into noteBitmap and is stored with the note on save. A detail panel shows a clicked
 * note and holds selectedNoteIndex for deletion, while two animation fields keep at most one show
 * and one hide running.
 */
package com.kr4.parade.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TitleRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeNote;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.NoteStore;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends SelectedEventActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code that ties startActivityForResult in captureImage to the check in
     * onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;

    private ListView noteListView;
    private View noteForm;
    private View addNoteOpen;
    private View addNoteClose;
    private EditText noteText;
    private View saveNote;
    private View discardNote;
    private ListRowAdapter listAdapter;
    private View takePhoto;
    private View back;
    private ImageView noteImage;
    /**
     * Photo decoded from the camera for the note being written; it stays set until it is saved
     * with a note or discarded, then goes back to null.
     */
    private Bitmap noteBitmap;
    /**
     * Same order as the list rows built in setupRows, so a row position indexes straight into this
     * list.
     */
    private List<ParadeNote> notes;
    private View noteDetail;
    private TextView noteDetailText;
    private ImageView noteDetailImage;
    private View deleteNote;
    /**
     * Position of the note shown in the detail panel, or -1 when none; delete does nothing while
     * it is -1.
     */
    private int selectedNoteIndex;
    private Home home;
    /**
     * Non-null only while the matching slide animation runs; the animate methods use these as busy
     * flags and clear them in onAnimationEnd.
     */
    private Animation hideAnimation;
    private Animation showAnimation;

    private HeaderViewLite headerViewLite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // selectedEvent is read a few lines below, so this call has to come first.
        restoreSelectedEvent(savedInstanceState);
        if(savedInstanceState != null) {
            // Restores the camera output Uri written by onSaveInstanceState, so a photo taken
            // while the activity was recreated can still be found in onActivityResult.
            tempImageURI = savedInstanceState.getParcelable("TEMP_IMAGE_URI");
        }

        selectedNoteIndex = -1;
        setContentView(R.layout.activity_note);

        // A missing extra gives -1, which leaves home null and switches the screen to all-notes
        // mode in setupRows.
        int homeIndex = getIntent().getIntExtra("homeIndex", -1);
        if(homeIndex >= 0) {
            this.home = selectedEvent.getHomes().get(homeIndex);
        }

        headerViewLite = (HeaderViewLite)findViewById(R.id.headerViewLite);
        headerViewLite.getTitleText().setText("Saved Notes");
        headerViewLite.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //ask for camera access at runtime
        if (android.os.Build.VERSION.SDK_INT > 22) {
            String[] permissions = {Manifest.permission.CAMERA};

            requestPermissions(permissions, 200);
        }

        noteListView = (ListView)findViewById(R.id.noteList);
        noteForm = findViewById(R.id.noteForm);
        addNoteOpen = findViewById(R.id.addNoteOpen);
        addNoteClose = findViewById(R.id.addNoteClose);
        noteText = (EditText)findViewById(R.id.noteText);
        noteImage = (ImageView)findViewById(R.id.noteImage);
        takePhoto = findViewById(R.id.takePhoto);
        noteDetail = findViewById(R.id.noteDetail);
        noteDetailText = (TextView)findViewById(R.id.noteDetailText);
        noteDetailImage = (ImageView)findViewById(R.id.noteDetailImage);
        deleteNote = findViewById(R.id.deleteNote);

        saveNote = findViewById(R.id.saveNote);
        discardNote = findViewById(R.id.discardNote);

        addNoteOpen.setOnClickListener(this);
        addNoteClose.setOnClickListener(this);
        saveNote.setOnClickListener(this);
        discardNote.setOnClickListener(this);
        deleteNote.setOnClickListener(this);
        noteDetail.setOnClickListener(this);

        // With photos off, the button is removed from the layout and gets no listener, so
        // captureImage can't be reached.
        if(HBASettings.getInstance(this).isAllowPhotosInNotes()) {
            takePhoto.setOnClickListener(this);
        } else {
            takePhoto.setVisibility(View.GONE);
        }

        noteForm.setVisibility(View.GONE);
        noteDetail.setVisibility(View.GONE);

        listAdapter = new ListRowAdapter(this);
        noteListView.setAdapter(listAdapter);
        noteListView.setOnItemClickListener(this);

        setupRows();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 200:
                boolean cameraAccepted = grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED;

                break;
        }
    }

    /**
     * Rebuilds every row from scratch on each call, so row positions stay in step with notes after
     * a delete.
     */
    private void setupRows() {
        //Get notes for the selected home, or all notes
        if(home != null) {
            notes = NoteStore.getInstance(this).getNotesForHomeID(home.getHomeID());
        } else {
            notes = NoteStore.getInstance(this).getAllNotes();
            // Without a home there is no home ID to save under, so the add button is hidden in
            // all-notes mode.
            addNoteOpen.setVisibility(View.GONE);
        }


        List<ListRow> rows = new ArrayList<ListRow>();
        for(ParadeNote note : notes) {
            TitleRow row = new TitleRow(note.getText());
            rows.add(row);
        }

        listAdapter.setRows(rows);
    }

    private void animateShowView(final View view) {
        // Ignores a second show while one is running, and a view that is already visible, so
        // repeated taps don't restart the slide.
        if(showAnimation != null) {
            return;
        }

        if(view.getVisibility() == View.VISIBLE) {
            return;
        }

        // Stops a hide in progress so that its end callback doesn't set the view GONE right after
        // it is shown.
        if(hideAnimation != null) {
            hideAnimation.cancel();
            hideAnimation = null;
        }

        view.setVisibility(View.VISIBLE);

        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(showAnimation);
    }

    private void animateHideView(final View view) {
        hideKeyboard();

        if(hideAnimation != null) {
            return;
        }

        if(view.getVisibility() == View.GONE) {
            return;
        }

        if(showAnimation != null) {
            showAnimation.cancel();
            showAnimation = null;
        }

        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible through the slide and is only set GONE here, so
                // onBackPressed still treats it as open while it slides out.
                view.setVisibility(View.GONE);
                hideAnimation = null;
                // Closing either panel clears the selection, which is why delete works only while
                // the detail panel is up.
                selectedNoteIndex = -1;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(hideAnimation);
    }

    @Override
    public void onClick(View v) {
        if(v == back) {
            onBackPressed();
        } else if(v == addNoteOpen) {
            animateShowView(noteForm);
        } else if(v == addNoteClose) {
            animateHideView(noteForm);
        } else if(v == saveNote) {
            String text = noteText.getText().toString();

            // The text is read before the form starts hiding, and the fields are cleared only
            // after the store call.
            animateHideView(noteForm);

            // addNoteOpen is hidden when home is null, so the form can only be opened, and this
            // line reached, with a home set.
            NoteStore.getInstance(this).addNoteForHomeID(home.getHomeID(), text, noteBitmap);

            noteBitmap = null;
            noteText.setText("");
            noteImage.setImageBitmap(null);

            setupRows();
        } else if(v == discardNote) {
            noteBitmap = null;
            noteImage.setImageBitmap(null);
            noteText.setText("");

            animateHideView(noteForm);
        } else if(v == deleteNote) {
            if(selectedNoteIndex != -1) {
                animateHideView(noteDetail);

                // With a home, the index counts within that home's notes; otherwise it counts
                // within all notes, matching how setupRows filled the list.
                if(home != null) {
                    NoteStore.getInstance(this).deleteNoteForHomeID(home.getHomeID(), selectedNoteIndex);
                } else {
                    NoteStore.getInstance(this).deleteNoteAtIndex(selectedNoteIndex);
                }
                selectedNoteIndex = -1;
                setupRows();
            }
        } else if(v == takePhoto) {
            captureImage();
        } else if(v == noteDetail) {
            // Tapping the panel toggles the text over a photo so the photo can be seen alone; with
            // no photo, a tap does nothing.
            if(noteDetailImage.getVisibility() == View.VISIBLE) {
                if (noteDetailText.getVisibility() == View.VISIBLE) {
                    noteDetailText.setVisibility(View.GONE);
                } else {
                    noteDetailText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * File Uri of the temporary photo; set by createImageFile and read by captureImage,
     * onActivityResult and decodeCameraBitmap.
     */
    Uri tempImageURI;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        //the camera app may outlive this activity: keep where its photo goes
        savedInstanceState.putParcelable("TEMP_IMAGE_URI", tempImageURI);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void captureImage() {
        Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // Also called for its side effect: it sets tempImageURI, which the putExtra below
                // passes as the output location.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
                // returning a small thumbnail in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds a unique part between prefix and suffix, so each capture gets a new
        // file in the shared Pictures directory.
        File image = File.createTempFile(
                "NOTE_TEMP",  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        tempImageURI = Uri.fromFile(image);

        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The bitmap is decoded before the file is deleted below; a cancelled capture skips
            // decoding and leaves noteBitmap as it was.
            decodeCameraBitmap();

            noteImage.setImageBitmap(noteBitmap);
        }
        if (requestCode == CAMERA_REQUEST && tempImageURI != null) {
            //taken or not, the temporary photo file is no longer needed
            new File(tempImageURI.getPath()).delete();
        }
    }

    private void decodeCameraBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size: no pixels are loaded and decodeFile returns
        // null.
        options.inJustDecodeBounds = true;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(tempImageURI.getPath(), options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        // Integer division picks the sample size. For example, a 3264x2448 photo gives min(4, 4) =
        // 4 and decodes at about 816x612, while anything under 800 wide or 600 high gives 0, which
        // the decoder treats as 1 (full size).
        int scale = Math.min(imageWidth/800, imageHeight/600);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        scaledBitmap = BitmapFactory.decodeFile(tempImageURI.getPath(), options);

        noteBitmap = scaledBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back closes the open panel first, the detail before the form, and leaves the screen only
        // when neither is showing.
        if(noteDetail.getVisibility() == View.VISIBLE) {
            animateHideView(noteDetail);
        } else if(noteForm.getVisibility() == View.VISIBLE) {
            animateHideView(noteForm);
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The position maps straight into notes because setupRows adds one row per note in order.
        selectedNoteIndex = position;

        hideKeyboard();

        ParadeNote note = notes.get(position);
        noteDetailText.setText(note.getText());

        if(note.getImageGUID() != null) {
            Bitmap bitmap = NoteStore.getInstance(this).loadImageWithGUID(note.getImageGUID());
            noteDetailImage.setImageBitmap(bitmap);
            noteDetailImage.setVisibility(View.VISIBLE);
        } else {
            noteDetailImage.setImageBitmap(null);
            noteDetailImage.setVisibility(View.GONE);
        }

        // The form is hidden at once, not animated, so the detail panel doesn't slide over it; the
        // text is made visible again in case an earlier tap on the panel hid it.
        noteForm.setVisibility(View.GONE);
        noteDetailText.setVisibility(View.VISIBLE);
        animateShowView(noteDetail);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(noteText.getWindowToken(), 0);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //swallow the settings and menu keys
        if( keyCode == KeyEvent.KEYCODE_SETTINGS || keyCode == KeyEvent.KEYCODE_MENU ) {
            // Returning true marks the key as handled, so its default action never runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
