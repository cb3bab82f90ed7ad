/*
 * Stand-in for Umeng share (not served): a shared image, from a drawable resource or a file,
 * given to the receiving app as a content address.
 */
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UMImage {
    private final Uri uri;

    public UMImage(Context context, int resId) {
        uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    public UMImage(Context context, File file) {
        uri = Uri.fromFile(file);
    }

    public Uri asUri() {
        return uri;
    }
}
