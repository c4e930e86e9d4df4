package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.parade.store.HBATicketStore;
import com.kr4.saltlakehba.R;

public class TicketDetailActivity extends ActionBarActivity implements View.OnClickListener {

	private ImageView imageView;
	private TextView delete;
	private String qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detail);

		imageView = (ImageView) findViewById(R.id.imageView);
		delete = (TextView) findViewById(R.id.delete);
		delete.setOnClickListener(this);

		qrcode = getIntent().getExtras().getString("qrcode");
	}

	@Override
	public void onClick(View v) {
		final HBATicketStore ticketStore = HBATicketStore.getInstance(this);
		if (v == delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to delete this ticket?  You may add it back later.")
					.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ticketStore.deleteTicket(qrcode);
							finish();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_SETTINGS:
			return true;
		}

		return super.onKeyDown(keycode, e);
	}
}
