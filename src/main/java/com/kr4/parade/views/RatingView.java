/*
 * A five-star rating control. Tapping a star sets the rating to that star's position, redraws the
 * stars and then notifies a weakly held listener. setRating can also be called directly to show a
 * value, but that path does not notify the listener.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kr4.saltlakehba.R;

import java.lang.ref.WeakReference;

public class RatingView extends LinearLayout implements View.OnClickListener {
    /**
     * Number of active stars; it starts at 0, and setRating stores it unchanged, even outside 1 to
     * 5.
     */
    private int rating;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Stars in order, so index i stands for rating i + 1; setRating relies on this order.
     */
    private ImageView[] stars;

    /**
     * Weak so the view doesn't keep the listener alive; it is null until a listener is set.
     */
    private WeakReference<OnRatingChangedListener> listener;

    public RatingView(Context context) {
        super(context);
        setupView(context);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.view_rating, this);
        star1 = (ImageView) view.findViewById(R.id.star1);
        star2 = (ImageView) view.findViewById(R.id.star2);
        star3 = (ImageView) view.findViewById(R.id.star3);
        star4 = (ImageView) view.findViewById(R.id.star4);
        star5 = (ImageView) view.findViewById(R.id.star5);
        stars = new ImageView[]{star1, star2, star3, star4, star5};

        for (ImageView star : stars) {
            star.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped star to its position from 1 to 5.
        if (view == star1) {
            setRating(1);
        } else if (view == star2) {
            setRating(2);
        } else if (view == star3) {
            setRating(3);
        } else if (view == star4) {
            setRating(4);
        } else if (view == star5) {
            setRating(5);
        }

        // Dispatch listener event.
        if (listener != null && listener.get() != null) {
            listener.get().ratingChanged(this);
        }
    }

    public int getRating() {
        return rating;
    }

    /**
     * Fills stars from the left: rating 3 activates indices 0 to 2 and clears 3 and 4; a rating of
     * 0 or less clears all, and 5 or more fills all.
     */
    public void setRating(int rating) {
        this.rating = rating;

        for (int i = 0; i < stars.length; i++) {
            if (rating > i) {
                stars[i].setImageResource(R.drawable.rate_star_active);
            } else {
                stars[i].setImageResource(R.drawable.rate_star);
            }
        }
    }

    public void setOnRatingChangeListener(OnRatingChangedListener listener) {
        this.listener = new WeakReference<OnRatingChangedListener>(listener);
    }

    public interface OnRatingChangedListener {
        public void ratingChanged(RatingView view);
    }
}
