// Stand-in for the text view of the time-picker row: an android.widget.TextView.
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimePickerViewHolder extends TextView {
    public TimePickerViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
