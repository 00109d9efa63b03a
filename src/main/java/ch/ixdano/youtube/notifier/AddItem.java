/*
 * Lets the user search for a user or playlist by name and toggle each result in or out of the
 * items kept by a bound IRemoteFeedUpdater service. onCreate binds the service and wires the
 * search button. A search runs on a worker thread through the IFeedContentHandler picked by the
 * radio group, then posts back through the Handler to fill the list and drop the progress dialog.
 * Tapping a row adds or removes that item on another worker thread, notifies the service, and
 * posts a list refresh. The service field is shared by the UI thread, the connection callbacks and
 * these workers.
 */
package ch.ixdano.youtube.notifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.widget.RadioGroup;
import android.widget.SimpleCursorAdapter;

import ch.ixdano.common.IxdanoActivity;
import ch.ixdano.common.UiUtils;

public class AddItem extends IxdanoActivity {

	/**
	 * Ids that onCreateDialog matches to build the progress dialog and the no-results alert.
	 */
	private static final int ID_DIALOG_LOAD_DATA = 6321;
	private static final int ID_DIALOG_NO_SEARCH_RESULTS = 6789;
	private IRemoteFeedUpdater service;
    private ServiceConnection connection;
    /**
     * Created on the main thread in onCreate, so runnables posted to it from worker threads run on
     * the UI thread.
     */
    private Handler handler;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
        connection = new AddUserServiceConnection();
        // The service field stays null until onServiceConnected runs, so no search starts before.
        bindService(new Intent(IRemoteFeedUpdater.class.getName()),
                connection, Context.BIND_AUTO_CREATE);
        
		setContentView(R.layout.add_item);
		UiUtils.removeAdArea(this, R.id.add_item_content);
		
		Button searchButton = (Button) findViewById(R.id.add_item_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				EditText userNameField = (EditText) findViewById(R.id.add_item_search_field);
				final String userName = userNameField.getText().toString();
				// An empty field or an unbound service makes the click do nothing, with no message
				// shown.
				if (userName.length() != 0 && service != null) {
					// The results are stored with the handler of the type they were searched for,
					// whichever type is checked when a row is tapped.
					final IFeedContentHandler contentHandler = getHandler();
					showDialog(ID_DIALOG_LOAD_DATA);
					// The search runs off the UI thread so the remote call does not block it; the
					// progress dialog stays up until the posted runnable removes it.
					Thread t = new Thread() {
						@Override
						public void run() {
							final ItemCursor cursor = contentHandler.search(userName, AddItem.this, service);

							handler.post(new Runnable() {
								public void run() {
									// An empty result still installs an adapter, so the list is
									// emptied and the no-results alert shows over it.
									if (cursor.getCount() == 0) {
										showDialog(ID_DIALOG_NO_SEARCH_RESULTS);
									}
									// Cursor columns and view ids pair up by position, from title
									// to item_entry_title through key to item_entry_key.
									String[] from = new String[] {"title", "description", "hidden", "key"};
									final SimpleCursorAdapter adapter = new SimpleCursorAdapter(AddItem.this, R.layout.item_entry
											, cursor, from, new int[]{ R.id.item_entry_title, R.id.item_entry_description, R.id.item_entry_hidden, R.id.item_entry_key });
									adapter.setViewBinder(new ItemViewBinder());
									
									ListView results = (ListView) findViewById(R.id.add_item_results);
									results.setAdapter(adapter);
									results.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										public void onItemClick(AdapterView<?> parent,
												final View view, final int position, long id) {
											Thread t = new Thread() {
												public void run() {
													// The row toggles: with a key it is removed from the
													// service and its key cleared; without one it is
													// added and the returned key is stored on the row.
													if (cursor.hasKey(position)) {
														try {
															service.removeItem(cursor.getKey(position));
															cursor.clearKey(position);
														} catch (RemoteException e) {
															Log.e("youtube", "Remote problems", e);
														}
													} else {
														long addedKey = contentHandler.addItem(view, service);
														cursor.setKey(position, addedKey);
													}
													// Runs after either branch, even after a failed
													// removal, so the service hears of every tap.
													try {
														service.notifyChange();
													} catch (RemoteException e) {
														Log.e("youtube", "Remote problems.", e);
														e.printStackTrace();
													}
													// Adapter and view changes must happen on the UI
													// thread, hence the post back through handler.
													handler.post(new Runnable() {
														public void run() {
															adapter.notifyDataSetChanged();
															resetUi(view);
														}
													});
												}
											};
											t.start();
										}
									});
									try {
										removeDialog(ID_DIALOG_LOAD_DATA);
									} catch (Exception e) {}
								}
							});
						}

					};
					t.start();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		unbindService(connection);
		super.onDestroy();
	}

	/**
	 * Focuses and selects the search text so the next name can be typed straight over it.
	 */
	private void resetUi(View view) {
		EditText userNameField = (EditText) findViewById(R.id.add_item_search_field);
		userNameField.requestFocus();
		userNameField.selectAll();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			dismissDialog(ID_DIALOG_LOAD_DATA);
		} catch (Exception e) {}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == ID_DIALOG_LOAD_DATA) {
			dialog = ProgressDialog.show(AddItem.this, "", getString(R.string.load_data), true);
		} else if (id == ID_DIALOG_NO_SEARCH_RESULTS) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.add_item_no_search_results_info)
			       .setCancelable(false)
			       .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
			       });
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * No checked button (-1) or any unknown id falls back to the user handler.
	 */
	private IFeedContentHandler getHandler() {
		RadioGroup group = (RadioGroup) findViewById(R.id.add_item_search_type);
		IFeedContentHandler handler = null;
		switch (group.getCheckedRadioButtonId()) {
			case R.id.add_item_search_type_user:
				handler = ItemType.USER.getHandler();
				break;
			case R.id.add_item_search_type_playlist:
				handler = ItemType.PLAYLIST.getHandler();
				break;
		default:
			handler = ItemType.USER.getHandler();
			break;
		}
		return handler;
	}
	/**
	 * Keeps service in step with the binding: set on connect and nulled on disconnect, so the null
	 * check in the search click gates every search.
	 */
	private class AddUserServiceConnection implements ServiceConnection {
	    public void onServiceConnected(ComponentName className, IBinder binder) {
	    	service = IRemoteFeedUpdater.Stub.asInterface(binder);
	    }
	    public void onServiceDisconnected(ComponentName className) {
	        service = null;
	    }
	};
}
