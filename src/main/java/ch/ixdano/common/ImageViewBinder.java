package ch.ixdano.common;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements a binding from a {@link Cursor} only for all {@link ImageView}s,
 * which contain urls and not IDs. These images are loaded from the Internet
 * and are shown after loading them completely. 
 */
public class ImageViewBinder implements SimpleCursorAdapter.ViewBinder {
  
  /** Caches the loaded drawables. */
  private Map<String, Drawable> cache;
  
  /** Handler for updating the {@link ImageView}s after possibly long loading. */
  private Handler handler;
  
// ------------------------------------------------------------------------------
// Constructor
// ------------------------------------------------------------------------------
  
  /**
   * Creates a new instance of an {@link ImageViewBinder}, which associates
   * a {@link Handler}.
   * 
   * @param handler Handler for updating the {@link ImageView}s.
   */
  public ImageViewBinder(Handler handler) {
    this.handler = handler;
    // The cache is never evicted, so it holds every image loaded for the life of this binder. It is
    // synchronized, because the loading threads write it while the UI thread reads it.
    this.cache = Collections.synchronizedMap(new HashMap<String, Drawable>());
  }
  
// ------------------------------------------------------------------------------
// ViewBinder interface
// ------------------------------------------------------------------------------
  
  @Override
  public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
    boolean result = false;
    if (view instanceof ImageView) {
      ImageView imageView = (ImageView)view;
      // The column value is taken as a URL for every ImageView this binder receives.
      String url = cursor.getString(columnIndex);
      // The view remembers the URL it was bound to last, so a late download for an earlier row
      // leaves a recycled view alone.
      imageView.setTag(url);
      Drawable drawable = cache.get(url);
      if (drawable != null) {
        imageView.setImageDrawable(drawable);
      } else {
        // The old image is cleared first so that a recycled view does not show a stale picture
        // while loading.
        imageView.setImageDrawable(null);
        // The cache is checked without locking, so two rows with the same URL can start two
        // downloads.
        LoadDrawableThread loadThread = new LoadDrawableThread(url, imageView);
        loadThread.start();
      }
      result = true;
    }
    return result;
  }
  
// ------------------------------------------------------------------------------
// Downloading image thread
// ------------------------------------------------------------------------------  

  /**
   * Loads the {@link Drawable} from the given url in a thread and stores
   * the image into the image view, if it has been loaded.
   */
  private class LoadDrawableThread extends Thread {
    
    private String url;
    
    private ImageView imageView;
    
    /**
     * Creates a new {@link LoadDrawableThread} with the given url and 
     * {@link ImageView}.
     * 
     * @param url Url, where the drawable is located.
     * @param imageView Image view, where the downloaded picture should be set.
     */
    public LoadDrawableThread (String url, ImageView imageView) {
      this.url = url;
      this.imageView = imageView;
    }
    
    @Override
    public void run() {
      final Drawable drawable = loadDrawable(url);
      // A failed download stores null, and because the lookup treats null as a miss, that URL is
      // fetched again on the next bind.
      cache.put(url, drawable);
      
      // As we are currently not in the UI thread, we have to redirect calling
      // the setImageDrawable method to the thread, which the ImageView
      // belongs to.
      handler.post(new Runnable() {

        @Override
        public void run() {
          // If the view was recycled for another row in the meantime, it keeps that row's image:
          // only the bind that started this download still holds this very URL string as tag.
          if (imageView.getTag() == url) {
            imageView.setImageDrawable(drawable);
          }
        }
        
      });
    }

    /**
     * Loads a {@link Drawable} from the internet. If this fails, <code>null</code>
     * is returned.
     * 
     * @param url Url string to load.
     * @return Downloaded drawable or null.
     */
    private Drawable loadDrawable(String url) {
      Drawable drawable;
      try {
        InputStream is = (InputStream) new URL(url).getContent();
        drawable = Drawable.createFromStream(is, url);
        is.close();
      } catch (Exception e) {
        Log.e("common", "Problems loading image from web: " + url, e);
        drawable = null;
      }
      return drawable;
    }
  }
}
