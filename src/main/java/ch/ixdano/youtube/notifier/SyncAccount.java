/*
 * Imports a YouTube user's subscriptions into the feed updater service and lets the user toggle
 * each one on or off. Pressing sync with a name entered and the service bound shows a progress
 * dialog. A worker thread then fetches the subscriptions as JSON into an ItemCursor whose entries
 * carry the service's key for each name, and adds every entry that has no key. The UI thread then
 * binds the cursor to the result list and drops the dialog. Tapping a row removes or re-adds that
 * item on another worker thread and then refreshes the list.
 */
package ch.ixdano.youtube.notifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import ch.ixdano.common.IxdanoActivity;
import ch.ixdano.common.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncAccount extends IxdanoActivity {

  /**
   * These are managed dialog ids, and onCreateDialog builds the matching dialog for each.
   */
  private static final int ID_DIALOG_LOAD_DATA = 6321;
  private static final int ID_DIALOG_NO_SUBSCRIPTIONS = 8903;

  private IRemoteFeedUpdater service;
  private ServiceConnection connection;
  private Handler handler;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.handler = new Handler();

    // Bind service for feed updates
    this.connection = new SyncAccountServiceConnection();
    this.bindService(new Intent(IRemoteFeedUpdater.class.getName()), this.connection, BIND_AUTO_CREATE);

    // UI
    setContentView(R.layout.sync_account);
    UiUtils.removeAdArea(this, R.id.sync_account_content);
    Button syncButton = (Button) findViewById(R.id.sync_account_sync);
    syncButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final EditText userNameField = (EditText) findViewById(R.id.sync_account_user_field);
        final String userName = userNameField.getText().toString();

        // An empty name, or a service not yet bound, starts no request and shows no dialog.
        if (userName.length() != 0 && SyncAccount.this.service != null) {
          showDialog(ID_DIALOG_LOAD_DATA);
          (new Thread() {
            @Override
            public void run() {
              // The network request and the service lookups run off the UI thread; a failed fetch
              // yields an empty cursor rather than an exception.
              final ItemCursor cursor = getSubscriptions(userName);
              // Synchronize user
              for (int i = 0; i < cursor.getCount(); i++) {
                // Only names without a key are added, so repeating a sync for the same user adds
                // nothing already stored. Each addition is followed by notifyChange, and a failure
                // leaves that entry without a key and moves on to the next.
                if (!cursor.hasKey(i)) {
                  long key;
                  try {
                    key = SyncAccount.this.service.addUser(cursor.getName(i));
                    cursor.setKey(i, key);
                    SyncAccount.this.service.notifyChange();
                  } catch (RemoteException e) {
                    Log.e("youtube", "Remote problems.", e);
                    e.printStackTrace();
                  }
                }
              }
              // The list and dialog work is posted back to the UI thread, because views may only
              // be touched there.
              handler.post(new Runnable() {
                @Override
                public void run() {
                  // An empty result still gets an empty adapter below, so the list is cleared as
                  // well as the info dialog being shown.
                  if (cursor.getCount() == 0) {
                    showDialog(ID_DIALOG_NO_SUBSCRIPTIONS);
                  }
                  // These cursor columns pair by position with the view ids in to: title goes to
                  // the title view, key to the key view, and so on.
                  String[] from = new String[] {"title", "description", "hidden", "key" };
                  int[] to = new int[] {R.id.item_entry_title, R.id.item_entry_description, R.id.item_entry_hidden,
                      R.id.item_entry_key };
                  final SimpleCursorAdapter adapter = new SimpleCursorAdapter(SyncAccount.this, R.layout.item_entry,
                      cursor, from, to);

                  // special handling for the check box
                  adapter.setViewBinder(new ItemViewBinder());

                  ListView results = (ListView) SyncAccount.this.findViewById(R.id.sync_account_results);
                  results.setAdapter(adapter);
                  results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                        final long id) {
                      new Thread() {
                        @Override
                        public void run() {
                          long newKey;
                          // Toggles the tapped subscription. A stored item is removed and its key
                          // cleared; otherwise the USER item handler adds it from the row view and
                          // the returned key is stored in the cursor.
                          if (cursor.hasKey(position)) {
                            try {
                              SyncAccount.this.service.removeItem(cursor.getKey(position));
                              cursor.clearKey(position);
                            } catch (RemoteException e) {
                              Log.e("youtube", "Remote problems", e);
                            }
                          } else {
                            newKey = ItemType.USER.getHandler().addItem(view, SyncAccount.this.service);
                            cursor.setKey(position, newKey);
                          }
                          // One notifyChange follows either branch, even when the removal failed.
                          try {
                            SyncAccount.this.service.notifyChange();
                          } catch (RemoteException e) {
                            Log.e("youtube", "Remote problems.", e);
                            e.printStackTrace();
                          }
                          // The cursor was changed off the UI thread, so the adapter is told on
                          // the UI thread to redraw the rows. The name field is then focused with
                          // its text selected.
                          handler.post(new Runnable() {
                            @Override
                            public void run() {
                              adapter.notifyDataSetChanged();
                              resetUi(view);
                            }
                          });
                        };
                      }.start();
                    }
                  });

                  // Any exception from removing the loading dialog is swallowed.
                  try {
                    removeDialog(ID_DIALOG_LOAD_DATA);
                  } catch (Exception e) {
                    // no op
                  }
                }
              });
            };
          }).start();
        }
      }
    });
  }

  /**
   * Get subscriptions for a given user.
   * 
   * @param userName
   *            The name of the user.
   * @return A cursor with the entries.
   */
  public ItemCursor getSubscriptions(final String userName) {
    ItemCursor result;
    // The name is percent-encoded into the feed address, so "a b" becomes "a%20b". The fields
    // parameter asks only for each entry's title and yt:username.
    JSONObject jsonObject = YoutubeHandler
        .getYoutubeContent("http://gdata.youtube.com/feeds/api/users/" + Uri.encode(userName)
            + "/subscriptions?v=2&fields=entry(title,yt:username)&alt=json");

    if (jsonObject == null) {
      result = new ItemCursor(new ItemCursor.Entry[] {});
    } else {
      List<ItemCursor.Entry> users = new ArrayList<ItemCursor.Entry>();
      try {
        // A feed with no entry array yields an empty list. A missing feed object throws
        // JSONException; it is logged, like a RemoteException, and the cursor then holds only the
        // entries parsed before the failure.
        JSONArray entries = jsonObject.getJSONObject("feed").optJSONArray("entry");
        if (entries != null) {
          for (int i = 0; i < entries.length(); i++) {
            JSONObject object = entries.getJSONObject(i);
            String name = YoutubeHandler.parseString(object, "yt$username");
            String description = YoutubeHandler.parseString(object, "title");
            // The key is looked up on the service for each entry, and the cursor's hasKey later
            // decides whether the name still has to be added.
            long key = this.service.getKeyForItem(name);
            // The user name is passed twice, followed by the title as the description.
            ItemCursor.Entry entry = new ItemCursor.Entry(key, name, name, description);
            users.add(entry);
          }
        }
      } catch (JSONException e) {
        Log.e("youtube", "Parsing problems", e);
      } catch (RemoteException e) {
        Log.e("youtube", "Parsing problems", e);
      }
      result = new ItemCursor(users.toArray(new ItemCursor.Entry[users.size()]));
    }
    return result;
  }

  @Override
  protected void onDestroy() {
    // Releases the binding made in onCreate.
    this.unbindService(this.connection);
    super.onDestroy();
  }

  private void resetUi(final View view) {
    final EditText userNameField = (EditText) findViewById(R.id.sync_account_user_field);
    userNameField.requestFocus();
    // Selecting all the text lets the next typed name replace the previous one.
    userNameField.selectAll();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    try {
      // The loading dialog is closed whenever state is saved, for example before the activity is
      // recreated.
      dismissDialog(ID_DIALOG_LOAD_DATA);
    } catch (Exception e) {
      // dialog may not be open
    }
  }

  @Override
  protected Dialog onCreateDialog(final int id) {
    Dialog result;
    if (id == ID_DIALOG_LOAD_DATA) {
      // Shows an indeterminate spinner with the load_data text and an empty title.
      result = ProgressDialog.show(this, "", this.getString(R.string.load_data), true);
    } else if (id == ID_DIALOG_NO_SUBSCRIPTIONS) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The dialog is not cancelable, so only the OK button closes it.
      builder.setMessage(R.string.sync_account_no_subscriptions_info).setCancelable(false).setPositiveButton(
          R.string.button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
              dialog.cancel();
            }
          });
      result = builder.create();
    } else {
      // Unknown ids fall back to the default handling.
      result = super.onCreateDialog(id);
    }
    return result;
  }

  /** Steers the connection to the feed updater service. */
  private class SyncAccountServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
      // Until this runs, service is null and the sync button starts nothing.
      SyncAccount.this.service = IRemoteFeedUpdater.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
      // After a disconnect, the sync button starts nothing until the service reconnects.
      SyncAccount.this.service = null;
    }
  }
}
