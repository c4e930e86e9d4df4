/*
 * A header bar built from a layout with a back control, a title and two optional image buttons.
 * XML attributes set the title and, when present, the button images. Setting an image also makes
 * its button visible, so a button without a drawable keeps the visibility the layout gives it.
 * Callers get the child views through the getters and attach their own click handling.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kr4.saltlakehba.R;

public class HeaderViewLite extends LinearLayout {

    private TextView titleText;
    private View backButton;
    private ImageButton buttonOne, buttonTwo;

    public HeaderViewLite(Context context) {
        this(context, null);
    }

    public HeaderViewLite(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.view_header_lite, this);

        this.backButton = findViewById(R.id.headerBack);
        this.titleText = (TextView)findViewById(R.id.headerTitle);
        this.buttonOne = (ImageButton) findViewById(R.id.headerButtonOne);
        this.buttonTwo = (ImageButton)findViewById(R.id.headerButtonTwo);

        if(attrs != null) {
            TypedArray styledAttrs = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HeaderViewLite, 0, 0);

            try {
                // getString returns null when the title attribute is absent, and that null is
                // passed to setText.
                titleText.setText(styledAttrs.getString(R.styleable.HeaderViewLite_header_title));
                // -1 is the default returned when the attribute is missing, and it tells the code
                // to leave that button unchanged.
                int buttonOneDrawable = styledAttrs.getResourceId(R.styleable.HeaderViewLite_button_one_drawable, -1);
                int buttonTwoDrawable = styledAttrs.getResourceId(R.styleable.HeaderViewLite_button_two_drawable, -1);

                if(buttonOneDrawable != -1) {
                    setButtonOneBackground(buttonOneDrawable);
                }
                if(buttonTwoDrawable != -1) {
                    setButtonTwoBackground(buttonTwoDrawable);
                }
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    /**
     * This can also be called at runtime to reveal a button; visibility is set before the image.
     */
    public void setButtonOneBackground(int background) {
        buttonOne.setVisibility(VISIBLE);
        buttonOne.setImageResource(background);
    }

    public void setButtonTwoBackground(int background) {
        buttonTwo.setVisibility(VISIBLE);
        buttonTwo.setImageResource(background);
    }

    public View getButtonOne() {
        return buttonOne;
    }

    public View getButtonTwo() {
        return buttonTwo;
    }

    public TextView getTitleText() {
        return titleText;
    }

    public View getBackButton() {
        return backButton;
    }
}
