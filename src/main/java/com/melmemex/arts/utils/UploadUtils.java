package com.melmemex.arts.utils;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.melmemex.arts.AppContext;
import com.melmemex.arts.common.utils.log.KLog;

import java.io.File;
import java.util.UUID;

/**
 * Puts files into Aliyun OSS. Settings (system properties): oss.endpoint, oss.bucket,
 * oss.accessKeyId, oss.accessKeySecret.
 */
public class UploadUtils {

    /**
     * Placeholders: the code names no storage of its own.
     */
    private static final String DEFAULT_ENDPOINT = "https://oss.example.com";
    private static final String DEFAULT_BUCKET = "arts-app";

    private static final UploadUtils INSTANCE = new UploadUtils();

    private UploadUtils() {
    }

    public static UploadUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Uploads the file and returns its public URL, waiting for the upload to finish (the request
     * itself runs on the SDK's own thread). Returns "" when the upload fails.
     */
    public String upload(File file) {
        // The properties are read on every call, so a change takes effect on the next upload.
        String endpoint = System.getProperty("oss.endpoint", DEFAULT_ENDPOINT);
        String bucket = System.getProperty("oss.bucket", DEFAULT_BUCKET);
        OSSPlainTextAKSKCredentialProvider credentials = new OSSPlainTextAKSKCredentialProvider(
                System.getProperty("oss.accessKeyId", ""), System.getProperty("oss.accessKeySecret", ""));
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // the extension stays: callers tell videos from images by it
        String objectKey = "app/" + UUID.randomUUID().toString().replace("-", "")
                + (dot >= 0 ? name.substring(dot) : "");
        try {
            OSSClient oss = new OSSClient(AppContext.context(), endpoint, credentials);
            // Blocks until the upload is done, so do not call this on the main thread.
            oss.putObject(new PutObjectRequest(bucket, objectKey, file.getAbsolutePath()));
            // The URL is built without a signature, so it is readable only if the bucket allows
            // public reads.
            return oss.presignPublicObjectURL(bucket, objectKey);
        } catch (Exception e) {
            // Any exception, including runtime ones, ends as "" for the caller.
            KLog.e("upload failed: " + e);
            return "";
        }
    }
}
