package ch.ixdano.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Base class for all activities of the application. Realizes a possibility
 * to change the language which is valid for the whole application. In
 * addition, it saves the data after rotation of the screen.
 */
public class IxdanoActivity extends Activity {
  
  private static final String IXDANO_PREFS_NAME = "ixdano_prefs";
  private static final String LANGUAGE = "language";
  
  /**
   * This id must not collide with any other dialog id used by subclasses, because onCreateDialog
   * matches on it.
   */
  public static final int DIALOG_LOAD_DATA = 80345;
  
// ------------------------------------------------------------------------------
// Events
// ------------------------------------------------------------------------------
  
  /**
   * Set the language if it was changed since the last usage of the
   * application.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SharedPreferences settings =
      getSharedPreferences(IXDANO_PREFS_NAME, Context.MODE_PRIVATE);
    // The stored language is applied only if one was saved, so on first use the device locale
    // stays in effect.
    if (settings.contains(LANGUAGE)) {
      setLanguage(settings.getString(LANGUAGE, "en"));
    }
  }
  
// ------------------------------------------------------------------------------
// Save/Restore data if the activity will rotate (or similar)
// ------------------------------------------------------------------------------  
  
  /**
   * Store all field and checkbox contents of the activity, if it is rotated.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Window window = getWindow();
    if (window != null) {
      View view = window.getDecorView();
      // The key starts as "field" and gains "@index" for each level of the view tree, for example
      // "field@0@1@2" means child 2 of child 1 of child 0 of the decor view.
      saveInstanceState("field", view, outState);
    }
    
    // Child positions are saved before the framework state, so these keys sit in the same bundle
    // as the framework's own entries.
    super.onSaveInstanceState(outState);
  }
  
  /**
   * Save the status of the given view and its sub-items (if there are some).
   * 
   * @param stateKey The current key for storing the data of the current view.
   * @param view The current view to check.
   * @param outState The data for saving.
   */
  private void saveInstanceState(String stateKey, View view, Bundle outState) {
    // A ViewGroup is checked before TextView; CheckBox extends TextView, so checkboxes are left out
    // of the text field branch and reach the CheckBox branch.
    if (view instanceof ViewGroup) {
      ViewGroup parent = (ViewGroup)view;
      for (int i = 0; i < parent.getChildCount(); i++) {
        saveInstanceState(stateKey + "@" + i, parent.getChildAt(i), outState);
      }
    } else if (view instanceof TextView && !(view instanceof CheckBox)) {
      TextView edit = (TextView)view;
      UiUtils.storeField(stateKey, edit, outState);
    } else if (view instanceof CheckBox) {
      CheckBox checkbox = (CheckBox)view;
      UiUtils.storeCheckbox(stateKey, checkbox, outState);
    }
  }
   
  /**
   * Restore all field and checkbox contents of the activity, which have
   * been stored while rotating it.
   */
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    
    // Every key in the bundle is tried, including framework keys; those fail the numeric path
    // check and are skipped.
    for (String stateKey : savedInstanceState.keySet()) {
      try {
        View view = findViewByStateStoreKey(stateKey);
        if (view != null) {
          // Only EditText and CheckBox views are restored, even though any TextView was saved.
          if (view instanceof EditText) {
            EditText edit = (EditText)view;
            UiUtils.restoreField(stateKey, edit, savedInstanceState);
          } else if(view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox)view;
            UiUtils.restoreCheckbox(stateKey, checkbox, savedInstanceState);
          }
        }
      } catch (NumberFormatException nfe) {
        // if the string does not represent a number, the data should not
        // be restored, just skip
      }
    }
  }
  
  /**
   * Find the {@link View} within the given window hierarchy which corresponds 
   * to the given state store key.
   * 
   * @param stateKey Identifier as a state store key.
   * @return The view corresponding to the given identifier, or null.
   */
  private View findViewByStateStoreKey(String stateKey) {
    Window window = getWindow();
    if (window != null) {
      // The same "@" separator used when saving is split here, so the two must stay in step.
      String subKeys[] = stateKey.split("@");
      View view = window.getDecorView();
      // the first part is the key prefix, the rest are child positions
      for (int i = 1; i < subKeys.length; i++) {
        try {
          int index = Integer.parseInt(subKeys[i]);
          if(view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)view;
            // A saved path is valid only if the layout has the same shape; an index out of range
            // gives null and nothing is restored.
            if (index >= 0 && index < parent.getChildCount()) {
              view = parent.getChildAt(index);
            } else {
              return null;
            }
          } else {
            return null;
          }
        } catch (NumberFormatException nfe) {
          // If one index was not a number, the check was not valid. This
          // is by the way the easiest way to check, if it is a valid ID.
          return null;
        }
      }
      return view;
    } else {
      return null;
    }
  }
  
