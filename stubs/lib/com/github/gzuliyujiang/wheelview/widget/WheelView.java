// Stand-in for WheelView (com.github.gzuliyujiang.wheelview.widget.WheelView): the platform's
// NumberPicker showing each item's text; currentPosition is the index of the chosen item.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

public class WheelView extends NumberPicker {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data) {
        String[] items = new String[data.size()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(data.get(i));
        // Cleared first: NumberPicker would index the old labels with the new range.
        setDisplayedValues(null);
        setMaxValue(Math.max(items.length - 1, 0));
        setDisplayedValues(items.length == 0 ? null : items);
    }

    public int getCurrentPosition() {
        return getValue();
    }
}
