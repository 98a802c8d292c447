package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

/**
 * The "arise.server" setting: unset, every URL stays as written (the real hosts); set to a server such as
 * "http://127.0.0.1:8089", https://HOST/path is sent to that server as &lt;server&gt;/HOST/path.
 */
public class ServerSetting {
    public static String url(String url) {
        String server = System.getProperty("arise.server");
        return server == null ? url : url.trim().replaceFirst("^https://", server + "/");
    }
}
