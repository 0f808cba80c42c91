/*
 * Saves the time chosen in a MaterialTimePicker for a TimePickerPreference and refreshes that
 * preference's row. On click, the hour and minute are written as strings under the preference key
 * with "_hour" and "_minute" suffixes. The title is then taken from the string resource named
 * "notify_" plus the key, and the time is shown formatted with the preference's timeFormat.
 * sharedPrefs and binding must be set before a click, otherwise
 * UninitializedPropertyAccessException is thrown, and every throwable is rethrown unchecked.
 */
package app.sync;

import android.content.SharedPreferences;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.TimePickerPreference;

public final class TimePickerClickListener implements View.OnClickListener {
    public final MaterialTimePicker picker;
    public final TimePickerPreference preference;

    public TimePickerClickListener(TimePickerPreference timePickerPreference, MaterialTimePicker materialTimePicker) {
        this.preference = timePickerPreference;
        this.picker = materialTimePicker;
    }

    @Override
    public final void onClick(View view) {
        try {
            TimePickerPreference timePickerPreference = this.preference;
            Intrinsics.checkNotNullParameter(timePickerPreference, "this$0");
            MaterialTimePicker materialTimePicker = this.picker;
            Intrinsics.checkNotNullParameter(materialTimePicker, "$picker");
            SharedPreferences sharedPreferences = timePickerPreference.sharedPrefs;
            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // For example, 9 hours and 5 minutes are stored as "9" and "5". The write happens
                // before the binding check, so the values are saved even if the row is not bound.
                edit.putString(timePickerPreference.getKey() + "_hour", String.valueOf(materialTimePicker.getHour() % 24)).putString(timePickerPreference.getKey() + "_minute", String.valueOf(materialTimePicker.getMinute())).apply();

                TimePickerBinding binding = timePickerPreference.binding;
                if (binding != null) {
                    // The title is looked up by name at run time; a missing resource gives id 0,
                    // and getString then throws Resources.NotFoundException.
                    String title = timePickerPreference.getContext().getString(timePickerPreference.getContext().getResources().getIdentifier("notify_" + timePickerPreference.getKey(), "string", timePickerPreference.getContext().getPackageName()));
                    binding.titleText.setText(title);
                    TimePickerBinding binding2 = timePickerPreference.binding;
                    if (binding2 != null) {
                        // Hour and minute are joined without padding, as in "9:5", which HH:mm
                        // still parses as 09:05 before timeFormat renders it.
                        Date parse = new SimpleDateFormat("HH:mm").parse(materialTimePicker.getHour() % 24 + ":" + materialTimePicker.getMinute());
                        Intrinsics.checkNotNull(parse);
                        String format = timePickerPreference.timeFormat.format(parse);
                        binding2.valueText.setText(format);
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones such as ParseException, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
