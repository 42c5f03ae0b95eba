/*
 * Builds the unit rows for one conversion type from two parallel string-array resources, full
 * names and short symbols, and shows each row with its name, its current result text and its
 * symbol. The list is filled once in the constructor and exposed through getUnits, so callers can
 * set results on the beans and then refresh the adapter.
 */
package com.ixlenia.constellation.education.tools.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlenia.constellation.education.tools.bean.UnitBean;
import com.ixlenia.constellation.education.tools.bean.UnitConvertType;

import java.util.ArrayList;
import java.util.List;

import weightloss.constellation.education.tools.R;

public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

    private Context context;

    private List<UnitBean> units;

    public UnitAdapter(Context context, UnitConvertType type) {
        this.context = context;

        this.units = new ArrayList<>();

        loadUnits(context, type);
    }

    private void loadUnits(Context context, UnitConvertType type) {
        // Both ids start at 0; a type with no case below keeps them at 0, which the check further
        // down turns into an empty list.
        int longArray = 0;
        int shortArray = 0;

        switch (type) {
            case LENGTH:
                longArray = R.array.length;
                shortArray = R.array.length_short;
                break;

            case WEIGHT:
                longArray = R.array.weight;
                shortArray = R.array.weight_short;
                break;

            case VOLUME:
                longArray = R.array.volume;
                shortArray = R.array.volume_short;
                break;

            case TIME:
                longArray = R.array.time;
                shortArray = R.array.time_short;
                break;
        }

        if (longArray != 0) {
            String[] longUnits = context.getResources().getStringArray(longArray);
            String[] shortUnits = context.getResources().getStringArray(shortArray);

            // The loop runs over the long array, so the short array needs at least as many
            // entries; names pair by index, for example the third full name gets the third short
            // name.
            for (int i = 0; i < longUnits.length; ++i) {
                UnitBean unit = new UnitBean();
                unit.setLongUnit(longUnits[i]);
                unit.setShortUnit(shortUnits[i]);
                units.add(unit);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.unit_list_item, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UnitViewHolder holder, final int position) {
        holder.longName.setText(units.get(position).getLongUnit());
        // The result comes straight from the bean, so whatever text was last set there appears on
        // the next bind.
        holder.resultText.setText(units.get(position).getResult());
        holder.shortName.setText(units.get(position).getShortUnit());
        // Marks the holder as not recyclable, so RecyclerView keeps it instead of returning it to
        // the pool to show another row.
        holder.setIsRecyclable(false);
    }

    @Override
    public int getItemCount() {
        return units == null ? 0 : units.size();
    }

    public List<UnitBean> getUnits() {
        return units;
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder {

        public TextView longName;

        public TextView resultText;

        public TextView shortName;

        public UnitViewHolder(View itemView) {
            super(itemView);

            longName = itemView.findViewById(R.id.unit_long);
            resultText = itemView.findViewById(R.id.unit_result);
            shortName = itemView.findViewById(R.id.unit_short);
        }
    }
}
