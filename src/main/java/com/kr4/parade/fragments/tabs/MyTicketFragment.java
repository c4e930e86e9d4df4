/*
 * Shows the user's saved tickets as a numbered list, lets them add one by scanning a QR code or
 * open a ticket-purchase page, and can show an ad in a web view. onCreateView wires up the views
 * and adapter once. Each onResume rebuilds the rows from HBATicketStore, so tickets saved after a
 * scan appear when the fragment is shown again. Row positions line up with the store's ticket
 * indexes, which onItemClick relies on to find the QR code to open.
 */
package com.kr4.parade.fragments.tabs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TitleRow;
import com.kr4.parade.activities.QRScannerActivity;
import com.kr4.parade.activities.TicketDetailActivity;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.parade.webview.AdWebViewClient;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class MyTicketFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Request code used to match the QR scan result in onActivityResult.
     */
    private static final int ACTIVITY_REQUEST_CODE_SCAN = 9001;

    private WebView adWebView;

    private ListView ticketsListView;
    private ListRowAdapter listAdapter;
    private View loadTicket;
    private View purchaseTicket;
    private View noTickets;


    public MyTicketFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_my_ticket, container, false);
        adWebView = (WebView) view.findViewById(R.id.mapAd);
        ticketsListView = (ListView) view.findViewById(R.id.ticketsListView);
        loadTicket = view.findViewById(R.id.loadTicket);
        purchaseTicket = view.findViewById(R.id.purchaseTicket);
        noTickets = view.findViewById(R.id.noTickets);
        loadTicket.setOnClickListener(this);
        purchaseTicket.setOnClickListener(this);

        listAdapter = new ListRowAdapter(getActivity());
        ticketsListView.setAdapter(listAdapter);
        ticketsListView.setOnItemClickListener(this);
        setupAdWebView();
        return view;
    }

    private void setupAdWebView() {
        // The ad is hidden when ads are off or are limited to the home list, and the web view is
        // then left without a client or URL.
        if (!HBASettings.getInstance(getActivity()).isShowAds() || HBASettings.getInstance(getActivity()).isShowAdsOnHomeListOnly()) {
            adWebView.setVisibility(View.GONE);
            return;
        }
        String adUrl = HBASettings.getInstance(getActivity()).getURLPath()+"/app_map.html";
        adWebView.setWebViewClient(new AdWebViewClient(adUrl));
        adWebView.loadUrl(adUrl);
        adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        adWebView.getSettings().setJavaScriptEnabled(true);
        // Returning true only for ACTION_MOVE consumes drag gestures so the ad page does not
        // scroll, while taps and other events still reach the web view.
        adWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebuilt on every resume rather than once in onCreateView, so the list reflects
        // tickets added while another activity was on top.
        setupRows();
    }

    private void setupRows() {
        List<ListRow> rows = new ArrayList<>();
        List<String> tickets = HBATicketStore.getInstance(getActivity()).getTickets();
        // The counter advances inside the label expression, so labels start at 1: with three
        // stored tickets the rows read "Ticket 1", "Ticket 2", "Ticket 3", and row position 0 maps
        // to ticket index 0.
        for (int ticketCount=0; ticketCount<tickets.size(); ) {
            rows.add(new TitleRow("Ticket "+ ++ticketCount));
        }
        listAdapter.setRows(rows);

        // An empty ticket list shows the placeholder view instead of an empty list.
        if (tickets.size()==0) {
            noTickets.setVisibility(View.VISIBLE);
        } else {
            noTickets.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view==loadTicket) {
            Intent zxing = new Intent(getActivity(), QRScannerActivity.class);
            // The scan is started through the parent fragment, using the same request code that
            // onActivityResult checks.
            getParentFragment().startActivityForResult(zxing, ACTIVITY_REQUEST_CODE_SCAN);
        } else if (view==purchaseTicket) {
            // ACTION_VIEW hands the configured purchase URL to whatever app handles it, usually a
            // browser.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HBASettings.getInstance(getActivity()).getPurchaseTicketsURL()));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ACTIVITY_REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned text under the "QR" extra is saved as a new ticket. It shows up as a
                // row on the next onResume.
                String contents = data.getStringExtra("QR");
                HBATicketStore.getInstance(getActivity()).addTicket(contents);
                // Marks visit data as needing to be fetched again now that the ticket set has
                // changed.
                HBADataStore.getInstance().setNeedsVisitData(true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Visit data is flagged for a refresh before the detail screen opens.
        HBADataStore.getInstance().setNeedsVisitData(true);
        // Position is used directly as the store index. This holds only while the store's order
        // matches what setupRows last built.
        String qrcode = HBATicketStore.getInstance(getActivity()).getTickets().get(position);
        Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
        intent.putExtra("qrcode", qrcode);
        startActivity(intent);
    }

    public static Fragment newInstance() {
        return new MyTicketFragment();
    }

}
