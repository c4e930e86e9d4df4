/*
 * Renders one Comment as a list row, with its name as the title and its text beneath. getView
 * reuses a recycled row only when its tag is this class's ViewHolder. Otherwise it inflates
 * listrow_comment and caches the two TextViews it fills. It then binds the comment on both paths.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.model.Comment;
import com.kr4.saltlakehba.R;

public class CommentListRow implements ListRow{

	private Comment comment;
	
	private final class ViewHolder {
		TextView commentTitle;
		TextView commentText;
		TextView manage;
	}
	
	public CommentListRow(Comment comment) {
		this.comment = comment;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		// A view recycled from another row type carries a different holder class, so it is
		// re-inflated instead of cast.
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.commentTitle = (TextView) rowView.findViewById(R.id.commentTitle);
			holder.commentText = (TextView) rowView.findViewById(R.id.commentText);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		// Binding runs for new and recycled rows alike, so it overwrites text left over from the
		// comment the row showed before.
		holder.commentTitle.setText(comment.getName());
		holder.commentText.setText(comment.getText());
		return rowView;
	}
	
	public int getLayoutID() {
		return R.layout.listrow_comment;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
