package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

/**
 * One post or IGTV item as filled by FeedsResponseHandler and IgtvResponseHandler. The String
 * fields stay null until set.
 */
public class FeedItem {
    public String fullName;
    public String imageUrl;
    public String mediaPk;
    public int mediaType;
    public String profileName;
    public String profilePicUrl;
    public String takenAt;
    public String thumbnailUrl;
    public String timeAgo;
    public String title;
    public String userPk;
    public String username;
    public String videoUrl;
}
