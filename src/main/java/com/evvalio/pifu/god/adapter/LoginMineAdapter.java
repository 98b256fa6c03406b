/*
 * Shows a list of drawable resource ids, setting each one directly as the image of iv_item.
 */
package com.evvalio.pifu.god.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;

import java.util.List;

public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public LoginMineAdapter(List<Integer> models) {
        super(R.layout.login_item_mine, models);

    }

    @Override
    protected void convert(BaseViewHolder holder, Integer i) {
        // Each item must be a valid drawable resource id; it is used as it stands.
        holder.setImageResource(R.id.iv_item,i);
    }
}
