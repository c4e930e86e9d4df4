/*
 * Renders a stored ticket's code string as a 300 by 300 QR image and lets the user delete that
 * ticket after a confirmation dialog. The string arrives as the qrcode intent extra and is both
 * the encoded content and the key passed to HBATicketStore when deleting.
 */
package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
		showQRCode();
	}

	private void showQRCode() {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(qrcode, BarcodeFormat.QR_CODE, 300, 300);
			// The matrix is flattened row-major: index i maps to x = i % 300, y = i / 300, so i =
			// 301 is the module at (1, 1); set modules become black, the rest white.
			int[] pixels = new int[300 * 300];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = matrix.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
			}
			imageView.setImageBitmap(Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.RGB_565));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		final HBATicketStore ticketStore = HBATicketStore.getInstance(this);
		if (v == delete) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// setCancelable(false) leaves only OK or Cancel to close the dialog; OK deletes by the
			// same code string and finishes the screen.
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
		// Returning true consumes the menu and settings keys so they do nothing here; other keys
		// get default handling.
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_SETTINGS:
			return true;
		}

		return super.onKeyDown(keycode, e);
	}
}
