/*
 * Checks the comments flow from a home detail: its label shows the comment count, tapping it opens
 * the comment list for that home, an empty comment is refused, and a posted comment appears after
 * the detail reloads. Dialog messages are read from the latest alert dialog.
 */
package com.kr4.parade;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.parade.activities.CommentActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home detail's comments label lists the home's comments; a posted comment comes back from the server. */
public class CommentTest extends HomeTestCase {

    @Test
    public void commentsListedPostedAndRefusedWhenEmpty() throws Exception {
        // Home detail of the first home, which has two comments in the sample data.
        ActivityController<HomeDetailActivity> detail = homeDetail(0);
        assertEquals("2 Comments", label(detail));
        CommentActivity comments = openComments(detail);
        assertEquals(2, comments.<ListView>findViewById(R.id.commentList).getAdapter().getCount());

        comments.findViewById(R.id.addComment).performClick();
        comments.<EditText>findViewById(R.id.addCommentName).setText("Ann");
        // Only the name is filled in, so the post is refused with the validation message.
        comments.findViewById(R.id.addCommentButton).performClick();
        assertEquals("Please enter your name and a comment", message());

        comments.<EditText>findViewById(R.id.addCommentText).setText("The pantry is huge");
        comments.findViewById(R.id.addCommentButton).performClick();
        // Posting goes to the server asynchronously, so the test polls until the success dialog
        // appears.
        waitFor(() -> "Your comment was posted successfully".equals(message()));

        // back on the home detail the comments are loaded again: the new one is there
        detail.pause().resume();
        waitFor(() -> "3 Comments".equals(label(detail)));
        ListView rows = openComments(detail).findViewById(R.id.commentList);
        assertEquals(3, rows.getAdapter().getCount());
        // Position 2 is the third row, the newly posted comment, drawn fresh with no recycled
        // view.
        TextView last = (TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.commentText);
        assertEquals("The pantry is huge", last.getText().toString());
    }

    private static String label(ActivityController<HomeDetailActivity> detail) {
        return detail.get().<TextView>findViewById(R.id.commentsLabel).getText().toString();
    }

    private static CommentActivity openComments(ActivityController<HomeDetailActivity> detail) {
        detail.get().findViewById(R.id.commentsLabel).performClick();
        Intent intent = started(detail.get());
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the home's id as a string extra.
        assertEquals("101", intent.getStringExtra("homeID"));
        return start(CommentActivity.class, intent);
    }

    private static String message() {
        // Null before any dialog has been shown; otherwise the cast assumes the latest dialog is
        // an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
