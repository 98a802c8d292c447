/*
 * Holds one tray entry's id, cover link, owner pk and title.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

public class TrayItem {
    public String coverUrl;
    public String id;
    public String title;
    public String userPk;
}
