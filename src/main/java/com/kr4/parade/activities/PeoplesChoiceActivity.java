/*
 * Lists the homes the user has visited, lets the user pick one, and submits that pick as a vote
 * once for each stored ticket. On resume it registers with the shared JSONNetworkLoader and,
 * unless the loader reports one of this screen's request IDs, fetches visit data for all tickets;
 * the result goes into HBADataStore and setupRows builds one selectable row per visited home.
 * castVote sends one GET per ticket under a single request ID, and JSONLoaded counts the responses
 * down in votesPending so the outcome alert appears only after the last one. A modal progress
 * dialog covers each request and is dismissed in onPause.
 */
package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.listrows.HomeListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.parade.views.HeaderView;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PeoplesChoiceActivity extends ActionBarActivity implements HeaderView.HeaderClickListener, AdapterView.OnItemClickListener, JSONNetworkListener, View.OnClickListener
{
	private static final String TAG = "PeoplesChoiceActivity";

	/**
	 * These IDs tag each request so JSONLoaded and JSONError can tell vote responses from the
	 * visited-homes response.
	 */
	private static final String REQUEST_ID_SUBMIT_VOTE = "REQUEST_ID_SUBMIT_VOTE";
	private static final String REQUEST_ID_GET_CHECKED_IN_HOMES = "REQUEST_ID_GET_CHECKED_IN_HOMES";

	private HeaderView headerView;
	private ListView homeListView;
	private View castVoteButton;

	private List<String> visitedHomes;
	private ListRowAdapter listAdapter;
	private List<ListRow> listRows;
	/**
	 * Home ID of the selected row; it is null until a row is tapped, and castVote refuses to send
	 * without it.
	 */
	private String voteID = null;
	private ProgressDialog progressDialog;
	/**
	 * Vote responses still outstanding; castVote sets it to the ticket count, and each response or
	 * error takes one off.
	 */
	private int votesPending;
	/**
	 * Set by any failed vote request and read once the last vote response arrives.
	 */
	private boolean voteFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peoples_choice);
		headerView = (HeaderView) findViewById(R.id.headerView);
		homeListView = (ListView) findViewById(R.id.homeListView);
		castVoteButton = findViewById(R.id.castVoteButton);
		castVoteButton.setOnClickListener(this);

		headerView.setHeaderClickListener(this);

		visitedHomes = new ArrayList<String>();

		listAdapter = new ListRowAdapter(this);
		homeListView.setAdapter(listAdapter);
		homeListView.setOnItemClickListener(this);

	}

	@Override
	public String getContainerTag()
	{
		return TAG;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops callbacks while the activity is paused; onResume shows the dialog again if the
		// loader still reports the request.
		JSONNetworkLoader.getInstance().unregisterListener(this);
		hideProgressDialog();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The ID returned on registering decides which progress dialog, if any, is restored.
		String requestID = JSONNetworkLoader.getInstance().registerListener(this);

		if (requestID != null && requestID.equals(REQUEST_ID_SUBMIT_VOTE))
		{
			showSubmitVoteProgressDialog();
		}
		else if (requestID != null && requestID.equals(REQUEST_ID_GET_CHECKED_IN_HOMES))
		{
			showCheckedInHomesProgressDialog();
		}
		else
		{
			if (visitedHomes == null || visitedHomes.size() == 0)
			{
				loadVisitedHomes();
			}
		}
	}

	//----------------------------------------------
	// Progress Dialog and Requests
	//----------------------------------------------

	private void showCheckedInHomesProgressDialog()
	{
		showProgressDialog("Finding Visited Homes...");
	}

	private void showSubmitVoteProgressDialog()
	{
		showProgressDialog("Casting vote...");
	}

	private void loadVisitedHomes()
	{
		showCheckedInHomesProgressDialog();
		// TypeToken captures the generic type, so the response is parsed as a list of string-keyed
		// maps.
		Type responseType = new TypeToken<List<Map<String, Object>>>()
		{
		}.getType();
		//append the list of ticketIDs to the URL
		String URL = HBASettings.getInstance(this).getURLPath() + "/mobile/getVisited/" + HBATicketStore.getInstance(this).getTicketStringList();
		// The URL ends with the ticket string list from HBATicketStore, so one request covers all
		// tickets.
		JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_GET_CHECKED_IN_HOMES, URL, responseType);
	}

	private void castVote()
	{
		if (voteID == null)
		{
			//must select a home to vote for before the vote can be submitted
			showAlertDialog("Sorry", "You need to select a home to vote for.", false);
		}
		else
		{

			//vote 'for' each ticket
			List<String> allTickets = HBATicketStore.getInstance(this).getTickets();
			// With no stored tickets nothing is sent and no dialog appears.
			if (allTickets != null && allTickets.size() > 0)
			{
				showSubmitVoteProgressDialog();
				// Every vote shares REQUEST_ID_SUBMIT_VOTE, so this counter is the only way to
				// tell when all have answered; it and voteFailed are reset before any request goes
				// out.
				votesPending = allTickets.size();
				voteFailed = false;
				for (String ticketID : allTickets)
				{
					Type responseType = new TypeToken<Object>()
					{
					}.getType();
					// For example, tickets A and B with home 7 send two requests, one ending in
					// /m_submit_vote/A/7 and one in /m_submit_vote/B/7.
					String URL = String.format("%s/votes/m_submit_vote/%s/%s", HBASettings.getInstance(this).getURLPath(), ticketID, voteID);
					JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_SUBMIT_VOTE, URL, responseType);
				}
			}
		}
	}

	private void setupRows()
	{
		//loop through every home visit
		List<Home> homes = HBADataStore.getInstance().getVisitedHomes();

		// An empty list hides the list and the vote button and shows the visitError view instead.
		if (homes.size() > 0)
		{
			listRows = new ArrayList<ListRow>();

			for (Home h : homes)
			{
				HomeListRow row = new HomeListRow(h);
				row.setShowVoting(true);
				listRows.add(row);

				listAdapter.setRows(listRows);
			}
		}
		else
		{
			//show message saying need to check in to vote
			findViewById(R.id.visitError).setVisibility(View.VISIBLE);
			homeListView.setVisibility(View.GONE);
			castVoteButton.setVisibility(View.GONE);
		}

	}


	//----------------------------------------------
	// Click Listener
	//----------------------------------------------
	@Override
	public void backClicked()
	{
		finish();
	}

	@Override
	public void infoClicked()
	{
	}

	/**
	 * Works like a radio group: the tapped row is checked and its home becomes voteID, every other
	 * row is unchecked, and the adapter redraws. A position past the last row is ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if(listRows != null && position<listRows.size() )
		{
			for (int i = 0; i < listRows.size(); i++)
			{
				// setupRows builds every row as a HomeListRow, so this cast holds.
				HomeListRow hlr = (HomeListRow) listRows.get(i);
				if (i == position)
				{
					//update the radio state to show that it is being selected
					hlr.setVoteChecked(true);
					//set the voteID to the current selected homeID
					voteID = hlr.getHome().getHomeID();
				}
				else
				{
					hlr.setVoteChecked(false);
				}
			}
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == castVoteButton)
		{
			castVote();
		}
	}

	//----------------------------------------------
	// Network Listener
	//----------------------------------------------

	@Override
	public void JSONLoaded(String loadID, Object json)
	{
		// The decrement runs only for vote responses. With three tickets votesPending starts at 3;
		// the first two responses leave 2 and 1 and return, and the third leaves 0 and falls
		// through to the outcome alert.
		if (loadID.equals(REQUEST_ID_SUBMIT_VOTE) && --votesPending > 0)
		{
			return;//wait for the vote of every ticket
		}
		hideProgressDialog();
		// Visit data is stored in HBADataStore before setupRows reads the homes back from it.
		if(loadID.equals(REQUEST_ID_GET_CHECKED_IN_HOMES) )
		{
			List<Map<String, Object>> data = (List<Map<String, Object>>) json;
			HBADataStore.getInstance().setVisitData(data);
			setupRows();
		}
		else if (voteFailed)
		{
			// A single failed ticket marks the whole vote as failed; the activity stays open so
			// the user can try again.
			showAlertDialog("Sorry", "Your vote could not be submitted.  Please try again.", false);
		}
		else
		{
			// After a success, tapping OK closes the activity.
			showAlertDialog("Submitted", "Your vote has been submitted.  Thank you!", true);
		}
	}


	@Override
	public void JSONError(String loadID, String errorText)
	{
		// A failed vote still counts toward votesPending, so after marking the failure it goes
		// through JSONLoaded with null data.
		if (loadID.equals(REQUEST_ID_SUBMIT_VOTE))
		{
			voteFailed = true;
			JSONLoaded(loadID, null);
			return;
		}
		hideProgressDialog();
		setupRows();//if we have an error, just show the home rows without the JSON populated

	}

	/**
	 * The alert cannot be cancelled; finishOnOK decides whether OK also closes the activity.
	 */
	private void showAlertDialog(String title, String message, final boolean finishOnOK)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (finishOnOK)
						{
							finish();
						}
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	public void showProgressDialog(String message)
	{
		// Dismisses any earlier dialog so only one is shown at a time.
		hideProgressDialog();

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setTitle("Please wait");
		this.progressDialog.setMessage(message);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.show();
	}

	public void hideProgressDialog()
	{
		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}
	}

}
