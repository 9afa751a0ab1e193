package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest, and for the Graph server it posts to,
 * which can't be reached here: a post's picture is stored as the next numbered file under
 * files/graph/&lt;graphPath&gt;/ of the application, and the answer comes on the main thread.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath,
                                              JSONObject graphObject, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(post());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /** Stores the posted picture; returns the error, or null when it is stored. */
    private FacebookRequestError post() {
        if (accessToken == null) {
            return new FacebookRequestError("No access token");
        }
        byte[] picture = parameters.getByteArray("picture");
        if (picture == null || picture.length == 0) {
            return new FacebookRequestError("No picture to post");
        }
        File dir = new File(FacebookSdk.applicationContext.getFilesDir(), "graph/" + graphPath);
        dir.mkdirs();
        String[] posted = dir.list();
        File file = new File(dir, String.valueOf(posted == null ? 1 : posted.length + 1));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(picture);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return new FacebookRequestError("Could not store the post: " + e.getMessage());
        }
        return null;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
