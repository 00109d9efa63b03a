/*
 * Fetches video metadata over HTTP as JSON and turns it into Video objects. getYoutubeContent
 * downloads a URL and parses the body. getVideoData appends a field selector to a video URL, calls
 * getYoutubeContent, and picks the title, description, player URL and first thumbnail out of the
 * response. parseString and parseDate read text values stored under a "$t" key. Failures in the
 * two fetch methods are logged and reported as null rather than thrown.
 */
package ch.ixdano.youtube.notifier;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeHandler {

  private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
  
  /**
   * Returns null when the response has no entity, or when the request, the reading or the parsing
   * throws.
   */
  public static JSONObject getYoutubeContent(String url) {
    try {
      HttpClient httpclient = new DefaultHttpClient();
      HttpGet get = new HttpGet(url);
      HttpResponse response = httpclient.execute(get);
      HttpEntity entity = response.getEntity();
      if (entity != null) {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            entity.getContent(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line = in.readLine();
        // Lines are joined without separators, which does not matter for JSON, where line breaks
        // are only whitespace between tokens.
        while (line != null) {
          sb.append(line);
          line = in.readLine();
        }
        in.close();
        httpclient.getConnectionManager().shutdown();
        return new JSONObject(sb.toString());
      }
    } catch (Exception e) {
      Log.e("youtube", "Problems getting user information of url: " + url, e);
    }
    return null;
  }

  public static Video getVideoData(String videoId, String stream) {
    // The id must be a full feed URL without its own query string, because the query is appended
    // after "?".
    String url = videoId + "?fields=title,content,media:group(media:thumbnail,media:player)&alt=json";
    try {
      JSONObject video = getYoutubeContent(url);
      if (video != null) {
        JSONObject entry = video.getJSONObject("entry");
        String title = parseString(entry, "title");
        String content = parseString(entry, "content");
        
        JSONObject media = entry.getJSONObject("media$group");
        JSONArray playerUrl = media.getJSONArray("media$player");
        if (playerUrl.length() == 0) {
          Log.e("youtube", "No player for url: " + url);
          return null;
        }
        // Only the first player and the first thumbnail entry are used; an empty list for either
        // one drops the video.
        String player = playerUrl.getJSONObject(0).getString("url");
        
        JSONArray thumbUrl = media.getJSONArray("media$thumbnail");
        if (thumbUrl.length() == 0) {
          Log.e("youtube", "No thumbnail for url: " + url);
          return null;
        }
        String thumb = thumbUrl.getJSONObject(0).getString("url");
        
        return new Video(videoId, title, content, player, thumb, stream);
      }
    } catch (JSONException e) {
      Log.e("youtube", "Problems getting video information of url: " + url, e);
    }
    return null;
  }

  public static Date parseDate(JSONObject object, String name) throws JSONException {
    String dateText = parseString(object, name);
    // Parsing with a ParsePosition yields null instead of throwing when the text does not match
    // the pattern.
    return DATE_FORMAT.parse(dateText, new ParsePosition(0));
  }

  public static String parseString(JSONObject object, String name) throws JSONException {
    // Text values are wrapped in an object, as in {"title": {"$t": "..."}}; a missing key throws
    // JSONException.
    return object.getJSONObject(name).getString("$t");
  }

}
