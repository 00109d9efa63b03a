package ch.ixdano.youtube.notifier;

import android.content.Context;
import android.content.SharedPreferences;

public class ProfileConfiguration {
	public static final String PREFS_NAME = "ProfilePrefs";
	private static final String FILTER = "filter";
	private static final String FIRST_USAGE = "first_usage";
	private Context context;
	
	public ProfileConfiguration(Context context) {
		this.context = context;
	}
	
	public ItemFilter getFilter() {
		String raw = getPreferences().getString(FILTER, ItemFilter.NONE.name());
		return ItemFilter.valueOf(raw);
	}
	
	private SharedPreferences getPreferences() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public void updateFilter(ItemFilter filter) {
		SharedPreferences settings = getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FILTER, filter.name());
		editor.commit();
	}
	
	public boolean isFirstUsage() {
		SharedPreferences settings = getPreferences();
		return !settings.contains(FIRST_USAGE);
	}
	
	public void setInUse() {
		SharedPreferences settings = getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FIRST_USAGE, false);
		editor.commit();
	}

}
