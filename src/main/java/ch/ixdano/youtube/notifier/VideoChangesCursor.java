/*
 * Exposes an in-memory array of Video objects as a read-only cursor, so a list adapter can bind
 * them by column name. The cursor position selects the array element, and each getter reads that
 * element's fields. Column indexes are fixed constants that follow the order returned by
 * getColumnNames. The row id is simply the position. setVideos swaps the whole array, and callers
 * must then refresh their adapter.
 */
package ch.ixdano.youtube.notifier;

import android.database.AbstractCursor;
import android.util.Log;

public class VideoChangesCursor extends AbstractCursor {
  
  public static final String FAVORIT = "favorit";
  public static final String STREAM = "stream";
  public static final String NEW = "new";
  public static final String VIDEO_ID = "videoId";
  
  private Video[] videos;
  
  public VideoChangesCursor(Video[] videos) {
    this.videos = videos;
  }
  
  public void setVideos(Video[] videos) {
    this.videos = videos;
  }
  
  @Override
  public String[] getColumnNames() {
    // This order must match the *_COLUMN indexes below, because getColumnIndex resolves a name to
    // its position in this array.
    return new String[]{ID, TITLE, CONTENT, THUMBNAIL, STREAM, FAVORIT, NEW, VIDEO_ID};
  }

  @Override
  public int getCount() {
    return videos.length;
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
    if (column == ID_COLUMN) {
      // Ids run from 0 to count-1 and change meaning whenever setVideos replaces the array.
      return getPosition();
    }

    Log.e("youtube", "Unsupported int column request: " + column);
    return 0;
  }

  @Override
  public long getLong(int column) {
    // Only the id column has a numeric value; every other column logs an error and yields 0.
    return getInt(column);
  }

  @Override
  public short getShort(int column) {
    Log.e("youtube", "Unsupported short column request: " + column);
    return 0;
  }

  @Override
  public String getString(int column) {
    String result = null;
    if (column == ID_COLUMN) {
      result = "" + getInt(column);
    } else if (column == TITLE_COLUMN) {
      result = videos[getPosition()].getTitle();
    } else if (column == CONTENT_COLUMN) {
      // Goes through getContent, so the bound text is the shortened description rather than the
      // full one.
      result = getContent();
    } else if (column == THUMBNAIL_COLUMN) {
      result = videos[getPosition()].getThumbnailUrl();
    } else if (column == STREAM_COLUMN) {
      result = videos[getPosition()].getStream();
    } else if (column == NEW_COLUMN) {
      // Flags are returned as the text "true" or "false".
      result = "" + isNew();
    } else if (column == FAVORIT_COLUMN) {
      result = "" + isFavorit();
    } else if (column == VIDEO_ID_COLUMN) {
      result = videos[getPosition()].getVideoId();
    } else {
      Log.e("youtube", "Unsupported string column request: " + column);
    }
    return result;
  }

  public String getPlayerUrl(int pos) {
    return videos[pos].getPlayerUrl();
  }
  
  public Video getVideoById(String videoId) {
    // Linear scan that returns the first match, or null when no video has that id.
    for (Video video : videos) {
      if (video.getVideoId().equals(videoId)) {
        return video;
      }
    }
    return null;
  }

  @Override
  public boolean isNull(int column) {
    // Every column reports non-null, even when getString returns null for an unknown column.
    return false;
  }
  
  public boolean isNew() {
    return videos[getPosition()].isNew();
  }
  
  public boolean isFavorit() {
    return videos[getPosition()].isFavorit();
  }

  private static final int ID_COLUMN = 0;
  private static final String ID = "_id";

  private static final int TITLE_COLUMN = 1;
  public static final String TITLE = "title";
  
  private static final int CONTENT_COLUMN = 2;
  public static final String CONTENT = "content";
  
  private static final int THUMBNAIL_COLUMN = 3;
  public static final String THUMBNAIL = "thumbnail";
  private static final int STREAM_COLUMN = 4;
  private static final int FAVORIT_COLUMN = 5;
  private static final int NEW_COLUMN = 6;
  private static final int VIDEO_ID_COLUMN = 7;

  /**
   * Example: a 200-character text whose last space at or before index 145 sits at 140 becomes its
   * first 140 characters plus " ...". When there is no space after index 0, the cut falls at 145.
   */
  public String getContent() {
    String result = videos[getPosition()].getContent();
    int maxlength = 150;
    
    // shorten long descriptions at a word boundary
    if (result.length() > maxlength) {
      int pos = result.lastIndexOf(' ', maxlength - 5);
      if (pos <= 0) {
        pos = maxlength - 5;
      }
      result = result.substring(0, pos) + " ...";
    }
    return result;
  }

  public Video getVideo() {
    return videos[getPosition()];
  }

}
