/*
 * Shows three grids of three columns, each holding the first three records of one JSON asset, plus
 * three more-buttons. A tap only records the choice, either the button in mView or the record in
 * mItem, and then calls showVideoAd. fragmentAdClose later posts the navigation: a button opens
 * MoreActivity for its category, and otherwise the record's movUrl goes to ShowActivity. Both
 * fields are reset afterwards, so a later fragmentAdClose with no new tap does nothing.
 */
package com.evvalio.pifu.god.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.activity.MoreActivity;
import com.evvalio.pifu.god.activity.ShowActivity;
import com.evvalio.pifu.god.ad.AdFragment;
import com.evvalio.pifu.god.adapter.HomeDongTaiAdapter;
import com.evvalio.pifu.god.decoration.GridSpaceItemDecoration;
import com.evvalio.pifu.god.entity.DongTaiBiZhiModel;
import com.evvalio.pifu.god.util.AssetsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class DongTaiFragment  extends AdFragment {
    @BindView(R.id.newList)
    RecyclerView newList;
    @BindView(R.id.starsList)
    RecyclerView starsList;
    @BindView(R.id.carList)
    RecyclerView carList;
    /**
     * The pending more-button. fragmentAdClose checks it before mItem, so it wins when both are
     * set.
     */
    private View mView;
    private DongTaiBiZhiModel mItem;

    protected int getLayoutId() {
        return R.layout.fragment_dongtai;
    }

    protected void init() {
        super.init();
        initNew();
        initStars();
        initCar();
    }

    @OnClick({R.id.newMore, R.id.starsMore, R.id.carMore})
    public void onClick(View view) {
        // mItem is not cleared here; because the button check comes first, a pending record is
        // dropped in favour of the button.
        mView = view;
        showVideoAd();
    }


    private void initCar() {
        // subList(0, 3) needs at least three parsed records. Fewer make it throw
        // IndexOutOfBoundsException, and a null parse result throws NullPointerException. The
        // sublist is a view backed by the parsed list.
        List<DongTaiBiZhiModel> data = getData("太空人").subList(0, 3);
        HomeDongTaiAdapter adapter = new HomeDongTaiAdapter(data);
        carList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The span count given to the decoration must match the layout manager's three columns.
        carList.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 12)));
        carList.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // i is the position in this adapter's three-item data, so only records 0 to 2 can ever
            // be selected.
            mItem = adapter.getItem(i);
            showVideoAd();
        });
    }

    private void initStars() {
        List<DongTaiBiZhiModel> data = getData("古风").subList(0, 3);
        HomeDongTaiAdapter adapter = new HomeDongTaiAdapter(data);
        starsList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        starsList.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 12)));
        starsList.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            mItem = adapter.getItem(i);
            showVideoAd();
        });
    }

    private void initNew() {
        List<DongTaiBiZhiModel> data = getData("精选").subList(0, 3);
        HomeDongTaiAdapter adapter = new HomeDongTaiAdapter(data);
        newList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        newList.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(getContext(), 12), QMUIDisplayHelper.dp2px(getContext(), 12)));
        newList.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            mItem = adapter.getItem(i);
            showVideoAd();
        });
    }

    private List<DongTaiBiZhiModel> getData(String fileName) {
        // The file name is placed inside the asset path; for example "精选" becomes json/精选.json,
        // and the same names are passed to MoreActivity in fragmentAdClose.
        String json = AssetsUtils.getText(mActivity, "json/" + fileName + ".json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List element type that erasure would drop, so
        // Gson builds DongTaiBiZhiModel objects rather than generic maps.
        List<DongTaiBiZhiModel> list = gson.fromJson(json, new TypeToken<List<DongTaiBiZhiModel>>() {
        }.getType());
        return list;
    }


    @Override
    protected void fragmentAdClose() {
        super.fragmentAdClose();
        // Posting to the list's queue runs the navigation on the main thread after this method
        // returns.
        newList.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null) {
                    // Each button id maps to the same category name its grid loaded; the value 1
                    // is passed to MoreActivity unchanged.
                    switch (mView.getId()) {
                        case R.id.carMore:
                            MoreActivity.start(getContext(), "太空人",1);
                            break;
                        case R.id.newMore:
                            MoreActivity.start(getContext(), "精选",1);
                            break;
                        case R.id.starsMore:
                            MoreActivity.start(getContext(), "古风",1);
                            break;
                    }
                } else {
                    if (mItem!=null){
                        ShowActivity.show(getContext(),mItem.getMovUrl());
                    }
                }
                // Both selections are cleared whatever branch ran, so each tap leads to at most
                // one navigation.
                mItem = null;
                mView = null;
            }
        });
    }
}
