package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

/**
 * Plain data holder for a user's names, id, profile picture URL, media type and timing fields,
 * with no behaviour.
 */
public class UserSummary
{
  public String fullName;
  public int mediaType;
  public String profilePicUrl;
  public String takenAt;
  public String timeAgo;
  public String userId;
  public String userName;
}
