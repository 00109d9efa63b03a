package ch.ixdano.youtube.notifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import ch.ixdano.common.TranslateApplication;
import ch.ixdano.common.TranslateItems;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
  @Rule
  public final Host host = new Host();

  private static ActivityController<TranslateItems> translate(String language) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateItems.class).putExtra("language", language);
    return Robolectric.buildActivity(TranslateItems.class, intent).setup();
  }

  private static String text(ActivityController<TranslateItems> screen, int id) {
    return Host.text(screen.get().getWindow().getDecorView(), id);
  }

  private static void next(ActivityController<TranslateItems> screen, String translation) {
    ((EditText) screen.get().findViewById(R.id.translate_items_translation)).setText(translation);
    screen.get().findViewById(R.id.translate_items_next_button).performClick();
  }

  @Test
  public void theMenuOpensTheLanguagesAndALanguageItsStrings() {
    host.bindFeedUpdater();
    Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
    shadowOf(profiles).clickMenuItem(R.id.menu_translate);
    TranslateApplication languages = Host.follow(profiles, TranslateApplication.class);
    ListView list = (ListView) languages.findViewById(R.id.translate_application_languages);
    int german = 0;
    while (!list.getItemAtPosition(german).equals("German")) {
      german++;
    }
    Host.tap(list, german);
    assertTrue(languages.isFinishing());
    TranslateItems items = Host.follow(languages, TranslateItems.class);
    assertEquals("German", items.getIntent().getStringExtra("language"));
    assertEquals("35", Host.text(items.getWindow().getDecorView(), R.id.translate_items_to_translate_count));
  }

  @Test
  public void stepsThroughTheStringsKeepingProgressPerLanguage() {
    ActivityController<TranslateItems> german = translate("German");
    assertEquals("1", text(german, R.id.translate_items_translated_count));
    assertFalse(german.get().findViewById(R.id.translate_items_previous_button).isEnabled());
    next(german, "");
    assertEquals("Please specify a translation.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    assertEquals("1", text(german, R.id.translate_items_translated_count));
    String first = text(german, R.id.translate_items_original);
    next(german, "Erstens");
    assertEquals("2", text(german, R.id.translate_items_translated_count));
    german.get().findViewById(R.id.translate_items_cancel_button).performClick();
    german.pause().stop().destroy();

    ActivityController<TranslateItems> french = translate("French");
    assertEquals("1", text(french, R.id.translate_items_translated_count));
    assertEquals("", text(french, R.id.translate_items_translation));
    french.pause().stop().destroy();

    german = translate("German");
    assertEquals("2", text(german, R.id.translate_items_translated_count));
    german.get().findViewById(R.id.translate_items_previous_button).performClick();
    assertEquals(first, text(german, R.id.translate_items_original));
    assertEquals("Erstens", text(german, R.id.translate_items_translation));

    next(german, "Zuerst");
    translate("Dutch"); // opened before German has stopped
    german.pause().stop().destroy();
    german = translate("German");
    german.get().findViewById(R.id.translate_items_previous_button).performClick();
    assertEquals("Zuerst", text(german, R.id.translate_items_translation));
  }

  @Test
  public void afterTheLastStringTheTranslationsAreOfferedForSending() {
    ActivityController<TranslateItems> screen = translate("Dutch");
    for (int i = 0; i < 35; i++) {
      next(screen, i == 0 ? "Fish & chips' <b>\"\\" : "t" + i);
    }
    Intent chooser = shadowOf(screen.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("Translation for Dutch", send.getStringExtra(Intent.EXTRA_SUBJECT));
    String xml = send.getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n\t<resources>\n\t\t<string name=\""));
    assertTrue(xml, xml.contains("\">t34</string>\n\t</resources>\n"));
    assertTrue(xml, xml.contains("\">Fish &amp; chips\\' &lt;b>\\\"\\\\</string>\n"));
    assertFalse(xml, xml.contains("menu_language_"));
    assertTrue(screen.get().isFinishing());
  }
}
