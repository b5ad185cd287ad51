/*
 * Runs fight uploads and passes their progress to UI listeners. upload stores the last
 * description, topic and files, then sends them through one RequestPublishHandler as the logged-in
 * user. The callback turns a success body into a Fight for every OnUploadedListener, reports
 * failures to OnErrorListener, and forwards start and progress. reUpload resends the stored
 * values, so it relies on an earlier upload call.
 */
package com.priravex.vs.api;

import android.content.Context;

import com.priravex.vs.common.MyApplication;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.ui.OnErrorListener;
import com.priravex.vs.ui.OnLoadingListener;
import com.priravex.vs.ui.OnUploadStartListener;
import com.priravex.vs.ui.OnUploadedListener;
import com.priravex.vs.util.MyLog;

import java.io.File;
import java.util.Map;

public class UploadManager {
    /**
     * Created lazily by getInstance; the constructor is public too, so separate instances can
     * exist beside it.
     */
    private static UploadManager manager;
    private Context mContext;
    private String mDesc, mTopicUUID;
    private File mImage, mVideo;
    private RequestPublishHandler mHandler;
    private static final String TAG = "UploadManager";

    public UploadManager(Context context) {
        super();
        mContext = context;
        mHandler = new RequestPublishHandler(context);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public synchronized static UploadManager getInstance(Context context) {
        if (manager == null) {
            manager = new UploadManager(context);
        }
        return manager;
    }

    /**
     * Saves the arguments before sending so that reUpload can repeat the same request.
     */
    public void upload(String desc, String topicUUID, File image, File video) {
        mDesc = desc;
        mTopicUUID = topicUUID;
        mImage = image;
        mVideo = video;
        upload();
    }

    private void upload() {
        // The user is looked up on each send, so a retry uses whoever is logged in at that time.
        UserInfo userInfo = LoginManager.getInstance(mContext).getUserInfo();
        mHandler.submit(userInfo.getUuid(), mDesc, mTopicUUID, mImage, mVideo,
                new DataCallBack<Map>() {
                    @Override
                    protected void assembly(Map map) {
                        MyLog.i("ok");
                        // The reply body is copied into a new Fight before any listener sees it.
                        Fight item = new Fight();
                        item.assembly(map);
                        for (OnUploadedListener onUploadedListener : MyApplication
                                .getInstance().getUIListeners(
                                        OnUploadedListener.class)) {
                            onUploadedListener.onUploaded(item);
                        }
                    }

                    @Override
                    protected void fail(String code, String message) {
                        // Every registered error listener gets a text holding both the message and
                        // the code.
                        MyLog.e(TAG, message, code);
                        for (OnErrorListener onErrorListener : MyApplication
                                .getInstance().getUIListeners(
                                        OnErrorListener.class)) {
                            onErrorListener.onError("上传失败,message:" + message
                                    + "code:" + code);
                        }
                    }

                    @Override
                    public void onStart() {
                        // Forwards the start of the request to every OnUploadStartListener.
                        for (OnUploadStartListener onUploadStartListener : MyApplication
                                .getInstance().getUIListeners(
                                        OnUploadStartListener.class)) {
                            onUploadStartListener.onUploadStart();
                        }
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // total, current and isUploading are passed through unchanged to every
                        // OnLoadingListener.
                        for (OnLoadingListener onLoadingListener : MyApplication
                                .getInstance().getUIListeners(
                                        OnLoadingListener.class)) {
                            onLoadingListener.onLoading(total, current,
                                    isUploading);
                        }
                    }
                });
    }

    /**
     * Resends the values stored by the last upload call, with a fresh callback and a fresh user
     * lookup.
     */
    public void reUpload() {
        upload();
    }

}
