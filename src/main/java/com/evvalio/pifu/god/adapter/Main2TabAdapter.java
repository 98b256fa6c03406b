/*
 * Each WallpaperModel row shows its title and the first five entries of its data as thumbnails.
 * The data needs at least five entries, or the get calls throw IndexOutOfBoundsException.
 */
package com.evvalio.pifu.god.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.entity.WallpaperModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class Main2TabAdapter extends BaseQuickAdapter<WallpaperModel, BaseViewHolder> {
    public Main2TabAdapter(List<WallpaperModel> data) {
        super(R.layout.item_main2_tab_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WallpaperModel item) {
        holder.setText(R.id.tv_item,item.getTitle());
        QMUIRadiusImageView2 img1=holder.getView(R.id.qiv2_item1);
        QMUIRadiusImageView2 img2=holder.getView(R.id.qiv2_item2);
        QMUIRadiusImageView2 img3=holder.getView(R.id.qiv2_item3);
        QMUIRadiusImageView2 img4=holder.getView(R.id.qiv2_item4);
        QMUIRadiusImageView2 img5=holder.getView(R.id.qiv2_item5);
        // Only the first entry decides the branch for all five. If it ends with ".mp4", every URL
        // has ".mp4" replaced by "_small.gif", so "a/b.mp4" loads "a/b_small.gif" as the preview.
        // A later entry that is not a video is then loaded unchanged.
        if (item.getData().get(0).endsWith(".mp4")){
            Glide.with(getContext()).load(item.getData().get(0).replace(".mp4","_small.gif")).into(img1);
            Glide.with(getContext()).load(item.getData().get(1).replace(".mp4","_small.gif")).into(img2);
            Glide.with(getContext()).load(item.getData().get(2).replace(".mp4","_small.gif")).into(img3);
            Glide.with(getContext()).load(item.getData().get(3).replace(".mp4","_small.gif")).into(img4);
            Glide.with(getContext()).load(item.getData().get(4).replace(".mp4","_small.gif")).into(img5);
        }else {
            // Here no entry is rewritten, so even a later ".mp4" entry is passed to Glide as it
            // stands.
            Glide.with(getContext()).load(item.getData().get(0)).into(img1);
            Glide.with(getContext()).load(item.getData().get(1)).into(img2);
            Glide.with(getContext()).load(item.getData().get(2)).into(img3);
            Glide.with(getContext()).load(item.getData().get(3)).into(img4);
            Glide.with(getContext()).load(item.getData().get(4)).into(img5);
        }
    }
}
