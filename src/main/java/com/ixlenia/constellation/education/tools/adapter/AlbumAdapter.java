package com.ixlenia.constellation.education.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixlenia.constellation.education.tools.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

import weightloss.constellation.education.tools.R;

/**
 * Grid adapter for picture paths. Cells are square, and the given number of columns share the
 * screen width.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    protected Context context;

    protected List<String> pictures;

    private int itemSize;

    private OnAlbumClickListener clickListener;

    public AlbumAdapter(Context context, List<String> pictures, int columns) {
        this.context = context;

        // A null list becomes an empty one, so later calls need no null checks. A non-null list is
        // kept as the same object, so updatePictures also changes the caller's list.
        this.pictures = pictures == null ? new ArrayList<String>() : pictures;

        // The cell side is the screen width minus 66dp, divided by the columns with integer
        // division. For example, a screen 1080px wide at density 3 gives (1080 - 198) / 3 = 294px
        // for three columns.
        this.itemSize = (AndroidUtils.instance.getScreenWidth(context) - AndroidUtils.instance.dpToPx(context, 66.0F)) / columns;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AlbumViewHolder holder, final int position) {
        holder.picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAlbumClick(holder, position, pictures.get(position));
                }
            }
        });

        // Width and height are both set to the same side before loading, so the override below
        // asks Glide for a square image at the cell size.
        ViewGroup.LayoutParams layoutParams = holder.picture.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;

        Glide.with(holder.picture.getContext())
                .load(pictures.get(position)) // 用于指定要加载图片的地址，String 类型。
                .override(layoutParams.width, layoutParams.height)  // 指定图片的尺寸，可以把每张不同的图片都统一大小
                .fitCenter()
                .into(holder.picture); // 用于指定图片最终展示的位置。
    }

    @Override
    public int getItemCount() {
        return pictures == null ? 0 : pictures.size();
    }

    public void updatePictures(List<String> pictures) {
        // A null argument leaves the current pictures as they are. No change notification is sent
        // from here. The copy lets callers pass this adapter's own list, which clear() would empty.
        if (this.pictures != null && pictures != null) {
            List<String> picturesClone = new ArrayList<>(pictures);
            this.pictures.clear();
            this.pictures.addAll(picturesClone);
        }
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.clickListener = listener;
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ImageView picture;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.pic_album);
        }
    }

    public interface OnAlbumClickListener {

        /**
         * Click on album picture.
         *
         * @param holder The view holder of the picture.
         * @param position The position of picture.
         * @param picPath The path of the picture.
         */
        void onAlbumClick(AlbumViewHolder holder, int position, String picPath);
    }
}
