/*
 * Walks the user one at a time through every string resource whose name does not start with
 * "menu_language_", collecting a translation for each. onCreate builds the entry array by
 * reflection and restores saved translations and the position from shared preferences, keyed by
 * the chosen language. The buttons move translationPosition, and updateUi redraws the screen for
 * it. Confirming the last entry sends the whole set, as a string-resource XML document, to a mail
 * chooser. onStop writes every entered translation and the position back, so a later visit for the
 * same language resumes where it left off.
 */
package ch.ixdano.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TranslateItems extends Activity {
	
	private static final String PREFS_NAME = "translateItems";
	/**
	 * Each instance's own, with the saved translations of the language it was opened for.
	 */
	private TranslationEntry[] textToTranslate = null;
	/**
	 * Index of the shown entry. It stays within 0..length-1 while an entry is shown and reaches
	 * length only after the last entry is confirmed.
	 */
	private int translationPosition;
	
	/**
	 * One string resource: its name, its text in the app, and its translation, which is null if
	 * none has been entered or saved.
	 */
	class TranslationEntry {
		private String key;
		private String original;
		private String translation;
		
		public TranslationEntry(String key, String original, SharedPreferences settings) {
			this.key = key;
			this.original = original;
			// Reads a translation saved earlier for this language, or null if there is none.
			this.translation = settings.getString(getRestoreKey(this.key), null);
		}

		public void storeTranslation(SharedPreferences.Editor editor) {
			// Entries that were never translated write nothing, so no empty value is saved.
			if (translation != null) {
				editor.putString(getRestoreKey(getKey()), getTranslation());				
			}
		}
		
		public String getKey() {
	    		return key;
	    	}
		
		public String getTranslation() {
	    		// A null translation shows as an empty string, both in the edit field and in the
	    		// mail text.
	    		return translation == null ? "" : translation;
	    	}
		
		public void setTranslation(String translation) {
			this.translation = translation;
		}
		
		public String getOriginal() {
	    		return original;
	    	}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate_items);
		
		//
		// read all the resource strings
		//
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		List<TranslationEntry> entries = new ArrayList<TranslationEntry>();
		Field[] fields = R.string.class.getDeclaredFields();
		for (int i=0; i<fields.length; i++) {
			String key = fields[i].getName();
			if (!key.startsWith("menu_language_")) {
				// Looks the id up by field name, so the text for the current locale becomes the
				// original.
				int id = getResources().getIdentifier(key, "string", getPackageName());
				String value = getString(id);
				entries.add(new TranslationEntry(key, value, settings));
			}
		}
		textToTranslate = entries.toArray(new TranslationEntry[entries.size()]);
		// A position saved after finishing equals length, so it is clamped: with 40 entries, a
		// stored 40 becomes 39, the last entry.
		translationPosition = Math.min(textToTranslate.length-1, 
										settings.getInt(getRestoreKey("@translationPosition@"), 0));
		
		//
		// display total number of translations
		//
		TextView totalTranslations = (TextView)findViewById(R.id.translate_items_to_translate_count);
		totalTranslations.setText(""+textToTranslate.length);
		
		//
		// navigation
		//
		Button nextButton = (Button)findViewById(R.id.translate_items_next_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (translationPosition >= textToTranslate.length) {
					Log.w("common", "Illegal state for translationPostion: "+ translationPosition);
				} else {
					EditText translationField = (EditText)findViewById(R.id.translate_items_translation);
					String translation = translationField.getText().toString();
					// An empty field is refused here, so setTranslation only ever receives
					// non-empty text.
					if (translation.length() == 0) {
						showDialog(DIALOG_TRANSLATION_MISSING);
					} else {
						textToTranslate[translationPosition].setTranslation(translation);
						translationPosition++;
						if (translationPosition < textToTranslate.length) {
							updateUi(translationPosition);
						} else {
							// Reached once the last entry is confirmed; the position now equals
							// length, and onStop saves that value.
							Intent i = new Intent(android.content.Intent.ACTION_SEND);
							i.setType("plain/text");
							i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "translator@app.example" });
							i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Translation for "+ getIntent().getStringExtra("language"));
							i.putExtra(android.content.Intent.EXTRA_TEXT, getTranslations());
							startActivity(Intent.createChooser(i, "Send mail..."));
							finish();
						}
					}
				}
			}

			// Builds one string element per entry, in array order; entries left untranslated come
			// out empty.
			private String getTranslations() {
				StringBuilder builder = new StringBuilder();
				builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
				builder.append("\t<resources>\n");
				// Translations are escaped as a string resource needs them; the keys are resource names.
				for (int t=0; t<textToTranslate.length; t++) {
					builder.append("\t\t<string name=\"");
					builder.append(textToTranslate[t].getKey());
					builder.append("\">");
					// Backslashes are doubled first, so the backslashes added for quotes are not
					// doubled again; for example, It's "a" becomes It\'s \"a\".
					builder.append(textToTranslate[t].getTranslation().replace("\\", "\\\\").replace("&", "&amp;")
							.replace("<", "&lt;").replace("'", "\\'").replace("\"", "\\\""));
					builder.append("</string>\n");
				}
				builder.append("\t</resources>\n");				
				return builder.toString();
			}
		});
		
		Button previousButton = (Button)findViewById(R.id.translate_items_previous_button);
		previousButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Text typed into the field is not kept when moving back; only Next stores it.
				translationPosition = Math.max(0, translationPosition-1);
				updateUi(translationPosition);
			}
		});
		
		Button cancelButton = (Button)findViewById(R.id.translate_items_cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		updateUi(translationPosition);
	}
	
	private void updateUi(int translationPosition) {
		//
		// display number of translations done
		//
		TextView translatedCount = (TextView)findViewById(R.id.translate_items_translated_count);
		// Shows the 1-based index of the current entry, for example 3 while the third entry is
		// shown.
		translatedCount.setText(""+(translationPosition+1));
		
		//
		// update visible translation
		//
		TranslationEntry entry = textToTranslate[translationPosition];
		
		TextView original = (TextView)findViewById(R.id.translate_items_original);
		original.setText(entry.getOriginal());
		
		TextView translation = (TextView)findViewById(R.id.translate_items_translation);
		translation.setText(textToTranslate[translationPosition].getTranslation());
		translation.requestFocus();
		
		//
		// disable previous if none
		//
		if (translationPosition == 0) {
			UiUtils.disableButton((Button)findViewById(R.id.translate_items_previous_button));
		} else {
			UiUtils.enableButton((Button)findViewById(R.id.translate_items_previous_button));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// Runs on every stop, including after finish, so the final position and all translations
		// persist.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		for (int t=0; t<textToTranslate.length; t++) {
			textToTranslate[t].storeTranslation(editor);
		}
		// The position is stored per language, so each language resumes at its own place.
		editor.putInt(getRestoreKey("@translationPosition@"), translationPosition);
		
		// Commit the edits!
		editor.commit();
	}

	private String getRestoreKey(String key) {
		// Prefixes keys with the language display name, for example "German_app_name", which keeps
		// each language's saved values apart.
		return getIntent().getStringExtra("language")+"_"+ key;
	}
	
	protected static final int REQUEST_CODE = 54325890;
	protected static final int DIALOG_TRANSLATION_MISSING = 0;
   	
   	/**
   	 * Dialog shown when no translation was entered.
   	 */
   	@Override
   	protected Dialog onCreateDialog(int id) {
   		Dialog dialog;
   		// Only DIALOG_TRANSLATION_MISSING is built; any other id gets null.
   		switch(id) {
   		case DIALOG_TRANSLATION_MISSING:
   			AlertDialog.Builder builder = new AlertDialog.Builder(this);
   			builder.setMessage("Please specify a translation.")
   			       .setCancelable(false)
   			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
   			           // Dismissing leaves the user on the same entry with the field still empty.
   			           public void onClick(DialogInterface dialog, int id) {
   			                // do nothing
   			           }
   			       });
   			dialog = builder.create();
   			break;
   		default:
   			dialog = null;
   		}
   		return dialog;
   	}

   	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("translationPosition", translationPosition);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		savedInstanceState.getInt("translationPosition", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}
    	
}
