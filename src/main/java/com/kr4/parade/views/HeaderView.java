/*
 * Draws a header bar with back and info buttons and forwards their taps to a listener held through
 * a weak reference. The constructor reads style and button visibility from XML attributes, lets
 * app settings hide the info button, and only then inflates a dark or light layout, so setupView
 * sees the final flags. Setters change the flags later and apply them to the already inflated
 * buttons.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;

import java.lang.ref.WeakReference;

public class HeaderView extends LinearLayout
    implements View.OnClickListener {

    public interface HeaderClickListener {
        void backClicked();
        void infoClicked();
    }

    private WeakReference<HeaderClickListener> headerClickListener;
    private int style;

    private boolean backButtonVisible = true, infoButtonVisible = true;

    private View backButton, infoButton;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Without XML attributes the defaults stand: dark style and both buttons shown.
        if(attrs != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);

            try {
                this.style = styledAttrs.getInteger(R.styleable.HeaderView_style, 0);

                this.backButtonVisible = styledAttrs.getBoolean(R.styleable.HeaderView_show_back_button, true);
                this.infoButtonVisible = styledAttrs.getBoolean(R.styleable.HeaderView_show_info_button, true);
            } finally {
                styledAttrs.recycle();
            }
        } else {
            this.style = 0;
        }

        HBASettings settings = HBASettings.getInstance(context);
        // When the settings report the info tab as shown, the info button is hidden whatever the
        // XML attribute says.
        if(settings.isShowInfoTab()) {
            this.infoButtonVisible = false;
        }

        setupView(context);
    }

    private void setupView(Context context) {
        View view;
        if(this.style == 0) {
            view = View.inflate(context, R.layout.view_header_dark, this);
        } else {
            view = View.inflate(context, R.layout.view_header_light, this);
        }

        backButton = view.findViewById(R.id.backArrow);
        infoButton = view.findViewById(R.id.moreInfo);

        // Hidden buttons are made INVISIBLE here, which keeps their space in the layout; the
        // setters below use GONE instead.
        if(!this.backButtonVisible) {
            backButton.setVisibility(INVISIBLE);
        }
        backButton.setOnClickListener(this);

        if(!this.infoButtonVisible) {
            infoButton.setVisibility(INVISIBLE);
        }
        infoButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The weak reference does not keep the listener alive; once it is collected, or if none
        // was set, taps are ignored.
        if(this.headerClickListener == null || this.headerClickListener.get() == null) {
            return;
        }

        if(v == backButton) {
            this.headerClickListener.get().backClicked();
        } else if(v == infoButton) {
            this.headerClickListener.get().infoClicked();
        }
    }

    /**
     * A null argument gives a reference whose get() returns null, which onClick treats the same as
     * having no listener.
     */
    public void setHeaderClickListener(HeaderClickListener headerClickListener) {
        this.headerClickListener = new WeakReference<>(headerClickListener);
    }

    public boolean isBackButtonVisible() {
        return backButtonVisible;
    }

    public void setBackButtonVisible(boolean backButtonVisible) {
        this.backButtonVisible = backButtonVisible;
        if(infoButton != null) {
            backButton.setVisibility(backButtonVisible ? VISIBLE : GONE);
        }
    }

    public boolean isInfoButtonVisible() {
        return infoButtonVisible;
    }

    public void setInfoButtonVisible(boolean infoButtonVisible) {
        this.infoButtonVisible = infoButtonVisible;
        if(infoButton != null) {
            infoButton.setVisibility(infoButtonVisible ? VISIBLE : GONE);
        }
    }
}
