/*
 * Shows one checkbox per feed item and removes the ticked ones. onCreate binds to the feed updater
 * service and lays out an empty screen; when the service connects, its items are fetched and
 * updateItems adds a row for each, restoring ticks from any saved state. The remove button calls
 * removeItem for each ticked item on a worker thread and then finishes on the UI thread. userIds
 * and usersChecked are parallel arrays, so index i in one matches index i in the other.
 */
package ch.ixdano.youtube.notifier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ixdano.common.UiUtils;

public class RemoveItems extends Activity {

  public static final String USERNAMES_TO_REMOVE = "remove_users";
  public static final int REQUEST_CODE = 647;

  private IRemoteFeedUpdater service;
  private ServiceConnection connection;
  private Handler handler;

  private long[] userIds;
  public CheckBox[] usersChecked;

  /** The ticks saved before a rotation; the items come from the service only after the restore. */
  private Bundle savedState;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.handler = new Handler();
    this.savedState = savedInstanceState;

    // Bind service for feed updates
    this.connection = new RemoveUserServiceConnection();
    this.bindService(new Intent(IRemoteFeedUpdater.class.getName()), this.connection, BIND_AUTO_CREATE);

    // UI
    setContentView(R.layout.remove_items);
    View view = findViewById(R.id.remove_users_scroll_area);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
        RelativeLayout.LayoutParams.FILL_PARENT);
    // margins derived from the text size of a button
    Button dummy = new Button(this);
    // Both margins are three times a default button's text size, so a 20 px text size leaves 60 px
    // at each end of the scroll area.
    params.bottomMargin = (int) (dummy.getTextSize() * 3);
    params.topMargin = (int) (dummy.getTextSize() * 3);
    view.setLayoutParams(params);
    // These stay empty until the service delivers items, so the remove, save and restore loops run
    // zero times before then.
    this.userIds = new long[0];
    this.usersChecked = new CheckBox[0];
    Button removeButton = (Button) findViewById(R.id.remove_users_remove);
    removeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        (new Thread() {
          @Override
          public void run() {
            // An item is skipped when it is unticked or the service has gone away, and a failed
            // removal is logged without stopping the rest.
            for (int i = 0; i < RemoveItems.this.userIds.length; i++) {
              if (RemoveItems.this.usersChecked[i].isChecked() && RemoveItems.this.service != null) {
                try {
                  RemoveItems.this.service.removeItem(RemoveItems.this.userIds[i]);
                } catch (RemoteException e) {
                  Log.e("youtube", "Service problems.", e);
                }
              }
            }
            // The finish is posted through the handler created in onCreate, so it runs on the UI
            // thread after every removal call has returned.
            RemoveItems.this.handler.post(new Runnable() {
              @Override
              public void run() {
                RemoveItems.this.finish();
              }
            });
          }
        }).start();
      }
    });
    Button cancelButton = (Button) findViewById(R.id.remove_users_cancel);
    cancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(final View v) {
        Intent intent = new Intent();
        RemoveItems.this.setResult(RESULT_CANCELED, intent);
        RemoveItems.this.finish();
      }
    });
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    if (this.userIds != null && this.usersChecked != null) {
      for (int i = 0; i < this.userIds.length; i++) {
        // Each box is keyed by its item id as text, so id 42 uses key "42". If the service has not
        // connected yet, the arrays are empty and nothing is restored here.
        UiUtils.restoreCheckbox("" + this.userIds[i], this.usersChecked[i], savedInstanceState);
      }
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    if (this.userIds != null && this.usersChecked != null) {
      for (int i = 0; i < this.userIds.length; i++) {
        // Uses the same keys as the restore, so a tick survives recreation as long as the item
        // keeps its id.
        UiUtils.storeCheckbox("" + this.userIds[i], this.usersChecked[i], outState);
      }
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    this.unbindService(this.connection);
    super.onDestroy();
  }

  /**
   * Update the displayed users.
   * 
   * @param items
   *            The new users to display.
   */
  public void updateItems(final Item[] items) {
    LinearLayout scrollView = (LinearLayout) findViewById(R.id.remove_users_users);
    this.usersChecked = new CheckBox[items.length];
    this.userIds = new long[items.length];
    for (int i = 0; i < this.userIds.length; i++) {
      this.userIds[i] = items[i].getId();
      LinearLayout box = new LinearLayout(this);
      this.usersChecked[i] = new CheckBox(this);
      // On a fresh start savedState is null and every box starts unticked.
      if (this.savedState != null) {
        UiUtils.restoreCheckbox("" + this.userIds[i], this.usersChecked[i], this.savedState);
      }
      box.addView(this.usersChecked[i]);
      TextView userName = new TextView(this);
      userName.setText(items[i].getName());
      box.addView(userName);
      scrollView.addView(box);
    }
  }

  /** Steers the connection to the feed updater service. */
  private class RemoveUserServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
      // ServiceConnection callbacks run on the main thread, so the views can be built here
      // directly; on a RemoteException the arrays keep their earlier contents.
      RemoveItems.this.service = IRemoteFeedUpdater.Stub.asInterface(service);
      try {
        Item[] items = RemoveItems.this.service.getItems();
        RemoveItems.this.updateItems(items);
      } catch (RemoteException e) {
        Log.e("youtube", "Remote problems", e);
      }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
      // With service null, the remove loop skips every item.
      RemoveItems.this.service = null;
    }
  }
}
