/*
 * Adds single selection to BaseQuickAdapter. baseCheckPosition holds the selected index,
 * updateCheckPosition moves it and redraws the old and new rows, and updateCheckData swaps the
 * item at the selected index.
 */
package com.evvalio.pifu.god.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    /**
     * This is 0 by Java default, so row 0 counts as selected unless a subclass sets another value.
     */
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * @param position 要选中的角标
     * @return 成功 true or false
     */
    public boolean updateCheckPosition(int position) {
        // Returns false for the row already selected and for indexes past the end, and leaves the
        // state as it was.
        if (baseCheckPosition == position) {
            return false;
        } else if (position > getItemCount() - 1) {
            return false;
        } else {
            int tempPosition = baseCheckPosition;
            baseCheckPosition = position;
            // Both rows are notified so the old one redraws unselected; moving from 2 to 5
            // refreshes rows 2 and 5.
            notifyItemChanged(tempPosition);
            notifyItemChanged(baseCheckPosition);
            return true;
        }
    }

    public void updateCheckData(T t) {
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, t);
        }
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }
}
