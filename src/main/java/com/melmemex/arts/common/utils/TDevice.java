/*
 * Builds an ACTION_VIEW intent that hands an APK to the system package installer, choosing a
 * content URI or a plain file URI by the running SDK level.
 */
package com.melmemex.arts.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class TDevice {

    /**
     * Opens the system installer for the APK. From Android 7 the file is shared through the
     * FileProvider "&lt;applicationId&gt;.fileprovider" (manifest, res/xml/file_paths.xml).
     */
    public static void installAPK(Activity activity, File apkFile, String applicationId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starts the installer in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, applicationId + ".fileprovider", apkFile);
            // Without this read grant the installer could not open the content URI it is given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
