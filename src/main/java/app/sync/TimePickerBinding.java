package app.sync;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the preference row's root layout and the two text holders that onClick updates.
 */
public final class TimePickerBinding {
    public final LinearLayout root;

    public final TextView hourText;

    public final TextView minuteText;

    public TimePickerBinding(LinearLayout linearLayout, TextView timePickerViewHolder, TextView timePickerViewHolder2) {
        this.root = linearLayout;
        this.hourText = timePickerViewHolder;
        this.minuteText = timePickerViewHolder2;
    }

}
