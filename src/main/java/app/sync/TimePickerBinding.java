package app.sync;

import android.widget.LinearLayout;

import widget.TimePickerViewHolder;

/**
 * Holds the preference row's root layout and the two text holders that onClick updates.
 */
public final class TimePickerBinding {
    public final LinearLayout root;

    public final TimePickerViewHolder hourText;

    public final TimePickerViewHolder minuteText;

    public TimePickerBinding(LinearLayout linearLayout, TimePickerViewHolder timePickerViewHolder, TimePickerViewHolder timePickerViewHolder2) {
        this.root = linearLayout;
        this.hourText = timePickerViewHolder;
        this.minuteText = timePickerViewHolder2;
    }

}
