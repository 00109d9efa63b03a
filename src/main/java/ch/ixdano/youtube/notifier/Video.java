package ch.ixdano.youtube.notifier;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a video.
 */
class Video implements Parcelable {

  private String videoId;

  private String title;

  private String content;

  private String thumbnailUrl;

  private String playerUrl;

  private String stream;

  private boolean isNew;

  private boolean isFavorit;

  /**
   * Creates a YT video.
   * 
   * @param videoId The id of the video.
   * @param title The title.
   * @param content The content.
   * @param playerUrl The url to the player to play the video.
   * @param thumbnailUrl The url to the thumbnail of the video.
   * @param stream The url for the video stream.
   */
  public Video(final String videoId, final String title, final String content, final String playerUrl,
      final String thumbnailUrl, final String stream) {
    super();
    this.videoId = videoId;
    this.title = title;
    this.content = content;
    this.playerUrl = playerUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.stream = stream;
    // Newly built videos are neither new nor favorit until set.
    this.isNew = false;
    this.isFavorit = false;
  }

  /**
   * Creates a video from a parcel.
   * 
   * @param source The parcel to read the video from.
   */
  public Video(final Parcel source) {
    this.videoId = source.readString();
    this.title = source.readString();
    this.content = source.readString();
    this.playerUrl = source.readString();
    this.thumbnailUrl = source.readString();
    this.stream = source.readString();
    // Flags travel as the strings "n" (true) and "o" (false); anything other than "n" reads as
    // false.
    this.isNew = "n".equals(source.readString());
    this.isFavorit = "n".equals(source.readString());
  }

  /**
   * @return The id of the video.
   */
  public String getVideoId() {
    return this.videoId;
  }

  /**
   * @return the title
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * @return the content
   */
  public String getContent() {
    return this.content;
  }

  /**
   * @return The url to the player to play the video.
   */
  public String getPlayerUrl() {
    return this.playerUrl;
  }

  /**
   * @return the stream
   */
  public String getStream() {
    return this.stream;
  }

  /**
   * @return the thumbnailUrl
   */
  public String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  /**
   * @return the isNew
   */
  public boolean isNew() {
    return this.isNew;
  }

  /**
   * @param isNew the isNew value to set
   */
  public void setIsNew(final boolean isNew) {
    this.isNew = isNew;
  }

  /**
   * @return The value whether the video is a favorit video.
   */
  public boolean isFavorit() {
    return this.isFavorit;
  }

  /**
   * @param isFavorit The value to set.
   */
  public void setIsFavorit(final boolean isFavorit) {
    this.isFavorit = isFavorit;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(this.videoId);
    dest.writeString(this.title);
    dest.writeString(this.content);
    dest.writeString(this.playerUrl);
    dest.writeString(this.thumbnailUrl);
    dest.writeString(this.stream);
    // Must mirror the read order in Video(Parcel): six strings, then isNew, then isFavorit.
    dest.writeString(this.isNew() ? "n" : "o");
    dest.writeString(this.isFavorit() ? "n" : "o");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parcelable requires a static field with this exact name to rebuild videos from a parcel.
   */
  public static final VideoCreator CREATOR = new VideoCreator();

  static class VideoCreator implements Parcelable.Creator<Video> {

    @Override
    public Video createFromParcel(final Parcel source) {
      return new Video(source);
    }

    @Override
    public Video[] newArray(final int size) {
      return new Video[size];
    }
  }
}
