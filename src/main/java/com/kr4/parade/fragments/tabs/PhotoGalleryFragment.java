/*
 * Shows the selected event's photos in a grid, one category at a time, with an animated overlay
 * list for choosing the category. onCreateView wires the views and adapters, picks a default
 * category, and calls setupGalleryAdapter, which either fills the grid from the category's image
 * paths or requests photo data from the server. JSONLoaded merges the response into the current
 * category and refills the grid. The network listener is registered in onResume and unregistered
 * in onPause. Tapping a photo opens a pager activity with the full path list and the tapped index.
 */
package com.kr4.parade.fragments.tabs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TitleRow;
import com.kr4.parade.activities.PhotoGalleryPagerActivity;
import com.kr4.parade.adapters.PhotoGalleryListAdapter;
import com.kr4.parade.fragments.SelectedEventFragment;
import com.kr4.parade.model.PhotoCategory;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoGalleryFragment extends SelectedEventFragment implements AdapterView.OnItemClickListener, JSONNetworkListener, View.OnClickListener {

    private static final String TAG = "PhotoGalleryFragment";

    /**
     * Passed to executeGet as the request id; JSONLoaded does not check the id and treats every
     * result as photo data.
     */
    private static final String REQUEST_ID_GET_PHOTOS = "REQUEST_ID_GET_PHOTOS";

    private View filterBar;
    private TextView categoryName;
    private View selectCategoryContainer;
    private View selectCategoryBack;
    private ListView selectCategoryList;

    private GridView gridView;
    private ListRowAdapter categoryListAdapter;
    private PhotoGalleryListAdapter galleryListAdapter;
    private View noPhotos;

    private ProgressDialog progressDialog;
    private Animation selectCategoryShowAnimation;
    private Animation selectCategoryHideAnimation;

    /**
     * The same list is handed to the grid adapter and to the pager activity, so a grid position is
     * an index into it.
     */
    private List<String> imagePaths;
    private PhotoCategory selectedCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the getSelectedEvent checks below, which read the restored event.
        restoreSelectedEvent(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_photo_gallery, container, false);

        filterBar = view.findViewById(R.id.filterBar);
        categoryName = (TextView) view.findViewById(R.id.categoryName);
        selectCategoryContainer = view.findViewById(R.id.selectCategoryContainer);
        selectCategoryBack = view.findViewById(R.id.selectCategoryBack);
        selectCategoryList = (ListView) view.findViewById(R.id.selectCategoryList);
        gridView = (GridView) view.findViewById(R.id.gridview);
        noPhotos = view.findViewById(R.id.noPhotos);

        // With no event or no categories, only the empty view is set up, and the adapters and most
        // listeners stay unset.
        if (getSelectedEvent()==null || getSelectedEvent().getPhotoCategories()==null || getSelectedEvent().getPhotoCategories().size()==0) {
            noPhotos.setVisibility(View.VISIBLE);
            noPhotos.setOnClickListener(this);
        } else {
            selectedCategory = getDefaultCategory();
            galleryListAdapter = new PhotoGalleryListAdapter(getActivity());
            gridView.setAdapter(galleryListAdapter);
            gridView.setOnItemClickListener(this);

            categoryListAdapter = new ListRowAdapter(getActivity());
            selectCategoryList.setAdapter(categoryListAdapter);
            selectCategoryList.setOnItemClickListener(this);
            selectCategoryContainer.setOnClickListener(this);
            selectCategoryBack.setOnClickListener(this);
            filterBar.setOnClickListener(this);

            setupCategoryAdapter();
            setupGalleryAdapter();
        }

        // Runs in both branches, so the category overlay opens on creation; it is skipped if the
        // container is already VISIBLE from the layout.
        showCategoryList();

        return view;
    }

    /**
     * Prefers a category named "exterior", ignoring case, and otherwise takes the first. For
     * [Kitchen, EXTERIOR] it returns EXTERIOR. It needs a non-empty list, which onCreateView
     * checks before calling it.
     */
    private PhotoCategory getDefaultCategory() {
        for (PhotoCategory photoCategory : getSelectedEvent().getPhotoCategories()) {
            if (photoCategory.getName().equalsIgnoreCase("exterior")) {
                return photoCategory;
            }
        }
        return getSelectedEvent().getPhotoCategories().get(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        JSONNetworkLoader.getInstance().unregisterListener(this);
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown only when registerListener returns non-null, and onPause dismisses
        // it. Listener and dialog therefore follow the resumed state.
        if (JSONNetworkLoader.getInstance().registerListener(this)!=null)
            showProgressDialog();

    }

    /**
     * Paths are built against the current server URL. When there are none, the grid keeps its
     * previous contents until JSONLoaded replaces them.
     */
    private void setupGalleryAdapter() {
        categoryName.setText(selectedCategory.getName());
        String serverURL = HBASettings.getInstance(getActivity()).getURLPath();
        imagePaths = selectedCategory.getImagePaths(serverURL);
        if (imagePaths==null || imagePaths.size()==0) {
            loadPhotoDataForSelectedCategory();
        } else {
            noPhotos.setVisibility(View.GONE);
            galleryListAdapter.setCategory(selectedCategory.getName());
            galleryListAdapter.setImageList(imagePaths);
        }
    }

    private void loadPhotoDataForSelectedCategory() {
        String serverURL = HBASettings.getInstance(getActivity()).getURLPath();
        // For a category id of 7 this yields the server URL followed by "/mobile/getPhotos/7".
        String photoDataUrl = serverURL + "/mobile/getPhotos/" + selectedCategory.getId();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse a JSON
        // array of objects into List<Map<String, Object>>. JSONLoaded casts to that same type.
        Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_GET_PHOTOS, photoDataUrl, type);
    }

    /**
     * Rows follow the order of getPhotoCategories, so onItemClick can map a tapped row back to its
     * category by position.
     */
    private void setupCategoryAdapter() {
        List<ListRow> rows = new ArrayList<>();
        for (PhotoCategory category : getSelectedEvent().getPhotoCategories()) {
            rows.add(new TitleRow(category.getName()));
        }
        categoryListAdapter.setRows(rows);
    }

    public static PhotoGalleryFragment newInstance() {
        return new PhotoGalleryFragment();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Both views share this listener and are told apart by reference identity.
        if (adapterView==gridView) {
            Intent photoViewPager = new Intent(getActivity(), PhotoGalleryPagerActivity.class);
            // The list is passed as Serializable, and pos indexes into it in the pager.
            photoViewPager.putExtra("photoList", (Serializable) imagePaths);
            photoViewPager.putExtra("photoIndex", pos);
            startActivity(photoViewPager);
        } else if (adapterView==selectCategoryList) {
            hideCategoryList();
            // Looks up the category by the tapped row's position, which relies on the row order
            // built in setupCategoryAdapter.
            selectedCategory = getSelectedEvent().getPhotoCategories().get(pos);
            setupGalleryAdapter();
        }
    }

    private void showCategoryList() {
        // A non-null show animation means one is already running, so repeated taps do not restart
        // it.
        if (selectCategoryShowAnimation!=null || selectCategoryContainer.getVisibility()==View.VISIBLE)
            return;

        // Per the Animation contract, cancel notifies the hide listener's end, which sets the
        // container GONE. Making it VISIBLE afterwards keeps it shown.
        if (selectCategoryHideAnimation!=null) {
            selectCategoryHideAnimation.cancel();
            selectCategoryHideAnimation = null;
        }
        selectCategoryContainer.setVisibility(View.VISIBLE);
        // The animation's end callback clears the field, letting the next call through the guard
        // above.
        selectCategoryShowAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.scale_in);
        selectCategoryShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                selectCategoryShowAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        selectCategoryContainer.startAnimation(selectCategoryShowAnimation);
    }

    private void hideCategoryList() {
        if (selectCategoryHideAnimation!=null || selectCategoryContainer.getVisibility()==View.GONE)
            return;

        if (selectCategoryShowAnimation!=null) {
            selectCategoryShowAnimation.cancel();
            selectCategoryShowAnimation = null;
        }
        // Visibility is left unchanged here, so the container stays visible while it scales out.
        selectCategoryHideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.scale_out);
        selectCategoryHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after the animation ends keeps the scale-out visible. Clearing the
                // field reopens the guard.
                selectCategoryContainer.setVisibility(View.GONE);
                selectCategoryHideAnimation = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        selectCategoryContainer.startAnimation(selectCategoryHideAnimation);
    }


        /**
         * A new dialog is created on every call, and only the most recent one is kept for
         * hideProgressDialog.
         */
        public void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading photos...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog!=null)
            progressDialog.dismiss();
    }

    @Override
    public void JSONLoaded(String requestId, Object result) {
        hideProgressDialog();
        List<Map<String, Object>> photoData = (List<Map<String, Object>>) result;
        selectedCategory.addPhotoData(photoData);

        categoryName.setText(selectedCategory.getName());
        String serverURL = HBASettings.getInstance(getActivity()).getURLPath();
        imagePaths = selectedCategory.getImagePaths(serverURL);
        // Unlike setupGalleryAdapter, an empty result here shows the empty view instead of
        // requesting again.
        if (imagePaths.size()==0) {
            noPhotos.setVisibility(View.VISIBLE);
        } else {
            noPhotos.setVisibility(View.GONE);
        }

            galleryListAdapter.setCategory(selectedCategory.getName());
        galleryListAdapter.setImageList(imagePaths);
    }

    @Override
    public void JSONError(String requestId, String e) {
        hideProgressDialog();
        // The grid and the empty view keep their state, and the user only sees the toast.
        Toast.makeText(getActivity(), "Error loading photos", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View view) {
        // Other views registered with this listener, such as selectCategoryContainer, match
        // neither branch.
        if (view==filterBar) {
            showCategoryList();
        } else if (view==selectCategoryBack) {
            hideCategoryList();
        }
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }
}
