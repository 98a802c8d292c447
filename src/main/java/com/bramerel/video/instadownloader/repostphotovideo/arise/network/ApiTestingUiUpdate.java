/*
 * Runnable posted to the UI thread that passes a stored response string to showResult on the
 * activity of the handler that created it.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

class ApiTestingUiUpdate implements Runnable {
    final ApiTestingResponseHandler handler;
    final String responseBody;

    ApiTestingUiUpdate(ApiTestingResponseHandler apiTestingResponseHandler, String str) {
        this.handler = apiTestingResponseHandler;
        this.responseBody = str;
    }

    @Override
    public void run() {
        this.handler.activity.showResult(this.responseBody);
    }
}
