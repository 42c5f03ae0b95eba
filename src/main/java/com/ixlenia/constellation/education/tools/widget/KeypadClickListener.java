/*
 * Wires a calculator keypad found inside a given view to a FullListener. The constructor maps each
 * key id to a ToolCard holding the key's id, its ImageView and a text, and it registers itself as
 * click listener on every key view it found. onClick sorts the clicked id into digits, backspace,
 * equals and the remaining keys, and calls the matching callback. Only digit keys send their
 * card's text.
 */
package com.ixlenia.constellation.education.tools.widget;

import android.view.View;
import android.widget.ImageView;

import weightloss.constellation.education.tools.R;
import com.ixlenia.constellation.education.tools.card.ToolCard;
import com.ixlenia.constellation.education.tools.listener.FullListener;

import java.util.HashMap;

public final class KeypadClickListener implements View.OnClickListener {

    private final FullListener callback;
    /**
     * Maps each R id to its card. onClick reads it only for the ten digit keys.
     */
    private HashMap<Integer, ToolCard> buttons;

    /**
     * With a null view, or an id missing from the layout, a card gets a null icon and that key is
     * never wired. Every card is still stored.
     */
    public KeypadClickListener(View view, FullListener callback){
        this.callback = callback;
        buttons = new HashMap<>();
        buttons.clear();
        // These ids are the ones onClick compares against, so both places must use the same R
        // constants.
        buttons.put(R.id.button_0,new ToolCard(R.id.button_0,view != null ? (ImageView)view.findViewById(R.id.button_0) : null, "0"));
        buttons.put(R.id.button_1,new ToolCard(R.id.button_1,view != null ? (ImageView)view.findViewById(R.id.button_1) : null, "1"));
        buttons.put(R.id.button_2,new ToolCard(R.id.button_2,view != null ? (ImageView)view.findViewById(R.id.button_2) : null, "2"));
        buttons.put(R.id.button_3,new ToolCard(R.id.button_3,view != null ? (ImageView)view.findViewById(R.id.button_3) : null, "3"));
        buttons.put(R.id.button_4,new ToolCard(R.id.button_4,view != null ? (ImageView)view.findViewById(R.id.button_4) : null, "4"));
        buttons.put(R.id.button_5,new ToolCard(R.id.button_5,view != null ? (ImageView)view.findViewById(R.id.button_5) : null, "5"));
        buttons.put(R.id.button_6,new ToolCard(R.id.button_6,view != null ? (ImageView)view.findViewById(R.id.button_6) : null, "6"));
        buttons.put(R.id.button_7,new ToolCard(R.id.button_7,view != null ? (ImageView)view.findViewById(R.id.button_7) : null, "7"));
        buttons.put(R.id.button_8,new ToolCard(R.id.button_8,view != null ? (ImageView)view.findViewById(R.id.button_8) : null, "8"));
        buttons.put(R.id.button_9,new ToolCard(R.id.button_9,view != null ? (ImageView)view.findViewById(R.id.button_9) : null, "9"));

        // The backspace card's text is '%', but onClick calls onBackspace for this id and never
        // reads the text. Divide and multiply use the ÷ and × characters, while skin, percent,
        // clear and equal carry null text.
        buttons.put(R.id.button_backspace,new ToolCard(R.id.button_backspace,view != null ? (ImageView)view.findViewById(R.id.button_backspace) : null, String.valueOf('%')));
        buttons.put(R.id.button_point,new ToolCard(R.id.button_point,view != null ? (ImageView)view.findViewById(R.id.button_point) : null, String.valueOf('.')));
        buttons.put(R.id.button_plus,new ToolCard(R.id.button_plus,view != null ? (ImageView)view.findViewById(R.id.button_plus) : null, String.valueOf('+')));
        buttons.put(R.id.button_divide,new ToolCard(R.id.button_divide,view != null ? (ImageView)view.findViewById(R.id.button_divide) : null, String.valueOf('\u00F7')));
        buttons.put(R.id.button_multiply,new ToolCard(R.id.button_multiply,view != null ? (ImageView)view.findViewById(R.id.button_multiply) : null, String.valueOf('\u00D7')));
        buttons.put(R.id.button_minus,new ToolCard(R.id.button_minus,view != null ? (ImageView)view.findViewById(R.id.button_minus) : null, String.valueOf('-')));
        buttons.put(R.id.button_skin,new ToolCard(R.id.button_skin,view != null ? (ImageView)view.findViewById(R.id.button_skin) : null, null));

        buttons.put(R.id.button_percent,new ToolCard(R.id.button_percent,view != null ? (ImageView)view.findViewById(R.id.button_percent) : null, null));
        buttons.put(R.id.button_clear,new ToolCard(R.id.button_clear,view != null ? (ImageView)view.findViewById(R.id.button_clear) : null, null));
        buttons.put(R.id.button_equal,new ToolCard(R.id.button_equal,view != null ? (ImageView)view.findViewById(R.id.button_equal) : null, null));

        // Only keys whose view was found get this listener. The HashMap's order does not matter
        // here because every card is handled the same way.
        for (ToolCard toolCard : buttons.values() ){
            ImageView icon = toolCard.getIcon();
            if (null != icon) {
                icon.setOnClickListener(this);
            }
        }
    }

    /**
     * With a null callback every click is ignored.
     */
    @Override
    public void onClick(View v) {
        if (null != callback) {
            // Boxed so a null view gives a null id. Each comparison below with an int R constant
            // unboxes viewId, so values are compared, not references.
            Integer viewId = v != null ? v.getId() : null;
            // digit keys pass their text on; the other keys trigger their own callbacks
            if (null != viewId && ((viewId == R.id.button_0)
                    || (viewId == R.id.button_1)
                    || (viewId == R.id.button_2)
                    || (viewId == R.id.button_3)
                    || (viewId == R.id.button_4)
                    || (viewId == R.id.button_5)
                    || (viewId == R.id.button_6)
                    || (viewId == R.id.button_7)
                    || (viewId == R.id.button_8)
                    || (viewId == R.id.button_9))){
                // For example, tapping button_7 finds the card built with "7" and sends
                // onResult("7"). A digit id missing from the map sends nothing.
                if (buttons.containsKey(v.getId())) {
                    ToolCard toolCard = buttons.get(v.getId());
                    if (null != toolCard) {
                        callback.onResult(toolCard.getText());
                    }
                }
            }else {
                // Backspace and equals each have their own callback, and the null check keeps
                // unboxing a null id from throwing.
                if (null != viewId && (viewId == R.id.button_backspace)) {
                    callback.onBackspace();
                } else if (null != viewId && (viewId == R.id.button_equal)) {
                    callback.onEquals();
                } else if (null != viewId && ((viewId == R.id.button_skin)
                            || (viewId == R.id.button_clear)
                            || (viewId == R.id.button_point)
                            || (viewId == R.id.button_percent)
                            || (viewId == R.id.button_plus)
                            || (viewId == R.id.button_minus)
                            || (viewId == R.id.button_multiply)
                            || (viewId == R.id.button_divide))) {
                    // All these keys share onOtherKey, so the callback cannot tell them apart. An
                    // id outside every list here does nothing.
                    callback.onOtherKey();
                }
            }
        }
    }
}
