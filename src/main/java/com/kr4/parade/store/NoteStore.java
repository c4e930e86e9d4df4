/*
 * Keeps parade notes grouped by home ID in a map that is loaded once from a JSON file and
 * rewritten in full after each add or delete. A note's image is saved as its own PNG file named
 * from a random UUID, and the note keeps only that UUID, which loadImageWithGUID turns back into a
 * bitmap. Deletion by index across all homes relies on the order that getAllNotes produces.
 */
package com.kr4.parade.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.FileUtil;
import com.kr4.parade.model.ParadeNote;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NoteStore {

    public static NoteStore instance;
    public static final String NOTE_FILENAME = "hba_notes.json";
    private Context context;

    private Map<String,List<ParadeNote>> noteMap;

    /**
     * The first caller's context is kept for all later note-file and image access.
     */
    public static NoteStore getInstance(Context context) {
        if (instance == null) {
            instance = new NoteStore(context);
        }
        return instance;
    }

    private NoteStore(Context context) {
        this.context = context;
        loadNoteMap(context);
    }

    private void loadNoteMap(Context context) {
        Type type = new TypeToken<HashMap<String,List<ParadeNote>>>(){}.getType();
        Object obj = null;
        // Any exception from reading or casting is logged and leaves the map null, so the store
        // falls back to an empty map below.
        try {
            obj = FileUtil.readJsonObjectFromDisk(NOTE_FILENAME, context, type);
            noteMap = (HashMap<String, List<ParadeNote>>) obj;
        } catch (Exception e) {
            Log.i("NOTESTORE", "Unable to load saved notes from disk");
        }


        if (noteMap == null) {
            noteMap = new HashMap<>();
        }
    }

    /**
     * Notes are grouped by home ID in ascending key order, and each home keeps its insertion
     * order; e.g. keys "B" and "A" yield A's notes first. deleteNoteAtIndex indexes into this same
     * order.
     */
    public List<ParadeNote> getAllNotes() {
        List<ParadeNote> result = new ArrayList<>();
        for (String noteID : getSortedNoteKeys()) {
            List<ParadeNote> notes = noteMap.get(noteID);
            result.addAll(notes);
        }
        return result;
    }

    private List<String> getSortedNoteKeys() {
        List<String> keys = new ArrayList<>();
        Iterator<String> keyIterator = noteMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            keys.add(keyIterator.next());
        }
        Collections.sort(keys);
        return keys;
    }

    public List<ParadeNote> getNotesForHomeID (String homeID) {
        // Returns the stored list itself when one exists, so changes made by the caller alter the
        // store without being saved.
        List<ParadeNote> notes = noteMap.get(homeID);
        if (notes == null) {
            return new ArrayList<>();
        } else {
            return notes;
        }
    }

    public void addNoteForHomeID (String homeID, String text, Bitmap image) {

        List<ParadeNote> notes = noteMap.get(homeID);
        if (notes == null) {
            notes = new ArrayList<>();
            noteMap.put(homeID, notes);
        }

        ParadeNote noteObj = new ParadeNote();
        noteObj.setText(text);
        // If the image write fails, writeNoteImage returns null and the note is saved with no
        // image GUID.
        if (image != null) {
            String imageGUID = writeNoteImage(image);
            noteObj.setImageGUID(imageGUID);
        }
        notes.add(noteObj);

        writeNotesToDisk();
    }

    public void deleteNoteForHomeID(String homeID, int noteIndex) {
        List<ParadeNote> notes = noteMap.get(homeID);
        if (notes == null) {
            return;
        }
        // noteIndex counts within this home's list only; an out-of-range index throws before
        // anything is deleted.
        ParadeNote note = notes.get(noteIndex);
        deleteNote(note);
    }

    public void deleteNoteAtIndex(int noteIndex) {
        List<ParadeNote> notes = getAllNotes();
        ParadeNote note = notes.get(noteIndex);
        deleteNote(note);
    }

    /**
     * Removes the image file first, then finds the home list holding the note with contains, so
     * matching follows ParadeNote's equals; only the first such list loses the note. The map is
     * saved even when no list held it.
     */
    private void deleteNote(ParadeNote note) {
        if (note.getImageGUID() != null) {
            deleteNoteImage(note.getImageGUID());
        }

        List<ParadeNote> notes = null;
        Iterator<String> keyIterator = noteMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            notes = noteMap.get(key);
            if (notes.contains(note)) {
                break;
            } else {
                notes = null;
            }
        }

        if (notes != null) {
            notes.remove(note);
        }

        writeNotesToDisk();
    }

    public Bitmap loadImageWithGUID(String imageGUID) {
        String filename = "note_" + imageGUID + ".png";
        Bitmap thumbnail;
        FileInputStream inputStream = null;
        try {
            // Any open or decode failure returns null; closing a stream that was never opened
            // throws inside finally and is ignored.
            inputStream = context.openFileInput(filename);
            thumbnail = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return thumbnail;
    }

    public String writeNoteImage (Bitmap image) {
        // A fresh random UUID per call gives each image its own file name, so an earlier image
        // file is not reused.
        String imageGUID = UUID.randomUUID().toString();
        String filename = "note_" + imageGUID + ".png";
        FileOutputStream outputStream = null;

        try {
            // Mode 0 opens the file private to the app; null is returned below if opening or
            // writing fails.
            outputStream = context.openFileOutput(filename,0);
            image.compress(Bitmap.CompressFormat.PNG,90,outputStream);
            return imageGUID;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("NoteStore", "Error writing note image to disk");
        } finally {
            try {
                outputStream.close();
            } catch (Throwable ignore) {
            }
        }

        return null;
    }

    public void deleteNoteImage(String imageGUID) {
        String filename = "note_" + imageGUID + ".png";
        context.deleteFile(filename);
    }

    private void writeNotesToDisk() {
        FileUtil.writeJsonObjectToDisk(NOTE_FILENAME, context, noteMap);
    }

}
