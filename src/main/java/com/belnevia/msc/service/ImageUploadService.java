/*
 * Sends files as multipart posts to an upload endpoint derived from the API URL. The constructor
 * computes that endpoint and a file host once. Each upload method adds a space parameter and the
 * file part, then posts with the async client, except uploadImageSync, which uses the blocking
 * client. Exceptions raised while building or sending a request are passed to the handler's
 * failure callback instead of being thrown.
 */
package com.belnevia.msc.service;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.LogUtil;

import java.io.File;
import java.util.List;

@SuppressWarnings("ALL")
public class ImageUploadService {

    private String PREFIX = null;

    private String host = null;

    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    SyncHttpClient syncHttpClient = new SyncHttpClient();

    public ImageUploadService() {
        initPrefix();
    }

    /**
     * Cuts the API URL at its last slash and derives both addresses from that base. For "a/b/c"
     * the base is "a/b", so PREFIX becomes "a/b/fs/upload" and host becomes "a/b/fs/". PREFIX must
     * be built before "/fs/" is appended to host. A URL with no slash makes substring throw.
     */
    private final void initPrefix() {
        String host = AppUtils.getApiUrl(MscApplication.getInstance());
        this.host = host.substring(0, host.lastIndexOf("/"));
        PREFIX = this.host + "/fs/upload";
        this.host += "/fs/";

        LogUtil.d("ylm", "upload url: " + PREFIX);
    }
    public String getHost(){
        return host;
    }

    /**
     * The avatar goes under the form field "file" with space "avatar"; the other upload methods
     * name the file part after the file itself.
     */
    public void uploadAvatar(File file, ResponseHandlerInterface handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("file", file);
            params.put("space","avatar");
            asyncHttpClient.post(PREFIX, params, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is reported with status 0 and null headers and body.
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    public void uploadImage(File file, String space, ResponseHandlerInterface handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("space",space);
            params.put(file.getName(),file);
            asyncHttpClient.post(PREFIX, params, handler);
        } catch (Exception e) {
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Sends the same request as uploadImage, but through SyncHttpClient, which blocks the calling
     * thread until the request completes.
     */
    public void uploadImageSync(File file, String space, ResponseHandlerInterface handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("space",space);
            params.put(file.getName(),file);
            syncHttpClient.post(PREFIX, params, handler);
        } catch (Exception e) {
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    public void uploadImages(List<File> files, String space, ResponseHandlerInterface handler) {
        try {
            RequestParams params = new RequestParams();
            params.put("space",space);
            for (File file:files){
                params.put(file.getName(), file);
            }

            asyncHttpClient.post(PREFIX, params, handler);
        } catch (Exception e) {
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    public void uploadAudio(File file, ResponseHandlerInterface handler){
        try {
            RequestParams params = new RequestParams();
            params.put("space","msg-audio");
            params.put(file.getName(),file);
            asyncHttpClient.post(PREFIX, params, handler);
        } catch (Exception e) {
            handler.sendFailureMessage(0, null, null, e);
        }
    }
}
