/*
 * Shows one category of static wallpapers as a three-column grid, parsed from a JSON asset chosen
 * by the type argument. A tap stores the tapped item in mItem and calls showVideoAd.
 * fragmentAdClose then opens ShowActivity with that item's small URL and clears mItem. Instances
 * must come from getInstance, so that initData finds the type in the arguments.
 */
package com.evvalio.pifu.god.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.activity.ShowActivity;
import com.evvalio.pifu.god.ad.AdFragment;
import com.evvalio.pifu.god.adapter.HomeJintaiAdapter;
import com.evvalio.pifu.god.decoration.GridSpaceItemDecoration;
import com.evvalio.pifu.god.entity.JingTaiBiZhiModel;
import com.evvalio.pifu.god.util.AssetsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class JingTaiFragment3 extends AdFragment {

    @BindView(R.id.list)
    RecyclerView list;
    private HomeJintaiAdapter mAdapter;
    private int mType;
    private JingTaiBiZhiModel mItem;

    /**
     * The type goes into the arguments bundle, which Android keeps when it re-creates the
     * fragment; initData reads it back under the same key.
     */
    public static JingTaiFragment3 getInstance(int type) {
        JingTaiFragment3 fragment = new JingTaiFragment3();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jingtai;
    }

    @Override
    protected void init() {
        super.init();
        initData();
    }

    private void initData() {
        mType = getArguments().getInt("type");
        // Types 1 to 5 each pick one file under json/ in the assets, for example type 4 loads
        // json/黄昏.json.
        switch (mType) {
            case 1:
                mAdapter = new HomeJintaiAdapter(getData("冰凉夏日"));
                break;
            case 2:
                mAdapter = new HomeJintaiAdapter(getData("动物萌宠"));
                break;
            case 3:
                mAdapter = new HomeJintaiAdapter(getData("黑暗少女风"));
                break;
            case 4:
                mAdapter = new HomeJintaiAdapter(getData("黄昏"));
                break;
            case 5:
                mAdapter = new HomeJintaiAdapter(getData("手绘插画"));
                break;
        }
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The decoration gets the same column count of 3 as the layout manager, and both gaps of
        // 12 dp are converted to pixels so the spacing scales with screen density.
        list.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 12)));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // mItem carries the tapped entry over to fragmentAdClose; a second tap before then
            // replaces it.
            mItem = mAdapter.getItem(position);
            showVideoAd();
        });
    }

    private List<JingTaiBiZhiModel> getData(String name) {
        // Reads the whole asset as one string, which Gson parses as a JSON array. The anonymous
        // TypeToken subclass keeps the generic list type that erasure would otherwise drop.
        String text = AssetsUtils.getText(mActivity, "json/" + name + ".json");
        Gson gson = new Gson();
        List<JingTaiBiZhiModel> list = gson.fromJson(text, new TypeToken<List<JingTaiBiZhiModel>>() {
        }.getType());
        return list;
    }

    @Override
    protected void fragmentAdClose() {
        super.fragmentAdClose();
        // Posting to the list's queue delays the launch until the current callback has returned.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (mItem != null) {
                    ShowActivity.show(getContext(), mItem.getSmallUrl());
                }
                // mItem is cleared either way, so a later close without a new tap opens nothing.
                mItem = null;
            }
        });
    }
}
