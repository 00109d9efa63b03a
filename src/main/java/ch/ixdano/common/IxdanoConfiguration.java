package ch.ixdano.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Implements a class which allows to store different elements in a 
 * configuration.
 */
public class IxdanoConfiguration {
  
  /** Name of the file where the settings are stored */
  public static final String PREFS_NAME = "ProfilePrefs";
  
  // Keys for the preferences file
  private static final String FIRST_USAGE = "first_usage";
  
  /** Context of the program for accessing the preferences */
  private Context context;

// ------------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------------
  
  /**
   * Creates a new instance of {@link IxdanoConfiguration}, which allows to 
   * store the first usage and more configuration items for the application.
   * 
   * @param context Context or the application.
   */
  public IxdanoConfiguration(Context context) {
    // Only the context is kept; the preferences are read again on every call.
    this.context = context;
  }

// ------------------------------------------------------------------------------
// Preferences
// ------------------------------------------------------------------------------  
  
  /**
   * Gets the preferences, which allows to store local settings of this 
   * application.
   * 
   * @return The preferences of the currently running application.
   */
  protected SharedPreferences getPreferences() {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }
  
  /**
   * @return True, if the application has not been used before by the current user.
   */
  public boolean isFirstUsage() {
    // Only whether the key exists matters; the stored false value is never read.
    return !getPreferences().contains(FIRST_USAGE);
  }
  
  /**
   * Marks the application as being in use, so it is no longer its first usage.
   */
  public void setInUse() {
    SharedPreferences settings = getPreferences();
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(FIRST_USAGE, false);
    // commit() writes synchronously, so isFirstUsage returns false as soon as this method returns.
    editor.commit();
  }
}
