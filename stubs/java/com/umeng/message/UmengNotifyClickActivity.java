// Stand-in for Umeng push's UmengNotifyClickActivity: the activity a push click opens; nothing delivers pushes here.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {

    /** Called with the push's intent (extra "body") when a push is clicked. */
    public void onMessage(Intent intent) {
    }
}
