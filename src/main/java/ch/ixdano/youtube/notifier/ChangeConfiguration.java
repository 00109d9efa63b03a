/*
 * Edits the wifi and GSM polling intervals, shown in minutes and sent in milliseconds to a bound
 * IConfigurationUpdater service. onCreate binds the service and wires the buttons; the fields are
 * filled only once the connection callback delivers the service. Save parses both fields, shows
 * one of three alerts on bad input or a missing or failing service, and otherwise sends both
 * intervals and closes; cancel closes without sending.
 */
package ch.ixdano.youtube.notifier;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ChangeConfiguration extends Activity {
	/**
	 * Dialog ids matched in onCreateDialog, one for each error case of the save click.
	 */
	protected static final int DIALOG_WIFI_INTERVAL_EMPTY = 4091;
	protected static final int DIALOG_GSM_INTERVAL_EMPTY = 602;
	protected static final int DIALOG_REMOTE_PROBLEMS = 2305;
	private IConfigurationUpdater service;
    private ServiceConnection connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		connection = new ChangeConfigurationConnection();
        bindService(new Intent(IConfigurationUpdater.class.getName()), connection , Context.BIND_AUTO_CREATE);
        
		setContentView(R.layout.manage_configuration);
		// Binding completes asynchronously, so service is still null here and nothing is filled;
		// onServiceConnected calls this again.
		setConfigurationValues();
		
		Button saveButton = (Button) findViewById(R.id.config_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				long wifiInterval = 0;
				long gsmInterval = 0;
				
				try {
					EditText wifiField = (EditText) findViewById(R.id.config_wifi_interval);
					// Casting to long before multiplying keeps the minutes-to-milliseconds product
					// in long arithmetic: 15 becomes 900000. An empty or non-numeric field throws
					// and shows the wifi alert.
					wifiInterval = (long) Integer.parseInt(wifiField.getText().toString()) * 60 * 1000;
				} catch (NumberFormatException e) {
					showDialog(DIALOG_WIFI_INTERVAL_EMPTY);
					return;
				}
				try {
					EditText gsmField = (EditText) findViewById(R.id.config_gsm_interval);
					// Same conversion; the GSM field is only parsed once the wifi field has
					// parsed.
					gsmInterval = (long) Integer.parseInt( gsmField.getText().toString()) * 60 * 1000;
				} catch (NumberFormatException e) {
					showDialog(DIALOG_GSM_INTERVAL_EMPTY);
					return;
				}
				
				if (service == null) {
					// not (or no longer) bound, nothing can be stored
					showDialog(DIALOG_REMOTE_PROBLEMS);
					return;
				}
				// If the wifi call succeeds and the GSM call throws, the wifi interval has already
				// been sent when the alert shows.
				try {
					service.setWifiUpdateFrequency(wifiInterval);
					service.setGsmUpdateFrequency(gsmInterval);
				} catch (RemoteException e) {
					Log.e("youtube", "Remote problems", e);
					showDialog(DIALOG_REMOTE_PROBLEMS);
					return;
				}
				// Reached only after both intervals were sent without a remote error.
				finish();
			}
		});
		
		Button cancelButton = (Button) findViewById(R.id.config_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing while unbound, so the fields keep their layout contents until the service
	 * connects.
	 */
	private void setConfigurationValues() {
		if (service != null) {
			EditText wifiField = (EditText) findViewById(R.id.config_wifi_interval);
			wifiField.setText(getWifiUpdateFrequency());
	
			EditText gsmField = (EditText) findViewById(R.id.config_gsm_interval);
			gsmField.setText(getGsmUpdateFrequency());
		}
	}

	/**
	 * Converts the service's milliseconds to whole minutes, truncating: 90000 ms shows as 1. A
	 * remote failure shows 1, the same minute count as the wifi default in Configuration.
	 */
	private CharSequence getWifiUpdateFrequency() {
		String s = null;
		try {
			int wifiMin = (int) (service.getWifiUpdateFrequency() / 1000 / 60);
			s = "" + wifiMin;
		} catch (RemoteException e) {
			Log.e("youtube", "Remote problems.", e);
			s = "1";
		}
		return s;
	}

	/**
	 * Same as the wifi getter; the fallback 5 matches the five-minute GSM default in
	 * Configuration.
	 */
	private CharSequence getGsmUpdateFrequency() {
		String s;
		try {
			int gsmMin = (int) (service.getGsmUpdateFrequency() / 1000 / 60);
			s = "" + gsmMin;
		} catch (RemoteException e) {
			Log.e("youtube", "Remote problems.", e);
			s = "5";
		}
		return s;
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// All three cases build the same non-cancelable alert with an OK button and differ only in
		// their message.
		Dialog dialog = null;
		if (id == DIALOG_GSM_INTERVAL_EMPTY) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.config_invalid_gsm)
			       .setCancelable(false)
			       .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			dialog = builder.create();
		} else if (id == DIALOG_WIFI_INTERVAL_EMPTY) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.config_invalid_wifi)
			       .setCancelable(false)
			       .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			dialog = builder.create();
		} else if (id == DIALOG_REMOTE_PROBLEMS) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.config_remote_problems)
			       .setCancelable(false)
			       .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private class ChangeConfigurationConnection implements ServiceConnection {
        /**
         * Fills the fields as soon as the service arrives, since the call in onCreate had no
         * service to read from.
         */
        public void onServiceConnected(ComponentName className, IBinder binder) {
        	service = IConfigurationUpdater.Stub.asInterface(binder);
        	setConfigurationValues();
        }
        public void onServiceDisconnected(ComponentName className) {
            service = null;
        }
    };
}
