/*
 * Lists skin items, choosing layout and behaviour from each bean's type code. Types 0, 1 and 2 use
 * the skin layout with a picture, a blur overlay and a selection mark; type 2 shows the mark only
 * when its name matches the skin saved in the skin preferences, and types 1 and 2 record a usage
 * event on every bind. Type 3 uses the ad layout and moves the bean's ad view into the row, and
 * its close button removes the first list entry if that entry is an ad. The nested decoration pads
 * every item the same way.
 */
package com.ixlenia.constellation.education.tools.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cootek.business.bbase;
import com.ixlenia.constellation.education.tools.bean.SkinBean;
import com.ixlenia.constellation.education.tools.g.SkinHelper;

import java.util.ArrayList;
import java.util.List;

import weightloss.constellation.education.tools.R;

public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {

    protected Context context;

    protected List<SkinBean> skins;

    private OnSkinClickListener clickListener;

    public SkinAdapter(Context context, List<SkinBean> skins) {
        this.context = context;

        this.skins = skins == null ? new ArrayList<SkinBean>() : skins;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean type is the view type, so a holder is only rebound to items of its own type,
        // and the skin branches never touch an ad holder's null picture fields.
        return skins.get(position).getType();
    }

    @Override
    public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 3 is the ad row; every other value inflates the skin row.
        if(viewType==3){//AD
            view = LayoutInflater.from(context).inflate(R.layout.skin_ad_item, parent, false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.skin_item, parent, false);
        }
        return new SkinViewHolder(view,viewType);
    }

    @Override
    public void onBindViewHolder(final SkinViewHolder holder, final int position) {

        // A tap reports the holder and the position captured at this bind.
        if(skins.get(position).getType()!=3) {//no click listener for the ad item
            holder.skinPicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSkinClick(holder, position);
                    }
                }
            });
        }

        switch (skins.get(position).getType()){
            case 0:
                holder.skinPicture.setImageDrawable(skins.get(position).getImage());
                break;
            case 1:
                holder.skinPicture.setImageDrawable(skins.get(position).getImage());
                // Type 1 sets both overlays visible with no branch that hides them; this holds
                // because holders of this view type are only rebound to type 1 items.
                holder.blurView.setVisibility(View.VISIBLE);
                holder.selectedMark.setVisibility(View.VISIBLE);
                bbase.usage().record("more_skin_show", SkinHelper.instance.mapSkinDisplayName(skins.get(position).getSkinName()));
                break;
            case 2:
                holder.skinPicture.setImageDrawable(skins.get(position).getImage());
                // Read on every bind, so after the saved skin changes, a full rebind moves the
                // mark to the new current skin.
                String currentSkinName = skin.support.utils.SkinPreference.getInstance().getSkinName();
                if (currentSkinName.equals(skins.get(position).getSkinName())){
                    holder.selectedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedMark.setVisibility(View.GONE);
                }
                bbase.usage().record("more_skin_show", SkinHelper.instance.mapSkinDisplayName(skins.get(position).getSkinName()));
                break;

            case 3:
                // Index 0 puts the ad view first in the container's drawing order, beneath any
                // later children. A rebind first takes it out of the container that holds it.
                View adView = skins.get(position).getAdView();
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                holder.adContainer.addView(adView,0);
                holder.closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check looks at index 0, not at this row's position, so the button
                        // only removes an ad that sits first in the list; notifyDataSetChanged
                        // then rebinds every row.
                        if(skins.get(0).getType()==3){
                            skins.remove(0);
                            notifyDataSetChanged();
                        }
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        return skins == null ? 0 : skins.size();
    }

    /**
     * Copies the argument before clearing, so passing this adapter's own list keeps its contents;
     * a null argument changes nothing, and callers must notify the adapter themselves.
     */
    public void updateSkins(List<SkinBean> skins) {
        if (this.skins != null && skins != null) {
            List<SkinBean> skinsClone = new ArrayList<>(skins);
            this.skins.clear();
            this.skins.addAll(skinsClone);
           }
    }

    public void setOnSkinClickListener(OnSkinClickListener listener) {
        this.clickListener = listener;
    }

    public class SkinViewHolder extends RecyclerView.ViewHolder {

        public ImageView skinPicture;
        public ImageView blurView;
        public ImageView selectedMark;

        public FrameLayout adContainer;
        public ImageView closeButton;

        /**
         * Only the views of the given type are looked up; the other type's fields stay null.
         */
        public SkinViewHolder(View itemView,int viewType) {
            super(itemView);

            if(viewType==3){//ad
                adContainer = itemView.findViewById(R.id.content);
                closeButton = itemView.findViewById(R.id.close);
            }else{
                skinPicture = itemView.findViewById(R.id.pic_skin);
                blurView = itemView.findViewById(R.id.blur);
                selectedMark = itemView.findViewById(R.id.current_choise);
            }


        }

    }

    public interface OnSkinClickListener {

        void onSkinClick(SkinViewHolder holder, int position);
    }

    /**
     * Item Decoration of skins list.
     */
    public static class SkinItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpace;

        private int bottomSpace;

        public SkinItemDecoration(int horizontalSpace, int bottomSpace) {
            this.horizontalSpace = horizontalSpace;

            this.bottomSpace = bottomSpace;
        }

        /**
         * Every item gets the same left, right and bottom spacing and no top spacing, whatever its
         * position.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontalSpace;

            outRect.right = horizontalSpace;

            outRect.bottom = bottomSpace;
        }
    }
}
