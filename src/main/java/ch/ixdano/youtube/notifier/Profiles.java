package ch.ixdano.youtube.notifier;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.AbstractCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

import ch.ixdano.common.IxdanoActivity;

public class Profiles extends IxdanoActivity {
	private final static int ID_DIALOG_FIRST_USAGE = 8976;
	
	private Handler handler;
	private ProfileConfiguration configuration;
	private SimpleCursorAdapter adapter;
	private FeedCursor cursor;
	private FeedUpdaterCallbackStub callback;
	private ServiceConnection connection;
	private IRemoteFeedUpdater service;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	handler = new Handler();
    	configuration = new ProfileConfiguration(this);
        setContentView(R.layout.profiles);

        View content = findViewById(R.id.profiles_content);
        RelativeLayout.LayoutParams layoutParams = new
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        Button dummy = new Button(this);
        layoutParams.bottomMargin = (int) (4 * dummy.getTextSize());
        layoutParams.topMargin = (int) (4 * dummy.getTextSize());
        content.setLayoutParams(layoutParams);

        callback = new FeedUpdaterCallbackStub();
        connection = new ProfileServiceConnection();
    	bindService(new Intent(IRemoteFeedUpdater.class.getName()), connection, Context.BIND_AUTO_CREATE);
        
    	cursor = new FeedCursor();
		String[] from = new String[]{FeedCursor.NAME, FeedCursor.FEED_COUNT};
		int[] to = new int[]{R.id.feed_entry_name, R.id.feed_entry_count};
		adapter = new SimpleCursorAdapter(this, R.layout.feed_entry, cursor, from, to);
		ListView entries = (ListView) findViewById(R.id.profiles_entries);
		entries.setAdapter(adapter);
		entries.setTextFilterEnabled(true);
		entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Profiles.this, ViewChanges.class);
				intent.putExtra(ViewChanges.EXTRA_ITEM_FILTER, cursor.getFilter().name());
				intent.putExtra(ViewChanges.EXTRA_ITEM, cursor.getItem(position));
				startActivity(intent);
			}
		});
		
        Spinner filter = (Spinner) findViewById(R.id.profiles_filter);
        String[] filterOptions = new String[] {getString(R.string.profiles_filter_none), getString(R.string.profiles_filter_updates), getString(R.string.profiles_filter_favorits)};
        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, filterOptions);
        filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filter.setAdapter(filterAdapter);
        filter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	
			public void onItemSelected(AdapterView<?> parent, View view, int position, long selected) {
				ItemFilter itemFilter = getFilterForSelectionPosition(selected);
				setFilter(itemFilter);
			}

			private ItemFilter getFilterForSelectionPosition(long selected) {
				ItemFilter result;
				if (selected == 0) {
					result = ItemFilter.NONE;
				} else if (selected == 1) {
					result = ItemFilter.UPDATED;
				} else if (selected == 2) {
					result = ItemFilter.FAVORITES;
				} else {				
					result = ItemFilter.NONE;
				}
				return result;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				setFilter(ItemFilter.NONE);
			}
			
			private void setFilter(ItemFilter filter) {
				configuration.updateFilter(filter);
				cursor.setFilter(filter);
				adapter.notifyDataSetChanged();
			}
		});
        filter.setSelection(getSelectionPositionForFilter(configuration.getFilter()));
        
        if (configuration.isFirstUsage()) {
        	showDialog(ID_DIALOG_FIRST_USAGE);
        }
    }

    private int getSelectionPositionForFilter(ItemFilter filter) {
    	int result;
		switch (filter) {
		case NONE:
			result = 0;
			break;
		case UPDATED:
			result = 1;
			break;
		case FAVORITES:
			result = 2;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
    	try {
			if (service != null) {
				service.unregisterCallback(callback);
			}
		} catch (RemoteException e) {
			Log.e("youtube", "Remove problems.", e);
		}
    	unbindService(connection);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.menu_add:
			Intent addIntent = new Intent(this, AddItem.class);
			startActivity(addIntent);
			result = true;
			break;
		case R.id.menu_remove:
			Intent removeIntent = new Intent(this, RemoveItems.class);
			startActivity(removeIntent);
			result = true;
			break;
		case R.id.menu_sync:
			Intent syncIntent = new Intent(this, SyncAccount.class);
			startActivity(syncIntent);
			result = true;
			break;
		case R.id.menu_config:
			Intent configIntent = new Intent(this, ChangeConfiguration.class);
			startActivity(configIntent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result;
		if (id == ID_DIALOG_FIRST_USAGE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.profiles_first_usage_info)
                   .setCancelable(false)
                   .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            configuration.setInUse();
                            dialog.cancel();
                       }
                   });
            result = builder.create();
		} else {
			result = super.onCreateDialog(id);
		}
		return result;
	}

	private class FeedUpdaterCallbackStub extends IRemoteFeedUpdaterCallback.Stub {
		@Override
		public void contentChanged() throws RemoteException {
			handler.post(new Runnable() {
				public void run() {
					if (adapter != null && cursor != null) {
						cursor.requery();
						adapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private class ProfileServiceConnection implements ServiceConnection {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			Profiles.this.service = IRemoteFeedUpdater.Stub.asInterface(binder);
			try {
				Profiles.this.service.registerCallback(callback);
			} catch (RemoteException e) {
				Log.e("youtube", "Remove problems.", e);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Profiles.this.service = null;
		}
	}

	private class FeedCursor extends AbstractCursor {
		private final static String FEED_COUNT = "count";
		private final static String NAME = "name";
		private final static String ID = "_id";
		private final static int NAME_COLUMN = 1;
		private final static int ID_COLUMN = 0;
		private final static int FEEDS_COUNT_COLUMN = 2;

		private ItemFilter filter;
		private Item[] allItems = new Item[0];
		private Item[] items;

		public FeedCursor() {
			super();
			setFilter(ItemFilter.NONE);
		}

		public void setFilter(ItemFilter filter) {
			this.filter = filter;
			items = filter.filter(allItems);
		}

		@Override
		public String[] getColumnNames() {
			return new String[]{ID, NAME, FEED_COUNT};
		}

		@Override
		public boolean requery() {
			if (service != null) {
				try {
					allItems = service.getItems();
					items = filter.filter(allItems);
				} catch (RemoteException e) {
					Log.e("youtube", "Remote problems.", e);
				}
			}
			return true;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public double getDouble(int column) {
			Log.e("youtube", "Unsupported dobule column request: " + column);
			return 0;
		}

		@Override
		public float getFloat(int column) {
			Log.e("youtube", "Unsupported float column request: " + column);
			return 0;
		}

		@Override
		public int getInt(int column) {
			int result;
			if (column == FEEDS_COUNT_COLUMN) {
				result = getFeedCount(getPosition());
			} else if (column == ID_COLUMN) {
				result = getPosition();
			} else {				
				Log.e("youtube", "Unsupported int column request: " + column);
				result = 0;
			}
			return result;
		}
		
		public int getFeedCount(int pos) {
			return filter.getFeedCount(items[pos]);
		}

		public ItemFilter getFilter() {
			return filter;
		}
		
		public Item getItem(int pos) {
			return items[pos];
		}

		@Override
		public long getLong(int column) {
			return getInt(column);
		}

		@Override
		public short getShort(int column) {
			Log.e("youtube", "Unsupported short column request: " + column);
			return 0;
		}

		@Override
		public String getString(int column) {
			String result;
			if (column == FEEDS_COUNT_COLUMN) {
				result = "" + getInt(column);
			} else if (column == ID_COLUMN) {
				result = "" + getInt(column);
			} else if (column == NAME_COLUMN) {
				result = items[getPosition()].getName();
			} else {
				Log.e("youtube", "Unsupported string column request: " + column);
				result = null;
			}
			return result;
		}

		@Override
		public boolean isNull(int column) {
			return false;
		}
	}
}
