/*
 * Has the same logic as JingTaiFragment in a separate class: it shows a grid of three columns of
 * JingTaiBiZhiModel records from the asset that the "type" argument picks, and opens a tapped
 * record's smallUrl in ShowActivity once fragmentAdClose runs. DataFrament creates it with type 2,
 * so it loads json/动物萌宠.json. Instances need the arguments Bundle from getInstance, because
 * initData reads it without a null check.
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

public class JingTaiFragment2 extends AdFragment {
    @BindView(R.id.list)
    RecyclerView list;
    private int mType;
    private JingTaiBiZhiModel mItem;
    private HomeJintaiAdapter mAdapter;

    /**
     * Putting the type in the arguments lets the framework restore it when it recreates the
     * fragment.
     */
    public static JingTaiFragment2 getInstance(int type) {
        JingTaiFragment2 baseFragment = new JingTaiFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        baseFragment.setArguments(bundle);
        return baseFragment;
    }

    protected int getLayoutId() {
        return R.layout.fragment_jingtai;
    }

    protected void init() {
        super.init();
        initData();
    }

    private void initData() {
        // getInt gives 0 when the key is absent. Only 1 to 5 assign mAdapter; for example, 2
        // builds it from json/动物萌宠.json, and other values leave it unset before it is used below.
        mType = getArguments().getInt("type");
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
        // The three columns must match the decoration's span count of 3.
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 12)));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Stores the tapped record for fragmentAdClose, and showVideoAd is called right after.
            mItem = mAdapter.getItem(i);
            showVideoAd();
        });
    }

    private List<JingTaiBiZhiModel> getData(String fileName) {
        String json = AssetsUtils.getText(mActivity, "json/" + fileName + ".json");
        Gson gson = new Gson();
        // The anonymous TypeToken keeps List<JingTaiBiZhiModel> through erasure, so Gson builds
        // model objects rather than maps.
        List<JingTaiBiZhiModel> list = gson.fromJson(json, new TypeToken<List<JingTaiBiZhiModel>>() {
        }.getType());
        return list;
    }

    @Override
    protected void fragmentAdClose() {
        super.fragmentAdClose();
        // The post runs the navigation on the main thread after this callback returns.
        list.post(new Runnable() {
            @Override
            public void run() {
                if (mItem != null) {
                    ShowActivity.show(getContext(), mItem.getSmallUrl());
                }
                // Reset on every run, so a later fragmentAdClose with no new tap opens nothing.
                mItem = null;
            }
        });
    }
}
