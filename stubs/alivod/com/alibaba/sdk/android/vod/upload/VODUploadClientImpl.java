// Stand-in for Aliyun VOD upload's client. Upload contract (the API stand-in serves it): for each
// added file, onUploadStarted runs on the main thread and must call setUploadAuthAndAddress; then the
// file's raw bytes are POSTed (Content-Type application/octet-stream, fixed length) to UploadAddress,
// an http(s) URL, with header "X-Upload-Auth: <UploadAuth>". A 2xx reply's body text is the video id
// (when empty, the last path segment of UploadAddress is). Progress, success, finish and failure are
// reported on the main thread; files go one after another on one worker thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class VODUploadClientImpl implements VODUploadClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> queue = new ArrayList<>();
    private final Map<UploadFileInfo, String[]> auths = new ConcurrentHashMap<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        auths.put(info, new String[]{uploadAuth, uploadAddress});
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        queue.add(new UploadFileInfo(filePath, vodInfo));
    }

    /** Transcoding belongs to the VOD service, which is not here; the id is accepted. */
    @Override
    public void setTemplateGroupId(String templateGroupId) {
    }

    @Override
    public void start() {
        List<UploadFileInfo> files = new ArrayList<>(queue);
        queue.clear();
        new Thread(() -> {
            for (UploadFileInfo info : files) upload(info);
        }).start();
    }

    private void upload(UploadFileInfo info) {
        try {
            CountDownLatch started = new CountDownLatch(1);
            main.post(() -> {
                callback.onUploadStarted(info);
                started.countDown();
            });
            started.await(60, TimeUnit.SECONDS);
            String[] auth = auths.get(info);
            if (auth == null) {
                fail(info, "NoUploadAuth", "setUploadAuthAndAddress was not called");
                return;
            }
            File file = new File(info.getFilePath());
            long total = file.length();
            HttpURLConnection c = (HttpURLConnection) new URL(auth[1]).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(total);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            c.setRequestProperty("X-Upload-Auth", auth[0]);
            try (InputStream in = new FileInputStream(file); OutputStream out = c.getOutputStream()) {
                byte[] buf = new byte[256 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    long done = sent += n;
                    main.post(() -> callback.onUploadProgress(info, done, total));
                }
            }
            int status = c.getResponseCode();
            if (status / 100 != 2) {
                fail(info, String.valueOf(status), c.getResponseMessage());
                return;
            }
            String body = read(c.getInputStream()).trim();
            String path = new URL(auth[1]).getPath();
            String videoId = body.isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : body;
            main.post(() -> {
                callback.onUploadSucceed(info);
                callback.onUploadFinished(info, new VodUploadResult(videoId));
            });
        } catch (Exception e) {
            fail(info, e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
        }
    }

    private void fail(UploadFileInfo info, String code, String message) {
        main.post(() -> callback.onUploadFailed(info, code, message));
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) b.write(buf, 0, n);
            return b.toString("UTF-8");
        }
    }
}
