package ch.ixdano.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Implements the AlertDialog for setting both, time and date within one widget.
 */
public class DateTimePickerDialog extends AlertDialog
    implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
  
  /** Calendar object for keeping track about time and date. */
  private Calendar calendar;
  
  /** Listener which has to be defined on usage of this class. */
  private OnDateTimeChangedListener listener;
  
  /** Widget for setting the date. */
  private DatePicker datePicker;
  
  /** Widget for setting the time. */
  private TimePicker timePicker;
  
// ------------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------------  
  
  /**
   * Creates a new {@link DateTimePickerDialog} with the given
   * {@link OnDateTimeChangedListener}.
   * 
   * @param context The context of the application.
   * @param listener Listener for calling, if the time/date has been changed.
   */
  public DateTimePickerDialog(Context context, OnDateTimeChangedListener listener) {
    // The dialog starts at the current date and time of the default time zone when no calendar is
    // given.
    this(context, listener, new GregorianCalendar());
  }
  
  /**
   * Creates a new {@link DateTimePickerDialog} with the given
   * {@link OnDateTimeChangedListener} and {@link Calendar}.
   * 
   * @param context The context of the application.
   * @param listener Listener for calling, if the time/date has been changed.
   * @param calendar Calendar object for recording the current date/time.
   */
  public DateTimePickerDialog (Context context, 
      OnDateTimeChangedListener listener, Calendar calendar) {
    super(context);
    this.listener = listener;
    // The given calendar is kept, not copied, so every change made by the pickers or the OK button
    // is visible to the caller through the same object.
    this.calendar = calendar;
    
    LinearLayout datePickerLayout = new LinearLayout(context);
    datePickerLayout.setOrientation(LinearLayout.VERTICAL);
    
    datePicker = new DatePicker(context);
    // Calendar.MONTH is zero-based, which is the same convention DatePicker uses, so no offset is
    // needed.
    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 
        calendar.get(Calendar.DAY_OF_MONTH), this);
    datePickerLayout.addView(datePicker);
    
    timePicker = new TimePicker(context);
    // HOUR_OF_DAY is used so that the 0 to 23 range matches what the time picker expects.
    timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
    timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    // The listener is attached only after the initial hour and minute are set, so the setup above
    // does not fire onTimeChanged.
    timePicker.setOnTimeChangedListener(this);
    datePickerLayout.addView(timePicker);
    
    setView(datePickerLayout);
    setButton(BUTTON_POSITIVE, context.getString(R.string.button_ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            // The picker values are written back again on OK, because the change listeners may not
            // have fired for every edit before the button was pressed.
            DateTimePickerDialog.this.calendar.set(Calendar.HOUR_OF_DAY, 
                DateTimePickerDialog.this.timePicker.getCurrentHour());
            DateTimePickerDialog.this.calendar.set(Calendar.MINUTE, 
                DateTimePickerDialog.this.timePicker.getCurrentMinute());
            DateTimePickerDialog.this.calendar.set(Calendar.DAY_OF_MONTH,
                DateTimePickerDialog.this.datePicker.getDayOfMonth());
            DateTimePickerDialog.this.calendar.set(Calendar.MONTH,
                DateTimePickerDialog.this.datePicker.getMonth());
            DateTimePickerDialog.this.calendar.set(Calendar.YEAR,
                DateTimePickerDialog.this.datePicker.getYear());
            // OK and Cancel both end with cancel(), so a caller cannot tell them apart by how the
            // dialog closed; only the calendar contents differ.
            DateTimePickerDialog.this.cancel();
          }
        });
    // The dialog cannot be dismissed with the back key, so it closes only through one of the two
    // buttons.
    setCancelable(false);
    setButton(BUTTON_NEGATIVE, context.getString(R.string.button_cancel),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            DateTimePickerDialog.this.cancel();
          }
        });
  }
  
// ------------------------------------------------------------------------------
// Listener
// ------------------------------------------------------------------------------  
  
  /**
   * If the time has been changed, the listener is informed.
   */
  @Override
  public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, minute);
    // The listener receives the shared calendar itself after every change, so it must not hold on
    // to the object expecting it to stay fixed.
    listener.onDateTimeChanged(this, calendar);
  }
  
  /**
   * If the date has been changed, the listener is informed.
   */
  @Override
  public void onDateChanged(DatePicker view, int year, int monthOfYear, 
      int dayOfMonth) {
    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, monthOfYear);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    listener.onDateTimeChanged(this, calendar);
  }
  
// ------------------------------------------------------------------------------
// Inner classes
// ------------------------------------------------------------------------------  

  /**
   * Interface definition for a callback to be invoked when the date or the
   * time has been changed.
   */
  public interface OnDateTimeChangedListener {
    
    /**
     * Called upon changing the date or time.
     * 
     * @param picker Instance of the used dialog.
     * @param calendar {@link Calendar} object with the new date or time.
     */
    public void onDateTimeChanged(DateTimePickerDialog picker, 
        Calendar calendar);
  }
}
