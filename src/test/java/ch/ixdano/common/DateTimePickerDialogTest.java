/*
 * Checks, under Robolectric, that DateTimePickerDialog hands each picker change to its listener as
 * the very calendar it was given. It also checks that the positive button writes the picked date
 * and time into that calendar and closes the dialog. The test finds the date and time pickers by
 * searching the dialog's view tree and drives them directly.
 */
package ch.ixdano.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

  /**
   * Depth-first search that returns the view itself when it has the type, else the first match
   * among its children in index order, or null when no view in the subtree matches.
   */
  private static <T extends View> T find(View view, Class<T> type) {
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void okWritesThePickedDateAndTimeIntoTheCalendarAndTellsTheListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Calendar calendar = new GregorianCalendar(2011, Calendar.MARCH, 5, 10, 30);
    List<Calendar> told = new ArrayList<Calendar>();
    DateTimePickerDialog dialog = new DateTimePickerDialog(activity,
        (picker, changed) -> told.add(changed), calendar);
    dialog.show();
    find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2012, Calendar.JULY, 20);
    TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
    time.setCurrentHour(22);
    time.setCurrentMinute(15);
    // assertSame proves the listener received the caller's calendar object, not a copy.
    assertSame(calendar, told.get(told.size() - 1));

    // Moving the year away after the pickers changed shows that OK writes the picked fields over
    // whatever the calendar holds, so the final assert expects 2012, not 1999.
    calendar.set(Calendar.YEAR, 1999);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(new GregorianCalendar(2012, Calendar.JULY, 20, 22, 15).getTime(), calendar.getTime());
    assertFalse(dialog.isShowing());
  }
}
