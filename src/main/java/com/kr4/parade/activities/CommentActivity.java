/*
 * Shows the comments of one home from the selected event in a list and lets the user post a new
 * comment through a form that scales in and out. onCreate finds the home from the "homeID" extra,
 * wires the buttons to onClick and fills the list once through setupRows. addComment checks the
 * form and sends a POST through the shared JSONNetworkLoader, whose result comes back through
 * JSONLoaded or JSONError. The activity registers as the loader's listener in onResume and
 * unregisters in onPause, and a progress dialog covers the screen while a post is pending.
 */
package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.listrows.CommentListRow;
import com.kr4.parade.model.Comment;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends SelectedEventActivity implements View.OnClickListener, JSONNetworkListener {

    /**
     * Request id passed with the post; JSONLoaded and JSONError ignore the id they receive, so
     * this is the only request this screen tracks.
     */
    private static final String REQUEST_ID_POST_COMMENT = "REQUEST_ID_POST_COMMENT";
    /**
     * Used both as the tag for executePost and as the value of getContainerTag.
     */
    private static final String TAG = "Comment";

    /**
     * Set once in onCreate and read by setupRows and addComment, which supplies its home ID as
     * "house_id".
     */
    private Home home;

    private View back;
    private ListRowAdapter listAdapter;
    private ListView commentList;
    private ProgressDialog progressDialog;

    private TextView addComment;
    private View commentForm;

    private EditText addCommentName;
    private EditText addCommentText;
    private TextView addCommentButton;
    private TextView addCommentCancelButton;

    /**
     * While a hide or show animation runs, its field is non-null, so the field doubles as an
     * in-progress flag; each animation's end listener sets it back to null.
     */
    private Animation commentFormHideAnimation;
    private Animation commentFormShowAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set selectedEvent
        super.restoreSelectedEvent(savedInstanceState);

        // Get the id of the selected home from the intent extras.
        Bundle extras = getIntent().getExtras();
        String homeID = extras.getString("homeID");
        // A missing extra falls back to the ID "0" rather than null, so getHomeByID always
        // receives a string.
        if (homeID == null) {
            homeID = "0";
        }

        home = selectedEvent.getHomeByID(homeID);

        this.setContentView(R.layout.activity_comment);
        this.back = this.findViewById(R.id.backArrow);
        this.commentList = (ListView)this.findViewById(R.id.commentList);
        addComment = (TextView)this.findViewById(R.id.addComment);
        commentForm = this.findViewById(R.id.commentForm);

        addCommentName = (EditText)this.findViewById(R.id.addCommentName);
        addCommentText = (EditText)this.findViewById(R.id.addCommentText);
        addCommentButton = (TextView)this.findViewById(R.id.addCommentButton);
        addCommentCancelButton = (TextView)this.findViewById(R.id.addCommentCancelButton);

        //create on click listeners
        commentForm.setOnClickListener(this);
        addCommentButton.setOnClickListener(this);
        addCommentCancelButton.setOnClickListener(this);
        back.setOnClickListener(this);
        addComment.setOnClickListener(this);

        //setup drawing adapter
        this.listAdapter = new ListRowAdapter(this);
        this.commentList.setAdapter(this.listAdapter);
        // Enter in the name field only closes the keyboard; returning false leaves the key event
        // to the default handling.
        this.addCommentName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Perform action on Enter key press
                    hideKeyboard();
                }
                return false;
            }
        });

        this.setupRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.hideKeyboard();
        // Pairs with the registration in onResume.
        JSONNetworkLoader.getInstance().unregisterListener(this);
        this.hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hideKeyboard();

        // A pending request means a comment is still being sent.
        if (JSONNetworkLoader.getInstance().registerListener(this) != null) {
            this.showProgressDialog();
        }
    }

    private void setupRows() {
        List<ListRow> rows = new ArrayList<ListRow>();

        // Add home comments as rows.
        if (this.home.getComments() != null && this.home.getComments().size() > 0) {
            for (Comment c : this.home.getComments()) {
                rows.add(new CommentListRow(c));
            }
        }

        this.listAdapter.setRows(rows);
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        } else if (v == addComment) {
            this.showCommentForm();
        } else if (v == this.addCommentCancelButton) {
            this.hideCommentForm();
        } else if (v == this.addCommentButton) {
            this.addComment();
        }
    }

    /**
     * Validation uses trimmed text, so a name of "   " counts as empty and shows the error alert
     * instead of posting. The params are built before the check but are used only when both fields
     * pass.
     */
    private void addComment() {
        String author = this.addCommentName.getText().toString();
        String comment = this.addCommentText.getText().toString();

        Map<String,String> params = new HashMap<String,String>();
        params.put("author", author.trim());
        params.put("comment", comment.trim());
        params.put("house_id", home.getHomeID());

        Type type = new TypeToken<Object>(){}.getType();

        if (author.trim().length() > 0 && comment.trim().length() > 0) {
            // The endpoint is the base path from HBASettings plus "/mobile/postComment".
            String url = String.format("%s/mobile/postComment", HBASettings.getInstance(this).getURLPath());
            // The dialog is shown before the request starts, so it is already up when JSONLoaded
            // or JSONError hides it.
            this.showProgressDialog();
            JSONNetworkLoader.getInstance().executePost(TAG, REQUEST_ID_POST_COMMENT, url, params, type);
        } else {
            this.showAlertDialog("Error", "Please enter your name and a comment");
        }
    }

    private void showCommentForm() {
        // Runs only when no show animation is running and the form is not already visible, so a
        // second tap on addComment during or after the show does nothing.
        if (this.commentFormShowAnimation == null && this.commentForm.getVisibility() != View.VISIBLE) {
            // Cancel the hide animation.
            if (this.commentFormHideAnimation != null) {
                this.commentFormHideAnimation.cancel();
                this.commentFormHideAnimation = null;
            }

            // The form must be made visible before its scale-in animation starts.
            this.commentForm.setVisibility(View.VISIBLE);
            this.commentFormShowAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.scale_in);
            this.commentFormShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    commentFormShowAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            this.commentForm.startAnimation(this.commentFormShowAnimation);
        }
    }

    /**
     * The fields are cleared and the keyboard hidden on every call, even when the hide animation
     * below is skipped.
     */
    private void hideCommentForm() {
        addCommentName.setText("");
        addCommentText.setText("");
        hideKeyboard();

        // Runs only when no hide animation is running and the form is not already GONE. A running
        // show animation is cancelled first, so hiding can interrupt showing.
        if (this.commentFormHideAnimation == null && this.commentForm.getVisibility() != View.GONE) {
            // Cancel the show animation.
            if (this.commentFormShowAnimation != null) {
                this.commentFormShowAnimation.cancel();
                this.commentFormShowAnimation = null;
            }

            this.commentFormHideAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.scale_out);
            this.commentFormHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The form stays VISIBLE for the length of the animation and becomes GONE only
                    // here, so onBackPressed still sees it as visible until then.
                    CommentActivity.this.commentForm.setVisibility(View.GONE);
                    CommentActivity.this.commentFormHideAnimation = null;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            this.commentForm.startAnimation(this.commentFormHideAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // With the form open, Back closes the form instead of the screen. A second Back during the
        // hide animation only clears the fields again, because the hide guard skips a new
        // animation.
        if (this.commentForm.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            this.hideCommentForm();
        } else {
            hideKeyboard();
            finish();
        }
    }

    private void hideKeyboard() {
        // Hide the soft keyboard if a view has focus.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        if (view == null) {
            return;
        }
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user explicitly opened it.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The dialog cannot be cancelled, so only the OK button closes it.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void JSONLoaded(String requestId, Object data) {
        this.hideProgressDialog();
        // Closing the form also clears both fields, whether the post succeeded or not.
        this.hideCommentForm();
        // The response is read as a list of strings; only a first element equal to "1" counts as
        // success, so an empty list or any other value shows the failure alert.
        List<String> response = (List<String>)data;

        if (response.size() > 0) {
            if (response.get(0).toString().equals("1")) {
                this.showAlertDialog("Success", "Your comment was posted successfully");
            } else {
                this.showAlertDialog("Sorry!", "There was an issue posting your comment");
            }
        } else {
            this.showAlertDialog("Sorry!", "There was an issue posting your comment");
        }
    }

    @Override
    public void JSONError(String requestId, String message) {
        this.hideProgressDialog();
        // The form is left open on error, so the typed name and comment stay and the user can
        // retry.
        this.showAlertDialog("Sorry!", "There was an issue posting your comment");
        this.hideKeyboard();
    }

    public void showProgressDialog() {
        // Each call builds a new dialog and replaces this field, so hideProgressDialog dismisses
        // only the most recent one.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Please wait");
        this.progressDialog.setMessage("Sending your comment...");
        // Not cancelable, so the user cannot dismiss the dialog while the comment is being sent.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.show();
    }

    public void hideProgressDialog() {
        // The null check covers onPause running before any dialog was ever shown.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the Menu and Settings keys so nothing happens on this screen;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }
}
