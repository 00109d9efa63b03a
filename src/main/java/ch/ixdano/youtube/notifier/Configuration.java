/*
 * Holds the wifi and GSM update intervals in milliseconds, backed by a private SharedPreferences
 * file. The constructor reads both once, falling back to one minute (60000 ms) for wifi and five
 * minutes (300000 ms) for GSM. Getters return these cached values; each setter writes its
 * preference before updating its field.
 */
package ch.ixdano.youtube.notifier;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

	private static final String GSM_UPDATE_FREQUENCY = "gsmUpdateFrequency";

	private static final String WIFI_UPDATE_FREQUENCY = "wifiUpdateFrequency";

	private static final String PREFS_NAME = "ConfigurationPrefs";
	/**
	 * Cached copies; writes to the same preferences by another instance are not seen here after
	 * construction.
	 */
	private long wifiUpdateFrequency;
	private long gsmUpdateFrequency;
	private Context context;

	public Configuration(Context context) {
		this.context = context;
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		wifiUpdateFrequency = settings.getLong(WIFI_UPDATE_FREQUENCY, 1 * 60 * 1000);
		gsmUpdateFrequency = settings.getLong(GSM_UPDATE_FREQUENCY, 5 * 60 * 1000);
	}

	public long getWifiUpdateFrequencyInMillis() {
		return wifiUpdateFrequency;
	}

	public void setWifiUpdateFrequencyInMillis(long wifiUpdateFrequency) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(WIFI_UPDATE_FREQUENCY, wifiUpdateFrequency);
		// commit writes synchronously, so the value is stored by the time the field is updated.
		editor.commit();
		this.wifiUpdateFrequency = wifiUpdateFrequency;
	}

	public long getGsmUpdateFrequencyInMillis() {
		return gsmUpdateFrequency;
	}

	public void setGsmUpdateFrequencyInMillis(long gsmUpdateFrequency) {
		SharedPreferences settings = context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(GSM_UPDATE_FREQUENCY, gsmUpdateFrequency);
		editor.commit();
		this.gsmUpdateFrequency = gsmUpdateFrequency;
	}
}
