/*
 * Lets the user choose a starting and an ending price with two sliders and reports each change to
 * one registered listener. Both sliders run from 0 to MAX_INCREMENT in steps worth
 * PRICE_INCREMENT, so prices cover 0 to 1,000,000 in steps of 10,000. onProgressChanged is the
 * single path that turns slider positions into stored prices, refreshes the matching label and
 * notifies the listener; the setters only move the sliders and rely on that callback. The two
 * sliders do not limit each other.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kr4.kr4lib.utils.KR4Utils;
import com.kr4.saltlakehba.R;

public class FilterPriceView extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener
{
    private final static int MINIMUM_PRICE = 0;
    private static final int PRICE_INCREMENT = 10000;
    private static final int MAX_INCREMENT = 100;

    /**
     * The default maximum is 10000 * 100 = 1,000,000, which puts the max slider at its far end.
     */
    private int minimumPrice = MINIMUM_PRICE;
    private int maximumPrice = PRICE_INCREMENT * MAX_INCREMENT;

    public interface FilterMinimumPriceListener {
        void minimumPriceSelected(int price);
        void maximumPriceSelected(int price);
    }

    private TextView minPriceLabel, maxPriceLabel;
    private SeekBar minSeekBar, maxSeekBar;
    private FilterMinimumPriceListener listener;

    public FilterPriceView(Context context) {
        this(context, null);
        this.minimumPrice = MINIMUM_PRICE;
        this.maximumPrice = PRICE_INCREMENT * MAX_INCREMENT;
    }

    public FilterPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_filter_price, this);
        minPriceLabel = (TextView)findViewById(R.id.minPriceLabel);
        maxPriceLabel = (TextView)findViewById(R.id.maxPriceLabel);

        minSeekBar = (SeekBar)findViewById(R.id.minSeekBar);
        maxSeekBar = (SeekBar)findViewById(R.id.maxSeekBar);
        minSeekBar.setOnSeekBarChangeListener(this);
        maxSeekBar.setOnSeekBarChangeListener(this);

        // One key press moves a slider one step, which is 10,000 in price.
        minSeekBar.setKeyProgressIncrement(1);
        minSeekBar.setMax(MAX_INCREMENT);
        maxSeekBar.setKeyProgressIncrement(1);
        maxSeekBar.setMax(MAX_INCREMENT);

        minSeekBar.setProgress(seekProgressFromPrice(minimumPrice));
        maxSeekBar.setProgress(seekProgressFromPrice(maximumPrice));

        setMinPriceLabelText();
        setMaxPriceLabelText();
    }

    public void setListener(FilterMinimumPriceListener listener) {
        this.listener = listener;
    }

    /**
     * The cast truncates, so 255,000 maps to progress 25; MINIMUM_PRICE is 0, so the addition
     * leaves the price unchanged.
     */
    private int seekProgressFromPrice(int price) {
        price = price + MINIMUM_PRICE;
        double progress = (double)price / (double)PRICE_INCREMENT;
        return (int)progress;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(seekBar == minSeekBar) {
            minimumPrice = (progress * PRICE_INCREMENT) + MINIMUM_PRICE;
            setMinPriceLabelText();

            if(listener != null) {
                listener.minimumPriceSelected(minimumPrice);
            }
        } else if(seekBar == maxSeekBar) {
            maximumPrice = (progress * PRICE_INCREMENT) + MINIMUM_PRICE;
            setMaxPriceLabelText();

            if(listener != null) {
                listener.maximumPriceSelected(maximumPrice);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void setMinPriceLabelText() {
        // 0 shows "Any", 1,000,000 or more shows the capped amount with a plus sign, and anything
        // in between is formatted as currency.
        if (minimumPrice == MINIMUM_PRICE) {
            minPriceLabel.setText("Starting Price: Any");
        } else if(minimumPrice >= 1000000) {
            minPriceLabel.setText("Starting Price: " + KR4Utils.formatDoubleAsCurrency(new Double(1000000)) + "+");
        } else {
            minPriceLabel.setText("Starting Price: " + KR4Utils.formatDoubleAsCurrency(new Double(minimumPrice)));
        }
    }

    private void setMaxPriceLabelText() {
        if (maximumPrice == MINIMUM_PRICE) {
            maxPriceLabel.setText("Ending Price: Any");
        } else if(maximumPrice >= 1000000) {
            maxPriceLabel.setText("Ending Price: " + KR4Utils.formatDoubleAsCurrency(new Double(1000000)) + "+");
        } else {
            maxPriceLabel.setText("Ending Price: " + KR4Utils.formatDoubleAsCurrency(new Double(maximumPrice)));
        }
    }

    /**
     * Stores the price, then moves the slider; when the position changes, onProgressChanged
     * overwrites the field with the step-rounded value, updates the label and notifies the
     * listener. If the position stays the same, the label is not refreshed.
     */
    public void setMinimumPrice(int minimumPrice) {
        this.minimumPrice = minimumPrice;
        if(minSeekBar != null) {
            minSeekBar.setProgress(seekProgressFromPrice(minimumPrice));
        }
    }

    public void setMaximumPrice(int maximumPrice) {
        this.maximumPrice = maximumPrice;
        if(maxSeekBar != null) {
            maxSeekBar.setProgress(seekProgressFromPrice(maximumPrice));
        }
    }
}
