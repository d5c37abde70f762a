/*
 * Plugs Glide into the banner library. The path object goes to Glide unchanged, so any source
 * Glide accepts can be shown.
 */
package com.talsaro.xmweipay.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner图片加载器，用Glide加载图片（网络地址或资源）
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The application context ties the load to the app rather than to the calling screen.
        Glide.with(context.getApplicationContext()).load(path).into(imageView);
    }
}
