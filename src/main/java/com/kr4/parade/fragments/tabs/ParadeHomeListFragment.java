/*
 * Hosts the home list as a child fragment and can show a People's Choice vote banner above it. The
 * child is added only on first creation, since after a restore the child fragment manager already
 * holds it. The banner's visibility comes from settings each time the view is created, and tapping
 * it opens the voting screen.
 */
package com.kr4.parade.fragments.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kr4.parade.activities.PeoplesChoiceActivity;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;

public class ParadeHomeListFragment extends Fragment implements View.OnClickListener {

    View voteBanner;
    View voteCloseButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_parade_home_list, container, false);

        voteBanner = view.findViewById(R.id.voteBanner);
        voteCloseButton = view.findViewById(R.id.voteCloseButton);

        // Come in here with a saved InstanceState when restoring... but only want to init Fragment when it's created
        if (savedInstanceState==null)
            getChildFragmentManager().beginTransaction().add(R.id.homeListFrame, HomeListFragment.newInstance()).commit();

        // Click listeners are attached only when the banner is shown, so a hidden banner ignores
        // clicks.
        if (HBASettings.getInstance(getActivity()).isShowPeoplesChoice()) {
            voteBanner.setVisibility(View.VISIBLE);
            voteBanner.setOnClickListener(this);
            voteCloseButton.setOnClickListener(this);
        } else {
            voteBanner.setVisibility(View.GONE);
        }

        return view;
    }

    public static Fragment newInstance() {
        return new ParadeHomeListFragment();
    }

    @Override
    public void onClick(View view) {
        if (view == voteBanner) {
            startActivity(new Intent(getActivity(), PeoplesChoiceActivity.class));
        } else if (view == voteCloseButton) {
            // Closing only hides the banner in this view. It shows again the next time
            // onCreateView runs while the setting is still on.
            voteBanner.setVisibility(View.GONE);
        }
    }
}
