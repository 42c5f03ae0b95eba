/*
 * Shows the horoscope items held by the repository singleton as rows with an icon, a name and a
 * date. The adapter takes the item list once at construction but asks the repository for the count
 * on every call, so that list and that count must stay in step. Each view holder remembers the
 * item and position it was last bound to, and a tap on the row hands both to the listener set on
 * the adapter. A touch listener marks the icon selected while a finger is down on the row.
 */
package com.ixlenia.constellation.education.tools.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlenia.constellation.education.tools.horoscope.HoroscopeItem;
import com.ixlenia.constellation.education.tools.horoscope.HoroscopeRepository;

import java.util.ArrayList;

import weightloss.constellation.education.tools.R;

public class HoroscopeAdapter extends RecyclerView.Adapter<HoroscopeAdapter.HoroscopeViewHolder> {

    private ArrayList<HoroscopeItem> horoscopes;

    private OnHoroscopeClickListener clickListener;

    private final LayoutInflater inflater;

    public HoroscopeAdapter(Activity activity) {
        inflater = activity.getLayoutInflater();
        horoscopes = HoroscopeRepository.getInstance().getItems();
    }

    @Override
    public HoroscopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recyler_item_comp, parent, false);
        return new HoroscopeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HoroscopeViewHolder holder, int position) {
        holder.bind(horoscopes.get(position), position);
    }

    @Override
    public int getItemCount() {
        // This count must not exceed the size of the list taken in the constructor, or
        // get(position) in onBindViewHolder throws.
        return HoroscopeRepository.getInstance().getCount();
    }

    public void setOnHoroscopeClickListener(OnHoroscopeClickListener listener) {
        clickListener = listener;
    }

    public interface OnHoroscopeClickListener {
        void onHoroscopeClick(HoroscopeItem horoscope, HoroscopeAdapter.HoroscopeViewHolder holder, int position);
    }

    public class HoroscopeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private View     itemView;
            private ImageView icon;
            private TextView  nameText;
            private TextView  dateText;

            private HoroscopeItem horoscope;
            private int           position;

            public HoroscopeViewHolder(View itemView) {
                super(itemView);

                this.itemView = itemView;
                // The holder itself handles the row's click and reports whatever item and position
                // bind last stored.
                this.itemView.setOnClickListener(this);
                icon = itemView.findViewById(R.id.iv_item_comp);
                nameText = itemView.findViewById(R.id.tv_name_item_comp);
                dateText = itemView.findViewById(R.id.tv_date_item_comp);
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                icon.setSelected(true);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                icon.setSelected(false);
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the row still gets it
                        // and the click listener fires on release; the icon's selected state only
                        // mirrors the press.
                        return false;
                    }
                });
            }

            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (HoroscopeAdapter.this.clickListener != null) {
                    HoroscopeAdapter.this.clickListener.onHoroscopeClick(horoscope, HoroscopeViewHolder.this, position);
                }
            }

            /**
             * Runs on every bind and replaces the stored item and position that later clicks
             * report.
             */
            private void bind(HoroscopeItem horoscope, int position) {
                this.horoscope = horoscope;
                this.position = position;

                icon.setImageResource(horoscope.getIconRes());
                nameText.setText(horoscope.getName());
                dateText.setText(horoscope.getDate());
            }
        }
}
