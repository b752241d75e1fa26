// Stand-in for OkGo 3's FileCallback: saves the response body into a file.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {

    /** Least time between two progress reports, as OkGo does. */
    private static final long REFRESH_TIME = 300;

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        // A null destFileDir or destFileName throws here and ends in onError. OkGo instead falls
        // back to a default download folder and a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        ResponseBody body = response.body();
        Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        long lastReport = System.currentTimeMillis();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                long now = System.currentTimeMillis();
                if (now - lastReport >= REFRESH_TIME) {
                    lastReport = now;
                    report(progress);
                }
            }
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
        }
        report(progress);
        return file;
    }

    private void report(Progress progress) {
        Progress copy = new Progress();
        copy.currentSize = progress.currentSize;
        copy.totalSize = progress.totalSize;
        copy.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
        OkGo.getInstance().getDelivery().post(() -> downloadProgress(copy));
    }
}
