/*
 * Wraps four existing views into one name input. It shows a name and an icon, keeps a male/female
 * flag shown by the sex image, and routes focus to the ball view. Tapping the sex image toggles
 * the flag and then calls the listener given to bind.
 */
package com.ixlenia.constellation.education.tools.horoscope;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weightloss.constellation.education.tools.R;

public class NameInputView {
    private boolean male;
    private String name;
    private View.OnClickListener clickListener;
    private TextView nameView;
    private ImageView iconView;
    private ImageView sexView;
    private View ballView;

    public NameInputView(TextView nameText, ImageView iconImage, ImageView sexImage, View ballView) {
        nameView = nameText;
        iconView = iconImage;
        sexView = sexImage;
        this.ballView = ballView;
        // The flag and image change before the listener runs; until bind sets a listener, taps
        // only toggle.
        sexImage.setOnClickListener(view -> {
            setMale(!male);
            if (clickListener != null) {
                clickListener.onClick(view);
            }
        });
    }

    public void bind(String name, int iconRes, boolean male, View.OnClickListener listener) {
        setName(name);
        setIconRes(iconRes);
        setMale(male);
        clickListener = listener;
    }

    public void setName(String name) {
        this.name = name;
        nameView.setText(name);
    }

    public void setIconRes(int res) {
        iconView.setImageResource(res);
    }

    public void setMale(boolean male) {
        this.male = male;
        sexView.setImageResource(male ? R.mipmap.icon_man : R.mipmap.icon_girl);
    }

    public String getName() {
        return name;
    }

    public void requestFocus() {
        ballView.requestFocus();
    }

    public boolean isFocused() {
        return ballView.isFocused();
    }

    /**
     * True both for null, before any setName, and for "".
     */
    public boolean isNameEmpty() {
        return TextUtils.isEmpty(name);
    }

    /**
     * Looks up the four children by id; a child of the wrong type fails the cast with
     * ClassCastException.
     */
    public static NameInputView fromView(View view) {
        return new NameInputView(
                (TextView) view.findViewById(R.id.tv_comp_name),
                (ImageView) view.findViewById(R.id.iv_comp_input_icon),
                (ImageView) view.findViewById(R.id.iv_comp_input_sex),
                view.findViewById(R.id.iv_ball_comp_input)
        );
    }
}
