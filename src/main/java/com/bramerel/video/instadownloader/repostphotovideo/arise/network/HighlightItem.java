package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

/**
 * One story or highlight item as filled by StoriesResponseCallback and HighlightResponseCallback.
 * The String fields stay null until set.
 */
public class HighlightItem {
    public String displayName;
    public String fullName;
    public String imageUrl;
    public boolean isVideo;
    public String mediaId;
    public String profilePicUrl;
    public String takenAt;
    public String thumbnailUrl;
    public String timeAgo;
    public String userId;
    public String userName;
    public String videoUrl;
}
