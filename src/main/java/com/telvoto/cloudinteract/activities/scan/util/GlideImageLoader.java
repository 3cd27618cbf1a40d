/*
 * Adapts Glide to the gallery library's ImageLoader, loading a local file path into a GFImageView
 * at the requested size, with the given drawable as placeholder and error image.
 */
package com.telvoto.cloudinteract.activities.scan.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.ImageLoader;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.telvoto.cloudinteract.R;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
        RequestOptions options = new RequestOptions();
        // The later diskCacheStrategy(NONE) replaces AUTOMATIC, so together with skipMemoryCache
        // each load rereads the file.
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(defaultDrawable).error(defaultDrawable)
                .override(width, height).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        // The target keeps Glide's Request under a keyed view tag, so Glide can still find and
        // cancel an earlier load on a reused view.
        Glide.with(activity).load("file://" + path).apply(options).into(new ImageViewTarget<Drawable>(imageView) {
            @Override
            protected void setResource(Drawable resource) {
                imageView.setImageDrawable(resource);
            }

            @Override
            public void setRequest(Request request) {
                imageView.setTag(R.id.adapter_item_tag_key, request);
            }

            @Override
            public Request getRequest() {
                return (Request) imageView.getTag(R.id.adapter_item_tag_key);
            }
        });

    }

    /**
     * These loads skip Glide's memory cache.
     */
    @Override
    public void clearMemoryCache() {

    }
}
