/*
 * Shows a list of media paths as ViewPager pages: a path ending in ".mp4" becomes a looping video
 * with a cover image, and any other path becomes an image, each with a row of action buttons.
 * Pages that leave the pager go into a pool, and instantiateItem rebinds them through the
 * ViewHolder stored in each page's tag. updatePlayPosition and loadPlay walk the pages currently
 * attached to decide which video runs. Both depend on mContainer, so they must only be called
 * after the first instantiateItem. Whether a path is collected is read from and written to the
 * LitePal store, keyed by path.
 */
package com.evvalio.pifu.god.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evvalio.pifu.god.R;
import com.evvalio.pifu.god.activity.ShowEditActivity;
import com.evvalio.pifu.god.activity.ShowPreviewActivity;
import com.evvalio.pifu.god.entity.CollectionModel;
import com.evvalio.pifu.god.view.CustomVideoView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class ShowAdapter extends PagerAdapter {

    /**
     * Each entry is bound by its suffix alone, and the check is case sensitive, so "clip.MP4" is
     * bound as an image.
     */
    private final List<String> mData;

    /**
     * Holds views detached by destroyItem, reused first-in first-out; it only ever holds views
     * that were inflated earlier, so it never exceeds the number created.
     */
    private final List<View> mViewPool = new ArrayList<>();

    /**
     * Assigned on the first instantiateItem; until then updatePlayPosition and loadPlay would
     * dereference null.
     */
    private ViewGroup mContainer;

    /**
     * Position whose video may play; videos at any other position are paused or left unstarted.
     */
    private int mPlayPosition;

    /**
     * A key is present once that position's video has prepared while it was the play position;
     * only presence is checked, and entries are never removed.
     */
    private final Map<Integer, Boolean> isPrepared = new HashMap<>();

    private OnBtnClickListener mOnBtnClickListener;


    public ShowAdapter(List<String> data, int playPosition) {
        mData = data;
        mPlayPosition = playPosition;
    }

    public ShowAdapter(List<String> data) {
        this(data, 0);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
        // changes to mData are rebound instead of showing stale pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        if (mContainer == null) {
            mContainer = container;
        }

        Context context = mContainer.getContext();
        View item = null;
        // Take the oldest pooled page; its holder is recovered from the tag set in the ViewHolder
        // constructor.
        if (mViewPool.size() > 0) {
            item = mViewPool.get(0);
            mViewPool.remove(0);
        }

        ViewHolder viewHolder;
        if (item == null) {
            item = LayoutInflater.from(context).inflate(R.layout.item_show, container, false);
            viewHolder = new ViewHolder(context, item);
        } else {
            viewHolder = (ViewHolder) item.getTag();
        }
        // Stored before binding because the prepared listener and updatePlayPosition compare this
        // field with mPlayPosition.
        viewHolder.position = position;
        String path = mData.get(position);
        if (path.endsWith(".mp4")) {
            viewHolder.onBindVideo(path);
        } else {
            viewHolder.onBindImage(path);
        }

        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View item = (View) object;
        container.removeView(item);
        // The removed page is pooled rather than dropped so the next instantiateItem skips
        // inflation.
        mViewPool.add(item);
    }

    public void updatePlayPosition(int playPosition) {

        // Re-selecting the current page does nothing, so repeated page-selected callbacks do not
        // restart playback.
        if (playPosition == mPlayPosition) {
            return;
        }

        mPlayPosition = playPosition;

        // Only pages still attached to the container are visited, which is the current page and
        // the neighbours the pager keeps.
        for (int i = 0; i < mContainer.getChildCount(); i++) {

            View item = mContainer.getChildAt(i);
            ViewHolder viewHolder = (ViewHolder) item.getTag();
            String path = mData.get(viewHolder.position);

            if (viewHolder.position == mPlayPosition) {
                if (path.endsWith(".mp4")) {
                    viewHolder.videoPlayer.setVisibility(View.GONE);
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.videoView.start();
                }
            } else {
                // Video pages that are no longer current are paused with the play icon shown, so a
                // later tap or reselection resumes them.
                if (path.endsWith(".mp4")) {
                    viewHolder.videoPlayer.setVisibility(View.VISIBLE);
                    viewHolder.videoView.pause();
                }
            }
        }
    }

    /**
     * If the current video has not prepared yet, this shows the cover and spinner and leaves
     * starting to the prepared listener; otherwise it resumes playback directly.
     */
    public void loadPlay() {
        for (int i = 0; i < mContainer.getChildCount(); i++) {
            View item = mContainer.getChildAt(i);
            ViewHolder viewHolder = (ViewHolder) item.getTag();
            if (viewHolder.position == mPlayPosition && mData.get(mPlayPosition).endsWith(".mp4")) {
                if (!isPrepared.containsKey(mPlayPosition)) {
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                    viewHolder.videoPlayer.setVisibility(View.GONE);
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.videoView.start();
                }
            }
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mOnBtnClickListener = listener;
    }

    public interface OnBtnClickListener {

        void onSetShow(String path);

        void onShare(String path);

        /**
         * Default no-op, so implementers only override it when they react to collection toggles.
         */
        default void onCollectionChange() {

        }

        void onDownload(String path);
    }

    /**
     * An inner class, so its listeners read the adapter's current mPlayPosition, isPrepared and
     * mOnBtnClickListener when they fire rather than when they are bound.
     */
    class ViewHolder {
        Context context;

        int position;

        CustomVideoView videoView;
        ImageView videoPlayer;
        ImageView imageView;
        ProgressBar progressBar;
        QMUIAlphaTextView edit, preview, collection, setShow, share;
        QMUIAlphaImageButton download;

        public ViewHolder(Context context, View itemView) {
            this.context = context;
            videoView = itemView.findViewById(R.id.video_view);
            videoPlayer = itemView.findViewById(R.id.video_view_play);
            imageView = itemView.findViewById(R.id.image_view);
            progressBar = itemView.findViewById(R.id.progress_bar);
            setShow = itemView.findViewById(R.id.qtv_set_show);
            edit = itemView.findViewById(R.id.qtv_edit);
            share = itemView.findViewById(R.id.qtv_share);
            preview = itemView.findViewById(R.id.qtv_preview);
            collection = itemView.findViewById(R.id.qtv_collection);
            download = itemView.findViewById(R.id.qtv_download);

            // The tag is how pooled pages and updatePlayPosition find this holder again.
            itemView.setTag(this);
        }

        private void onBindVideo(String path) {

            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The cover is expected beside the video under the same name, e.g. "v/clip.mp4" loads
            // "v/clip.jpg"; every ".mp4" occurrence in the path is replaced.
            String imagePath = path.replace(".mp4", ".jpg");

            Glide.with(context)
                    .load(imagePath)
                    .into(imageView);

            videoView.setVideoPath(path);
            // Preparation is asynchronous, so autoplay happens only if this page is still the play
            // position when it finishes; otherwise the cover stays up until loadPlay or
            // updatePlayPosition runs.
            videoView.setOnPreparedListener(mp -> {
                progressBar.setVisibility(View.GONE);
                if (mPlayPosition == position) {
                    imageView.setVisibility(View.GONE);
                    videoView.start();
                    isPrepared.put(position, true);
                }
            });
            // Restarting from zero on completion makes each video loop.
            videoView.setOnCompletionListener(mp -> {
                videoView.seekTo(0);
                videoView.start();
            });
            // A tap toggles playback, and the play icon is shown only while paused.
            videoView.setOnClickListener(v -> {
                if (videoView.isPlaying()) {
                    videoPlayer.setVisibility(View.VISIBLE);
                    videoView.pause();
                } else {
                    videoPlayer.setVisibility(View.GONE);
                    videoView.start();
                }
            });

            txtBtnListener(path);
        }

        private void onBindImage(String path) {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Both callbacks return false so Glide still delivers the result or error to
            // imageView; they only hide the spinner and report failure.
            Glide.with(context)
                    .load(path)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "加载图片失败！", Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);

            txtBtnListener(path);
        }

        /**
         * Called on every bind, so a reused page's buttons are replaced with listeners that
         * capture the new path.
         */
        private void txtBtnListener(String path) {
            setShow.setOnClickListener(v -> {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onSetShow(path);
                }
            });
            edit.setOnClickListener(v -> ShowEditActivity.show(context, path, 1));
            preview.setOnClickListener(v -> ShowPreviewActivity.show(context, path));

            // 显示收藏状态
            setCollection(LitePal
                    .where("path=?", path)
                    .findFirst(CollectionModel.class) != null);

            // The store is queried again on each click, so the toggle follows the saved state even
            // if another page changed it; removal deletes every row with this path.
            collection.setOnClickListener(v -> {
                boolean isCollected = LitePal
                        .where("path=?", path)
                        .findFirst(CollectionModel.class) != null;
                if (!isCollected) {
                    CollectionModel collectionModel = new CollectionModel();
                    collectionModel.setPath(path);
                    collectionModel.save();
                    setCollection(true);
                } else {
                    LitePal.deleteAll(CollectionModel.class, "path=?", path);
                    setCollection(false);
                }
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onCollectionChange();
                }
            });
            download.setOnClickListener(v -> {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onDownload(path);
                }
            });
            share.setOnClickListener(v -> {
                if (mOnBtnClickListener != null) {
                    mOnBtnClickListener.onShare(path);
                }
            });
        }

        /**
         * setCompoundDrawables draws with the bounds as given, so they are set to the drawable's
         * minimum size first; the icon appears above the label.
         */
        private void setCollection(boolean isCollected) {
            Drawable drawable;
            if (isCollected) {
                drawable = ContextCompat.getDrawable(context, R.mipmap.collect_ture_icon);
            } else {
                drawable = ContextCompat.getDrawable(context, R.mipmap.collect_icon);
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collection.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }
}
