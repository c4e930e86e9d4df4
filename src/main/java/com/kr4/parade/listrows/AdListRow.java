/*
 * Builds a list row that shows the page at a fixed URL inside an embedded WebView. getView
 * inflates listrow_ad only when the recycled view is missing or tagged by another row type. It
 * then sets up the WebView once and caches it in a ViewHolder tag, and it loads the URL on every
 * call, whether or not the row was new.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.webview.AdWebViewClient;
import com.kr4.saltlakehba.R;

public class AdListRow implements ListRow{

	private String url;
	
	private final class ViewHolder {
		WebView webView;
	}
	
	public AdListRow(String url) {
		this.url = url;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		// Each row class has its own private ViewHolder, so a convertView from a different row
		// type fails this instanceof test and is rebuilt rather than cast.
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.webView = (WebView) rowView.findViewById(R.id.mapAd);
			holder.webView.setWebViewClient(new AdWebViewClient(url));
			holder.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			holder.webView.getSettings().setJavaScriptEnabled(true);
			// Swallow drag gestures so the ad does not scroll inside the row
			holder.webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning true only for ACTION_MOVE consumes drags, while taps and other
					// actions still reach the WebView.
					return (event.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}
		holder.webView.loadUrl(url);
		holder.webView.loadUrl(url);
		return rowView;
	}
	
	public int getLayoutID() {
		return R.layout.listrow_ad;
	}

	@Override
	public String getSortName() {
		// No sort key is supplied for ad rows.
		return null;
	}
}
