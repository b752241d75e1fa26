/*
 * Encodes a string in a named charset, falling back to the platform default charset when that name
 * is not supported; data must not be null.
 */
package com.melmemex.arts.common.utils;

import java.io.UnsupportedEncodingException;

public class EncodingUtils {



    @SuppressWarnings("WeakerAccess")
    public static byte[] getBytes(final String data,final String charset) {
        try {
            return data.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // 不支持的编码时使用默认编码
        }
        return data.getBytes();
    }

}
