/*
 * Image loading in one place, so every image gets the same placeholder and error picture.
 */
package com.alrira.lswl.util;

import android.content.Context;
import android.widget.ImageView;

import com.alrira.lswl.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public class GlideUtils {
    /**
     * Shows the placeholder until, and unless, the picture at url loads.
     */
    public static void loadImage(Context context, String url, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        // m_pic1 serves as both placeholder and error image, so a failed load looks the same as
        // one still in progress.
        Glide.with(context).load(url).placeholder(R.mipmap.m_pic1).error(R.mipmap.m_pic1).listener(listener).into(imageView);
    }
}
