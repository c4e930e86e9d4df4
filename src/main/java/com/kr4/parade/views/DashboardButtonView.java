/*
 * A dashboard button that inflates its layout into itself and shows a count, a title and a
 * subtitle. The values come from XML attributes or from the setters later on. The constructor
 * stores the three strings first, and then setupView inflates the layout, finds the child views
 * and copies the strings into them. For that reason the values must be read before setupView runs.
 * showStar and showLinkIcon replace the count with an icon, while hideCount and showCount toggle
 * only the count text.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kr4.saltlakehba.R;

public class DashboardButtonView extends LinearLayout {
    /**
     * Cached text values returned by the getters; each is null when its attribute was not given.
     */
    private String count, title, subtitle;
    private View mainView;
    private TextView countText, titleText, subtitleText;
    private ImageView buttonStar, linkIcon;

    public DashboardButtonView(Context context) {
        this(context, null);
    }

    public DashboardButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(attrs != null) {
            // With no default style, the values come only from the XML attributes and the theme,
            // and getString returns null for any attribute left out.
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DashboardButtonView, 0, 0);

            try {
                this.count = styledAttrs.getString(R.styleable.DashboardButtonView_count);
                this.title = styledAttrs.getString(R.styleable.DashboardButtonView_text);
                this.subtitle = styledAttrs.getString(R.styleable.DashboardButtonView_subtitle);
            } finally {
                // Recycling in finally hands the TypedArray back even if a read throws.
                styledAttrs.recycle();
            }
        } else {
            this.count = null;
            this.title = null;
            this.subtitle = null;
        }

        // This must come after the fields are set, because setupView copies them into the text
        // views.
        setupView(context);
    }

    private void setupView(Context context) {
        // With this as the root, the layout's views are attached under this LinearLayout and the
        // button itself is returned, so mainView refers to this view.
        this.mainView = View.inflate(context, R.layout.view_dashboard_button, this);
        this.countText = (TextView)this.mainView.findViewById(R.id.buttonCount);
        this.titleText = (TextView)this.mainView.findViewById(R.id.buttonTitle);
        this.subtitleText = (TextView)this.mainView.findViewById(R.id.buttonSubtitle);
        this.buttonStar = (ImageView)this.mainView.findViewById(R.id.buttonStar);
        this.linkIcon = (ImageView)this.mainView.findViewById(R.id.link_icon);
        // A null value is shown as empty text.
        this.countText.setText(this.count == null ? "" : this.count);
        this.titleText.setText(this.title == null ? "" : this.title);
        this.subtitleText.setText(this.subtitle == null ? "" : this.subtitle);
    }

    public void showStar() {
        // showCount later makes the count visible again but does not hide the star.
        this.countText.setVisibility(GONE);
        this.buttonStar.setVisibility(VISIBLE);
    }

    public void showLinkIcon() {
        this.countText.setVisibility(GONE);
        this.linkIcon.setVisibility(VISIBLE);
    }

    public void hideCount() { this.countText.setVisibility(GONE); }

    public void showCount() { this.countText.setVisibility(VISIBLE); }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
        // The null check skips the view update while the text view is not yet looked up; unlike
        // setupView, a null count goes straight to setText.
        if (this.countText != null) {
            this.countText.setText(this.count);
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        if (this.titleText != null) {
            this.titleText.setText(this.title);
        }
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (this.subtitleText != null) {
            this.subtitleText.setText(this.subtitle);
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void setMainView(View mainView) {
        // Only the reference changes; the inflated children and the cached text views stay as they
        // were.
        this.mainView = mainView;
    }
}
