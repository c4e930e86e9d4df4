/*
 * Shows a header and a three-page ViewPager under a custom bar of three tab views, and keeps the
 * tab highlight and the pager position in step. Tab taps move the pager and highlight the tab
 * directly. Swipes reach onPageSelected, which turns the zero-based page into the one-based tab
 * number that selectTab expects. The header's back action pops the activity's fragment back stack,
 * and activity results are handed to the pager page currently shown.
 */
package com.kr4.parade.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.parade.adapters.BuilderTabPagerAdapter;
import com.kr4.parade.views.HeaderView;
import com.kr4.saltlakehba.R;

public class BuilderTabFragment extends SelectedEventFragment implements HeaderView.HeaderClickListener, View.OnClickListener, ViewPager.OnPageChangeListener{
	private HeaderView headerView;
	private ViewPager viewPager;
	private View tabBar, tab1, tab2, tab3;
	private TextView tabText1, tabText2, tabText3;
	/**
	 * Adapter built on the child fragment manager; it is the one left attached to viewPager and
	 * the one onActivityResult asks for the current page.
	 */
	private BuilderTabPagerAdapter tabPagerAdapter;
	
	@SuppressLint("Override")
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@SuppressLint("Override")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restoreSelectedEvent(savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_builder_tab, container, false);

		headerView = (HeaderView) view.findViewById(R.id.headerView);
		headerView.setHeaderClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// This adapter is built on the activity's fragment manager and is replaced further down
		// when setAdapter is called again with tabPagerAdapter.
		viewPager.setAdapter(new BuilderTabPagerAdapter(getActivity()
				.getSupportFragmentManager()));
		tab1 = view.findViewById(R.id.tab1);
		tab2 = view.findViewById(R.id.tab2);
		tab3 = view.findViewById(R.id.tab3);
		tabText1 = (TextView) view.findViewById(R.id.tabText1);
		tabText2 = (TextView) view.findViewById(R.id.tabText2);
		tabText3 = (TextView) view.findViewById(R.id.tabText3);

		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		
		tabPagerAdapter = new BuilderTabPagerAdapter(
				getChildFragmentManager());
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		viewPager.setAdapter(tabPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		return view;
	}
	
	
	public void selectTab(int tab){
		// Every tab is first reset to the unselected colours so that only one stays highlighted; a
		// tab value outside 1 to 3 leaves all three unselected.
		tab1.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		tab2.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		tab3.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		
		tabText1.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		tabText2.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		tabText3.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		
		switch(tab){
		case 1:
			tab1.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
			tabText1.setTextColor(getActivity().getResources().getColor(R.color.White));
			break;
		case 2:
			tab2.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
			tabText2.setTextColor(getActivity().getResources().getColor(R.color.White));
			break;
		case 3:
			tab3.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
			tabText3.setTextColor(getActivity().getResources().getColor(R.color.White));
			break;
		}
	}

	@SuppressLint("Override")
	public void onPageSelected (int position){
		// Pager positions start at 0 and tab numbers at 1, so swiping to position 2 highlights tab
		// 3.
		selectTab(position+1);
	}
	
	@SuppressLint("Override")
	@Override
	public void onClick(View v) {
		
		// A tap on the tab already showing matches no branch and does nothing; otherwise the pager
		// index used is the tab number minus one.
		if(v == tab1 && viewPager.getCurrentItem() != 0){
			viewPager.setCurrentItem(0);
			selectTab(1);
		}
		else if(v == tab2 && viewPager.getCurrentItem() != 1){			
			viewPager.setCurrentItem(1);
			selectTab(2);
		}
		else if(v == tab3 && viewPager.getCurrentItem() != 2){			
			viewPager.setCurrentItem(2);
			selectTab(3);
		}
	}
	
	@Override
	public void backClicked() {
		getActivity().getSupportFragmentManager().popBackStack();
		
	}

	@Override
	public void infoClicked() {
		
		
	}
	
	@SuppressLint("Override")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result goes only to the fragment that getItem returns for the visible position, not
		// to the other pages.
		tabPagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
}
