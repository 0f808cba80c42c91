package policy;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import androidx.preference.PreferenceManager;

import java.util.Calendar;

/**
 * When messages may go out: inside the sending window of the settings, and with a SIM ready.
 */
public final class SendPolicy {
    private SendPolicy() {
    }

    /**
     * The window runs from time_from to time_to (hours and minutes stored as strings, 8:00 until
     * set). A window whose end lies before its start passes midnight; equal ends leave no hour out.
     */
    public static boolean canSend(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, from 0 to 1439. Seconds are dropped.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int from = minuteOfDay(prefs, "time_from");
        int to = minuteOfDay(prefs, "time_to");
        if (from == to) {
            return true;
        }
        // Example: from 22:00 (1320) to 6:00 (360) lets 23:30 (1410) and 5:00 (300) through, but
        // not 12:00. The end minute itself is always excluded.
        return from < to ? from <= minute && minute < to : from <= minute || minute < to;
    }

    private static int minuteOfDay(SharedPreferences prefs, String key) {
        // A stored value that is not a whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(prefs.getString(key + "_hour", "8")) * 60
                + Integer.parseInt(prefs.getString(key + "_minute", "0"));
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any other state, such as absent or PIN-locked, counts as not ready.
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
