/*
 * Shows a row of unit-category tabs, taking each label and icon from the parallel static resource
 * tables by position and each selected flag from a list of booleans whose size sets the tab count.
 * The holder's select method moves the mark by setting the new flag, clearing the flag at the
 * remembered position and rebinding both rows. Every bind also logs a show event named after the
 * matching conversion type.
 */
package com.ixlenia.constellation.education.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.core.Analytics;
import com.ixlenia.constellation.education.tools.bean.UnitConvertType;

import java.util.ArrayList;
import java.util.List;

import weightloss.constellation.education.tools.R;

public class UnitTabAdapter extends RecyclerView.Adapter<UnitTabAdapter.UnitTabViewHolder> {

    /**
     * Indexed by adapter position together with icons, so both tables must keep the same order and
     * hold at least as many entries as the selections list.
     */
    public static final int[] names = {
            R.string.length,
            R.string.weight,
            R.string.volume,
            R.string.time,
            R.string.currency,
            R.string.temperature,
            R.string.area,
            R.string.presure,
            R.string.cloth
    };

    public static final int[] icons = {
            R.mipmap.tab_length,
            R.mipmap.tab_weight,
            R.mipmap.tab_volume,
            R.mipmap.tab_time,
            R.mipmap.tab_currency,
            R.mipmap.tab_temp,
            R.mipmap.tab_area,
            R.mipmap.tab_presure,
            R.mipmap.tab_cloth};

    public static boolean[] selected = {
            true, false, false, false, false, false, false, false, false};

    private Context context;

    private List<Boolean> selections;

    private OnUnitTabClickListener clickListener;

    /**
     * Starts at 0, so the list given to the constructor is expected to have its selected flag at
     * index 0.
     */
    private int selectedPosition;

    public UnitTabAdapter(Context context, List<Boolean> selections) {
        this.context = context;

        this.selections = selections == null ? new ArrayList<Boolean>() : selections;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public UnitTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.unit_tab_item, parent, false);
        return new UnitTabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UnitTabViewHolder holder, final int position) {

        holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onUnitTabClick(holder, position);
                }
            }
        });

        holder.label.setText(context.getResources().getString(names[position]));
        holder.icon.setImageResource(icons[position]);

        // Only the first tab shows the leading spacer.
        if (position == 0) {
            holder.leftSpace.setVisibility(View.VISIBLE);
        } else {
            holder.leftSpace.setVisibility(View.GONE);
        }

        holder.updateSelected(position);


        // The position also indexes the conversion type enum, so the enum needs at least as many
        // constants as there are tabs; the event fires on every bind, including the rebinds that
        // select causes.
        Analytics.logEvent("unit_tag_show", UnitConvertType.values()[position].name().toLowerCase());


    }

    @Override
    public int getItemCount() {
        return selections == null ? 0 : selections.size();
    }

    public void setOnUnitTabClickListener(OnUnitTabClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnUnitTabClickListener {
        void onUnitTabClick(UnitTabViewHolder holder, int position);
    }

    public class UnitTabViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout content;

        public ImageView icon;

        public TextView label;

        public View leftSpace;

        public UnitTabViewHolder(View itemView) {
            super(itemView);

            content = itemView.findViewById(R.id.unit_tab_content);
            icon = itemView.findViewById(R.id.unit_icon);
            label = itemView.findViewById(R.id.unit_text);
            leftSpace = itemView.findViewById(R.id.left_space);
        }

        /**
         * For example, with tab 0 selected, select(2) sets index 2 true and refreshes it, sets
         * index 0 false and refreshes it, then remembers 2; calling select(2) again does nothing.
         */
        public void select(int position) {
            if (position != selectedPosition) {
                selections.set(position, true);
                notifyItemChanged(position);
                selections.set(selectedPosition, false);
                notifyItemChanged(selectedPosition);

                selectedPosition = position;
            }
        }

        /**
         * The flag list drives the selected state of the whole tab content, not just the icon.
         */
        public void updateSelected(int position) {
            content.setSelected(selections.get(position));
        }
    }
}
