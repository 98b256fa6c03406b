/*
 * Shows the palette from ThisUtils.getColors() as swatches, with the first swatch selected. The
 * selected swatch gets a 1dp border, red when the colour is white and white otherwise, so the
 * border stays visible against the swatch.
 */
package com.evvalio.pifu.god.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.util.ThisUtils;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class ColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {
    public ColorAdapter() {
        super(R.layout.item_color, ThisUtils.getColors());
        baseCheckPosition=0;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        QMUIFrameLayout qmuiFrameLayout= holder.getView(R.id.qfl_item);
        qmuiFrameLayout.setBackgroundColor(item);
        // The row is found by looking up the colour value, so which swatch counts as selected
        // depends on how the lookup handles equal values.
        if (getItemPosition(item)==baseCheckPosition){
            // The Integer is unboxed to compare with the int constant, so this tests the colour
            // value, not object identity.
            if (item==Color.WHITE){
                qmuiFrameLayout.setBorderColor(Color.RED);
            }else {
                qmuiFrameLayout.setBorderColor(Color.WHITE);
            }
            qmuiFrameLayout.setBorderWidth(QMUIDisplayHelper.dpToPx(1));
        }else {
            // A view holder may be reused from a selected row, so unselected swatches must set the
            // width back to 0.
            qmuiFrameLayout.setBorderWidth(0);
        }
    }
}
