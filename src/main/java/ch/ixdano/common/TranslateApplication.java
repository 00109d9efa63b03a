/*
 * Shows, as a sorted list, every language named by the device's locales except the user's current
 * one. Tapping a language starts TranslateItems with that language's display name in the
 * "language" extra and closes this screen.
 */
package ch.ixdano.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class TranslateApplication extends Activity {
	
	/**
	 * Backs the list adapter, so a tapped position indexes straight into this array.
	 */
	private String[] languages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.translate_application);
		
		//
		// List available languages
		//
		languages = getLanguages();
		
		ListView languagesView = (ListView)findViewById(R.id.translate_application_languages);
		languagesView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, languages));
		languagesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//
				// Open the items to translate
				//
				Intent intent = new Intent(TranslateApplication.this, TranslateItems.class);
				intent.putExtra("language", languages[position]);
				startActivity(intent);
				// Because this screen closes here, going back from the translation screen does not
				// return to the list.
				finish();
			}
		});
	}

	private String[] getLanguages() {
		// The TreeSet drops duplicates, since many locales share one language, and keeps the names
		// in alphabetical order.
		Set<String> languages = new TreeSet<String>();
		
		Locale[] locales = Locale.getAvailableLocales();
		for (Locale locale : locales) {
			if (!locale.getDisplayLanguage().equals(Locale.getDefault().getDisplayLanguage())) {
				languages.add(locale.getDisplayLanguage());
			}
		}
				
		return languages.toArray(new String[languages.size()]);
	}
}
