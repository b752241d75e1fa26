// Stand-in for OkGo 3's Progress: how far a download has come.
package com.lzy.okgo.model;

public class Progress {

    /** Share done, 0..1. */
    public float fraction;
    /** Bytes done so far. */
    public long currentSize;
    /** Total bytes, -1 when the server does not say. */
    public long totalSize;
}
