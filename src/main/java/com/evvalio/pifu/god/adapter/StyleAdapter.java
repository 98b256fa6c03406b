/*
 * Lists text styles and highlights the entry at baseCheckPosition, which starts at 0. With type 0
 * each entry is shown as its text. With any other type each entry is an asset font path, and its
 * typeface is built on a background thread and applied on the main thread.
 */
package com.evvalio.pifu.god.adapter;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evvalio.pifu.god.R;

import java.util.List;

public class StyleAdapter extends BaseCheckPositionAdapter<String, BaseViewHolder> {

    private final int type;

    /**
     * Defaults to type 0, the plain-text mode.
     */
    public StyleAdapter(List<String> data) {
        this(data, 0);
    }

    public StyleAdapter(List<String> data, int type) {
        super(R.layout.item_txt_style, data);
        this.type = type;
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final TextView view = helper.getView(R.id.tv_item);
        final int position = getItemPosition(item);
        // A font that arrives after the row was reused for another entry is not applied.
        view.setTag(item);

        if (type == 0) {
            view.setText(item);
        } else {
            // The first entry in font mode uses the system default typeface without reading any
            // asset.
            if (position == 0) {
                Typeface typeface = Typeface.DEFAULT;
                view.setTypeface(typeface);
            } else {
                // Load the font off the main thread, then apply it on the main thread
                new Thread(() -> {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), item);

                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            // The tag check skips the typeface when the row has been rebound to
                            // another entry before loading finished.
                            if (item.equals(view.getTag())) view.setTypeface(typeface);
                        }
                    }.sendEmptyMessage(0);
                }).start();
            }
        }

        // Evaluated on every bind, so only the row at baseCheckPosition is marked selected.
        view.setSelected(position == baseCheckPosition);
    }
}
