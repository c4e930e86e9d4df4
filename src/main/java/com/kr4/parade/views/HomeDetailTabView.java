/*
 * A row of five tabs, each with a cap image. Clicking a tab highlights it, shows only its cap and
 * reports its index to a listener. The tabs and caps arrays share index order, which
 * setSelectedTab relies on to pair each tab with its cap. The listener is held through a weak
 * reference.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kr4.saltlakehba.R;

import java.lang.ref.WeakReference;

public class HomeDetailTabView extends LinearLayout
        implements View.OnClickListener {

    public interface OnTabSelectedListener {
        void tabSelected(View view, int index);
    }

    private View tab0, tab1, tab2, tab3, tab4;
    private View[] tabs;
    private ImageView cap0, cap1, cap2, cap3, cap4;
    private ImageView[] caps;
    /**
     * Starts at 0, but no tab is styled until setSelectedTab is first called.
     */
    private int selectedTab;
    /**
     * The weak reference does not keep the listener alive; if nothing else holds it, it can be
     * collected, and clicks then go unreported.
     */
    private WeakReference<OnTabSelectedListener> onTabSelectedListener;

    public HomeDetailTabView(Context context) {
        super(context);
        setupView(context);
    }

    public HomeDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.view_home_detail_tab, this);

        tab0 = view.findViewById(R.id.tab0);
        tab1 = view.findViewById(R.id.tab1);
        tab2 = view.findViewById(R.id.tab2);
        tab3 = view.findViewById(R.id.tab3);
        tab4 = view.findViewById(R.id.tab4);

        cap0 = (ImageView)view.findViewById(R.id.tabCap0);
        cap1 = (ImageView)view.findViewById(R.id.tabCap1);
        cap2 = (ImageView)view.findViewById(R.id.tabCap2);
        cap3 = (ImageView)view.findViewById(R.id.tabCap3);
        cap4 = (ImageView)view.findViewById(R.id.tabCap4);

        tabs = new View[] { tab0, tab1, tab2, tab3, tab4 };
        caps = new ImageView[] { cap0, cap1, cap2, cap3, cap4 };

        for(View v : tabs) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched to its index by identity.
        for(int i=0;i<tabs.length;i++) {
            if(v == tabs[i]) {
                setSelectedTab(i);
                break;
            }
        }

        if(onTabSelectedListener != null && onTabSelectedListener.get() != null) {
            onTabSelectedListener.get().tabSelected(this, selectedTab);
        }
    }

    /**
     * The index is stored without a bounds check; a value outside 0..4 leaves every tab in the
     * unselected style. For example, 2 colours tab2 as selected and shows its cap, while the other
     * tabs turn gray with hidden caps.
     */
    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;

        for(int i=0;i<tabs.length;i++) {
            if (i == selectedTab) {
                tabs[i].setBackgroundColor(getContext().getResources().getColor(R.color.hba_homedetail_tabselected));
                caps[i].setVisibility(VISIBLE);
            } else {
                tabs[i].setBackgroundColor(getContext().getResources().getColor(R.color.hba_light_gray));
                // INVISIBLE rather than GONE keeps the cap's space, so the tabs do not shift when
                // the selection changes.
                caps[i].setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        // Each call makes a new weak reference; passing null makes get() return null, so later
        // clicks notify no one.
        this.onTabSelectedListener = new WeakReference<>(onTabSelectedListener);
    }
}
