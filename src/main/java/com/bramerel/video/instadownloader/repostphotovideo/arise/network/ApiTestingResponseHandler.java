/*
 * Reads the body of an OkHttp call made from ApiTestingAct once and prints it. When the body
 * parses as a JSON object, it also prints each element of its tray array or, failing that, of its
 * items array. Whatever the parse result, the raw body then goes to the activity's showResult on
 * the UI thread through ApiTestingUiUpdate.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.ApiTestingAct;

import okhttp3.Response;

import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiTestingResponseHandler implements okhttp3.Callback {

    public ApiTestingAct activity;
    public ApiTestingResponseHandler(ApiTestingAct act){
        activity =act;

    }
    @Override
    public void onFailure(okhttp3.Call call, IOException iOException) {

    }

    @Override
    public void onResponse(okhttp3.Call call, Response response) throws IOException {
        // string() consumes the body, so the text is kept in displayString for both the JSON parse
        // and the UI update.
        String displayString = response.body().string();
        response.body().close();
        PrintStream printStream = System.out;
        StringBuilder sb = new StringBuilder();
        sb.append(displayString);
        printStream.println(sb.toString());

        try {
            JSONObject jSONObject = new JSONObject(displayString);
            // tray takes precedence, so a body that has both keys only has its tray elements
            // printed.
            if (jSONObject.has("tray")) {
                JSONArray jSONArray = jSONObject.getJSONArray("tray");
                PrintStream printStream2 = System.out;
                StringBuilder sb2 = new StringBuilder();
                sb2.append("tray array length ");
                sb2.append(jSONArray.length());
                printStream2.println(sb2.toString());
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                    PrintStream printStream3 = System.out;
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(" this is tray element");
                    sb3.append(i);
                    sb3.append("   ");
                    sb3.append(jSONObject3.toString());
                    printStream3.println(sb3.toString());
                }
            } else if(jSONObject.has("items")){
                JSONArray itemsArray = jSONObject.getJSONArray("items");
                for(int i=0;i<itemsArray.length();i++){
                    System.out.println("this is items "+i+" :"+itemsArray.getJSONObject(i).toString(2));
                }

            }

        } catch (JSONException e) {
            // A body that is not a JSON object only prints the stack trace, and control still
            // reaches the UI update below.
            e.printStackTrace();
        }
        ApiTestingAct act = activity;
        act.runOnUiThread(new ApiTestingUiUpdate(this,displayString));

    }
}
