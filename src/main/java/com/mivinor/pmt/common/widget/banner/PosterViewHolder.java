/*
 * Holds a banner page whose root view must be a SimpleDraweeView, since itemView is cast to it.
 */
package com.mivinor.pmt.common.widget.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class PosterViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView imageView;

    public PosterViewHolder(View itemView) {
        super(itemView);
        imageView = (SimpleDraweeView) itemView;
    }
}
