package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

/**
 * One user row as filled by TrayResponseCallback and UsersResponseCallback. The fields stay null
 * until set.
 */
public class MediaItem {
    public String followers;
    public String following;
    public String fullName;
    public String hoursAgo;
    public String postCount;
    public String profilePicUrl;
    public String userId;
    public String userName;
}
