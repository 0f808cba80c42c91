package app.sync;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the preference row's root layout and the two text views that onClick updates.
 */
public final class TimePickerBinding {
    public final LinearLayout root;

    public final TextView titleText;

    public final TextView valueText;

    public TimePickerBinding(LinearLayout root, TextView titleText, TextView valueText) {
        this.root = root;
        this.titleText = titleText;
        this.valueText = valueText;
    }

}
