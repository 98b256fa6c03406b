/*
 * Shows a three-column grid of items read from a bundled JSON asset whose file name comes from the
 * title passed in the start intent. Tapping an item opens ShowActivity with that item's movie URL.
 * The top bar gets a back button and the same title, and a small banner ad is shown below the
 * grid.
 */
package com.evvalio.pifu.god.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.ad.AdActivity;
import com.evvalio.pifu.god.adapter.HomeDongTaiAdapter;
import com.evvalio.pifu.god.decoration.GridSpaceItemDecoration;
import com.evvalio.pifu.god.entity.DongTaiBiZhiModel;
import com.evvalio.pifu.god.util.AssetsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

public class MoreActivity extends AdActivity {

    @BindView(R.id.list)
    RecyclerView list;
    private HomeDongTaiAdapter mAdapter;
    /**
     * Used both as the top bar title and as the asset file name, so it must match a file under
     * json/.
     */
    private String mTitle;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    /**
     * Both title and type are stored as extras, but init only reads title back.
     */
    public static void start(Context context, String title, int type) {
        Intent intent = new Intent(context, MoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        // Must be read before initList, because getData builds the asset path from it.
        mTitle = getIntent().getStringExtra("title");
        ImageButton imageButton = topbar.addLeftBackImageButton();
        imageButton.setOnClickListener(v -> finish());
        topbar.setTitle(mTitle);
        initList();
        showSecondPage_SmallBanner(bannerView);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_more;
    }

    private void initList() {
        mAdapter = new HomeDongTaiAdapter(getData(mTitle));
        list.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Three columns with 12dp of spacing both horizontally and vertically, converted to pixels
        // for the current screen density.
        list.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mActivity, 12), QMUIDisplayHelper.dp2px(mActivity, 12)));
        list.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // position indexes the list that getData produced.
            DongTaiBiZhiModel item = mAdapter.getItem(position);
            ShowActivity.show(mActivity, item.getMovUrl());
        });
    }

    private List<DongTaiBiZhiModel> getData(String title) {
        // For a title of "abc", the text is read from the asset "json/abc.json".
        String text = AssetsUtils.getText(mActivity, "json/" + title + ".json");
        // The TypeToken keeps the generic element type, so Gson builds DongTaiBiZhiModel objects
        // rather than generic maps.
        return new Gson().fromJson(text, new TypeToken<List<DongTaiBiZhiModel>>() {
        }.getType());
    }

}
