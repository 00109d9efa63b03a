/*
 * Shows the videos of one feed item in a list, with a progress dialog until they arrive. onCreate
 * reads the item and an optional filter name from the intent. It attaches an initially empty
 * VideoChangesCursor to a SimpleCursorAdapter and binds to the remote feed updater service. Once
 * the service connects, a worker thread fetches data for the filtered URLs, flags each video as
 * new or favorite, and posts the array to the handler; the posted task swaps it into the cursor
 * and removes the dialog. Tapping a row opens its player URL, and tapping the favorite icon
 * toggles the flag both through the service and locally.
 */
package ch.ixdano.youtube.notifier;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ch.ixdano.common.ImageViewBinder;
import ch.ixdano.common.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewChanges extends Activity {
  
  public static final String EXTRA_ITEM = "item";
  public static final String EXTRA_ITEM_FILTER = "filter";

  /**
   * Identifies the progress dialog across showDialog, onCreateDialog, dismissDialog and
   * removeDialog.
   */
  private static final int ID_DIALOG_LOAD_DATA = 3546;

  private Item item;
  private ItemFilter filter;
  private SimpleCursorAdapter adapter;
  private VideoChangesCursor cursor;
  private IRemoteFeedUpdater service;
  private ServiceConnection connection;
  private Handler handler;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handler = new Handler();
    
    setContentView(R.layout.view_changes);
    UiUtils.removeAdArea(this, R.id.view_changes_content);
    
    // The dialog stays up until the task posted from the service connection removes it.
    showDialog(ID_DIALOG_LOAD_DATA);

    item = getIntent().getParcelableExtra(EXTRA_ITEM);
    if (item == null) {
      Log.e("youtube", "Couldn't find item in the extra data.");
      finish();
      return;
    }

    String filterString = getIntent().getStringExtra(EXTRA_ITEM_FILTER);
    if (filterString == null) {
      filter = ItemFilter.NONE;
    } else {
      filter = ItemFilter.valueOf(filterString);
    }
    
    // Starts empty so the list can be laid out at once; the loaded array later replaces it through
    // setVideos.
    cursor = new VideoChangesCursor(new Video[0]);
    
    // Each column name maps to the view id at the same index in the to array; the _id column is
    // not bound.
    String[] from = new String[]{VideoChangesCursor.TITLE, VideoChangesCursor.CONTENT, VideoChangesCursor.THUMBNAIL, VideoChangesCursor.STREAM, VideoChangesCursor.FAVORIT, VideoChangesCursor.NEW, VideoChangesCursor.VIDEO_ID};
    int[] to = new int[]{R.id.video_entry_title, R.id.video_entry_content, R.id.video_entry_thumbnail, R.id.video_entry_stream, R.id.video_entry_favorit, R.id.video_entry_new, R.id.video_entry_video_id};
    
    adapter = new SimpleCursorAdapter(this, R.layout.video_entry, cursor, from, to);
    // The binder draws the new marker, the favorite icon and the content itself, and leaves the
    // other views to its base class.
    adapter.setViewBinder(new VideoChangeViewBinder(handler));
    
    ListView list = (ListView) findViewById(R.id.view_changes_changes);
    list.setAdapter(adapter);

    list.setOnItemClickListener(new OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position equals the cursor position, so it indexes the same Video array.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cursor.getPlayerUrl(position))));
      }});
    
    connection = new ViewChangesServiceConnection();
    // The service is found by using the interface's class name as the intent action; loading
    // starts only after it connects.
    bindService(new Intent(IRemoteFeedUpdater.class.getName()), connection, Context.BIND_AUTO_CREATE);
  }
  
  @Override
  protected void onDestroy() {
    // Pairs with the bind at the end of onCreate, which an item-less start never reaches.
    if (connection != null) {
      unbindService(connection);
    }
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    try {
      // Exceptions are swallowed, because the dialog may already have been removed once the videos
      // loaded.
      dismissDialog(ID_DIALOG_LOAD_DATA);
    } catch (Exception ignore) {
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    if(id == ID_DIALOG_LOAD_DATA) {
       return ProgressDialog.show(this, "", getString(R.string.load_data), true);
    }
    return super.onCreateDialog(id);
  }
  
  /**
   * Runs on the worker thread, because each URL costs a blocking HTTP request. The order of the
   * filtered URLs is kept, and URLs whose data cannot be fetched or parsed are dropped. A video
   * counts as new or favorite when its URL appears in the item's unread or favorite list.
   */
  private Video[] getVideos() {
    String[] urls = filter.getVideoUrls(item);
    List<Video> videos = new ArrayList<Video>();
    List<String> unreadVideoUrlList = Arrays.asList(item.getUnreadItems());
    List<String> favoritVideoUrlList = Arrays.asList(item.getFavoritItems());
    for (String url : urls) {
      // The URL itself becomes the video id, and the item name becomes the stream.
      Video video = YoutubeHandler.getVideoData(url, item.getName());
      if (video != null) {
        if (unreadVideoUrlList.contains(url)) {
          video.setIsNew(true);
        }
        if (favoritVideoUrlList.contains(url)) {
          video.setIsFavorit(true);
        }
        videos.add(video);
      }
    }
    return videos.toArray(new Video[videos.size()]);
  }
  
  private class FavoritClickListener implements OnClickListener {

    @Override
    public void onClick(View v) {
      try {
        ViewParent parentView = v.getParent();
        if (parentView == null) {
          Log.e("youtube", "Couldn't find parent.");
          return;
        }
        
        if (!(parentView instanceof RelativeLayout)) {
          Log.e("youtube", "Parent isn't a RelativeLayout.");
          return;
        }
        RelativeLayout parent = (RelativeLayout) parentView;
        // the first child of the row holds the video id
        TextView videoIdText = (TextView) parent.getChildAt(0);
        if (videoIdText == null) {
          Log.e("youtube", "Couldn't find video id view.");
          return;
        }
        
        Video video = cursor.getVideoById(videoIdText.getText().toString());
        if (video == null) {
          Log.e("youtube", "Couldn't find video for videoId: " + videoIdText.getText().toString());
          return;
        }
        
        // The local flag changes only after the remote call returns, so a RemoteException leaves
        // it as it was.
        if (video.isFavorit()) {
          service.removeFavorit(item.getId(), video.getVideoId());
          video.setIsFavorit(false);
        } else {
          service.addFavorit(item.getId(), video.getVideoId());
          video.setIsFavorit(true);
        }
        // Rebinding redraws the icon from the updated flag.
        adapter.notifyDataSetChanged();
      } catch (RemoteException e) {
        Log.e("youtube", "Remote problems", e);
      }
    }
  }
  
  /**
   * Adds custom rendering for three row views; any view it does not handle goes to the base
   * binder.
   */
  private class VideoChangeViewBinder extends ImageViewBinder {
    private OnClickListener favoritClickListener;
    
    public VideoChangeViewBinder(Handler handler) {
      super(handler);
      
      favoritClickListener = new FavoritClickListener();
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
      boolean result = false;
      if (view.getId() == R.id.video_entry_new && cursor instanceof VideoChangesCursor) {
        VideoChangesCursor changes = (VideoChangesCursor) cursor;
        if (changes.isNew()) {
          // Unread rows get a red marker and read rows a black one.
          view.setBackgroundColor(Color.rgb(186, 16, 16));
        } else {
          view.setBackgroundColor(Color.BLACK);
        }
        result = true;
      } else if (view.getId() == R.id.video_entry_favorit && cursor instanceof VideoChangesCursor && view instanceof ImageView) {
        VideoChangesCursor changes = (VideoChangesCursor) cursor;
        ImageView button = (ImageView) view;
        if (changes.isFavorit()) {
          button.setImageResource(R.drawable.favorit_video);
        } else {
          button.setImageResource(R.drawable.non_favorit_video);
        }
        // All favorite icons share one listener, which finds its row through the view hierarchy
        // rather than by position.
        button.setOnClickListener(favoritClickListener);
        result = true;
      } else if (view.getId() == R.id.video_entry_content && cursor instanceof VideoChangesCursor && view instanceof TextView) {
        VideoChangesCursor changes = (VideoChangesCursor) cursor;
        TextView content  = (TextView) view;
        // The shortened description from getContent is rendered as HTML.
        content.setText(Html.fromHtml(changes.getContent()));
        result = true;
      }
      
      if (!result) {
        result = super.setViewValue(view, cursor, columnIndex);
      }
      return result;
    }
    
  }

  private class ViewChangesServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      ViewChanges.this.service = IRemoteFeedUpdater.Stub.asInterface(service);
      
      try {
        // The videos are fetched on a worker thread; the result is posted to the handler, which
        // was created in onCreate, so the adapter is updated on that thread.
        new Thread() {

          @Override
          public void run() {
            final Video[] videos = getVideos();
            handler.post(new Runnable() {

              @Override
              public void run() {
                cursor.setVideos(videos);
                adapter.notifyDataSetChanged();
                try {
                  // Exceptions are ignored here, as they are in onSaveInstanceState.
                  removeDialog(ID_DIALOG_LOAD_DATA);
                } catch (Exception ignore) {
                }
              }});
          }
        }.start();

        // Marks the item watched right after starting the load, not after the videos arrive.
        ViewChanges.this.service.setVideoWatched(item.getId());
      } catch (RemoteException e) {
        Log.e("youtube", "Remote problems.", e);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      ViewChanges.this.service = null;
    }
  };
}