// ------------------------------------------------------------------------------
// Languages
// ------------------------------------------------------------------------------  
  
  /**
   * Changes the language or starts a new activity to edit a translation item.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    switch (item.getItemId()) {
      case R.id.menu_translate:
        startActivity(new Intent(this, TranslateApplication.class));
        handled = true;
        break;
      case R.id.menu_language_ca:
        updateLanguage("ca");
        handled = true;
        break;
      case R.id.menu_language_de:
        updateLanguage("de");
        handled = true;
        break;
      case R.id.menu_language_en:
        updateLanguage("en");
        handled = true;
        break;
      case R.id.menu_language_es:
        updateLanguage("es");
        handled = true;
        break;
      case R.id.menu_language_fr:
        updateLanguage("fr");
        handled = true;
        break;
      case R.id.menu_language_hu:
        updateLanguage("hu");
        handled = true;
        break;
      case R.id.menu_language_nl:
        updateLanguage("nl");
        handled = true;
        break;
      case R.id.menu_language_pl:
        updateLanguage("pl");
        handled = true;
        break;
      case R.id.menu_language_pt:
        updateLanguage("pt");
        handled = true;
        break;
    }
    
    // Only the handled menu items return true, and unhandled items never reach
    // super.onOptionsItemSelected.
    return handled;
  }

  /**
   * Updates the language of the whole application. All settings are stored
   * in a preferences file so that the language will be shown at the next usage
   * too.  
   * All activities have to be rebuilt, so the current one will be "restarted" 
   * with the same intent data.
   * 
   * @param language The new language to use.
   */
  private void updateLanguage(String language) {
    SharedPreferences settings =
      getSharedPreferences(IXDANO_PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(LANGUAGE, language);
    // commit() writes synchronously, so the new language is stored before the activity restarts.
    editor.commit();
   
    setLanguage(language);
    
    Intent intent = getIntent();
    // The activity finishes and starts again with its own intent so that every view is inflated
    // anew in the new language.
    finish();
    startActivity(intent);
  }

  /**
   * Sets the language to the given String.
   * 
   * @param language The new language to use.
   */
  public void setLanguage(String language) {
    Locale locale = new Locale(language);
    // The default locale is changed for the whole process, not only for this activity.
    Locale.setDefault(locale);
    Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, 
        getBaseContext().getResources().getDisplayMetrics());
  }
  
  /**
   * Return the {@link Locale} of the current application language.
   * 
   * @return The language of the application
   */
  public Locale getLanguage() {
    SharedPreferences settings = getSharedPreferences(IXDANO_PREFS_NAME, 
        Context.MODE_PRIVATE);
    // Unlike onCreate, this falls back to "en" when nothing is stored, even if the device uses
    // another language.
    return new Locale(settings.getString(LANGUAGE, "en"));
  }
  
// ------------------------------------------------------------------------------
// UI
// ------------------------------------------------------------------------------  
  
  @Override
  protected Dialog onCreateDialog(int id) {
    if (id == DIALOG_LOAD_DATA) {
      // The progress dialog is indeterminate and has an empty title.
      return ProgressDialog.show(this, "", getString(R.string.load_data), true);
    }
    return super.onCreateDialog(id);
  }
  
  /**
   * Loading of data takes some time, we show it to the user.
   */
  protected void showLoadDialog() {
    showDialog(DIALOG_LOAD_DATA);
  }
  
  /**
   * If the data has been loaded, remove the progress dialog.
   */
  protected void closeLoadDialog() {
    try {
      // removeDialog is used rather than dismissDialog so that the dialog is rebuilt on the next
      // show, and any exception, such as the dialog never having been shown, is ignored.
      removeDialog(DIALOG_LOAD_DATA);
    } catch (Exception e) {
      // closing an not existing dialog, do nothing
    }
  }
}
