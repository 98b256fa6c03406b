/*
 * Lists dynamic wallpaper entries as thumbnails. For each row, Glide loads the model's small URL
 * into the img view and shows the launcher icon until the image arrives.
 */
package com.evvalio.pifu.god.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.entity.DongTaiBiZhiModel;

import java.util.List;

public class HomeDongTaiAdapter extends BaseQuickAdapter<DongTaiBiZhiModel, BaseViewHolder> {
    public HomeDongTaiAdapter(List<DongTaiBiZhiModel> models) {
        super(R.layout.item_bizhi, models);
    }

    @Override
    protected void convert(BaseViewHolder holder, DongTaiBiZhiModel model) {
        // The adapter's own context is used, so loads follow the lifecycle of the screen holding
        // the list.
        Glide.with(getContext())
                .load(model.getSmallUrl())
                .placeholder(R.mipmap.ic_launcher)
                .into((ImageView) holder.findView(R.id.img));
    }
}
