/*
 * Shows a GPS question built from the intent extras, keeps the latest GPS position and, on the
 * Next menu item, hands it to Holder as the answer. A cached last-known fix is shown at once, and
 * live updates from the GPS provider then replace it through the listener until the screen is
 * destroyed. The "req" extra decides whether Next may move on without a fix, and Back asks before
 * saving the survey state through Holder.
 */
package com.brirodor.mobilesurvey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

/**
 * GPS question screen: shows the device position and answers "latitude^longitude".
 */
public class LocationActivity extends ActionBarActivity {

	TextView question;
	TextView hint;
	TextView result;
	private int req;
	/**
	 * Most recent position shown; it stays null until the first cached or live fix, and next()
	 * treats null as no answer.
	 */
	private Location fix;
	private LocationManager locationManager;

	/**
	 * Only position changes matter here; status and provider on/off events are ignored, so a
	 * disabled GPS just leaves the last fix in place.
	 */
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			showFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// A "num" of -1 marks the survey's own location step rather than a numbered question; with
		// no extra, num defaults to 0 and the title reads "Question 0".
		int num = getIntent().getIntExtra("num", 0);
		if (num == -1) {
			setTitle("Survey Location");
		} else {
			setTitle("Question " + num + " (out of " + getIntent().getIntExtra("all", 0) + ")");
		}

		question = (TextView) findViewById(R.id.locationQuestionText);
		hint = (TextView) findViewById(R.id.locationDetailText);
		result = (TextView) findViewById(R.id.locationResultText);
		question.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		// A missing "req" extra counts as required (1).
		req = getIntent().getIntExtra("req", 1);
		question.setText(getIntent().getStringExtra("question"));
		if (req == 1) {
			hint.setText(getIntent().getStringExtra("hint") + "\n[required question - wajib dijawab]");
		} else {
			hint.setText(getIntent().getStringExtra("hint"));
		}

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			showFix(last);
		}
		// Minimum time 0 and distance 0 ask for every update the GPS provider gives; onDestroy
		// removes this same listener.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
	}

	private void showFix(Location location) {
		fix = location;
		result.setText("Latitude: " + location.getLatitude() + "\nLongitude: " + location.getLongitude());
	}

	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(listener);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Survey is not finished! Do you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Holder.saveSurveyState(LocationActivity.this);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	private void next() {
		if (fix != null) {
			// Latitude and longitude are joined by "^", e.g. -6.2 and 106.8 give "-6.2^106.8".
			Holder.nextWithAnswer(this, fix.getLatitude() + "^" + fix.getLongitude());
		} else if (req == 1) {
			Toast.makeText(getApplicationContext(), "Please input answer completely. This is required question.", Toast.LENGTH_LONG).show();
		} else {
			Holder.next(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_location, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionNextLocation) {
			next();
		}
		return super.onOptionsItemSelected(item);
	}
}
