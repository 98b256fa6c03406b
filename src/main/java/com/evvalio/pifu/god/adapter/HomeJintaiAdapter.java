/*
 * Lists static wallpaper entries as thumbnails. For each row, Glide loads the model's small URL
 * into the img view and shows the launcher icon until the image arrives.
 */
package com.evvalio.pifu.god.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.entity.JingTaiBiZhiModel;

import java.util.List;

public class HomeJintaiAdapter extends BaseQuickAdapter<JingTaiBiZhiModel, BaseViewHolder> {

    public HomeJintaiAdapter(List<JingTaiBiZhiModel> models) {
        super(R.layout.item_bizhi, models);
    }

    @Override
    protected void convert(BaseViewHolder holder, JingTaiBiZhiModel model) {
        // Glide shows the placeholder while loading and then replaces it with the loaded image.
        Glide.with(getContext())
                .load(model.getSmallUrl())
                .placeholder(R.mipmap.ic_launcher)
                .into((ImageView) holder.findView(R.id.img));
    }
}
