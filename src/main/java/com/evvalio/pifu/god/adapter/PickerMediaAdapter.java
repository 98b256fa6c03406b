/*
 * Media picker grid. The adapter handles its own item clicks, adding items to or removing them
 * from checkModels up to maxCheckSize, and convert sets each checkbox from that list. Items with
 * flag 1 show an audio icon, and items with flag 0 hide the duration label. Callers read the
 * result with getCheckModels and get a maxPickerPrompt callback when a multi-pick reaches its
 * limit.
 */
package com.evvalio.pifu.god.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    /**
     * Selected items in the order picked; membership is tested with contains, which uses the
     * model's equals.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int maxCheckSize;
    private Listener mListener;

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        // The adapter registers itself as the click listener, so setting another item click
        // listener would stop selection from working.
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 img = holder.getView(R.id.qiv2_item);
        // Flag 1 shows the audio icon centred; any other flag loads the path with Glide, cropped
        // to fill.
        if (item.getFlag() == 1) {
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            img.setImageResource(R.drawable.icon_audio);
        } else {
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(img);
        }
        CheckBox cb = holder.getView(R.id.cb_item);
        cb.clearFocus();
        // Set on every bind because holders are recycled between rows.
        cb.setChecked(checkModels.contains(item));
        TextView tv = holder.getView(R.id.tv_item);
        // Only flag 0 hides the label; flag 1 or any other value shows the duration text.
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel model=getItem(position);
        // A second click on a selected item deselects it, whatever the limit.
        if (checkModels.contains(model)){
            checkModels.remove(model);
            notifyItemChanged(position);
        }else {
            // In single-pick mode a new click replaces the old choice. With item 3 selected,
            // clicking item 7 clears the list, refreshes row 3, adds item 7 and refreshes row 7.
            if (maxCheckSize==1&&checkModels.size()==maxCheckSize){
                int tempPosition= getItemPosition(checkModels.get(0)) ;
                checkModels.clear();
                notifyItemChanged(tempPosition);
                checkModels.add(model);
                notifyItemChanged(position);
            }else {
                // In multi-pick mode at the limit, for example 9 of 9 selected, the click changes
                // nothing and only the listener, if set, is told.
                if (checkModels.size()==maxCheckSize){
                    if (mListener!=null){
                        mListener.maxPickerPrompt();
                    }
                }else {
                    checkModels.add(model);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made by the caller change the adapter's selection too.
     */
    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Called when a click is refused because the selection is full.
     */
    public interface Listener {
        void maxPickerPrompt();
    }
}
