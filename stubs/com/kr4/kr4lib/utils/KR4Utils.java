// Stand-in for the maker's kr4lib (not served by any reachable registry): small helpers.
package com.kr4.kr4lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Patterns;

import java.text.NumberFormat;
import java.util.Locale;

public class KR4Utils {

    public static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when some installed activity can handle the intent. */
    public static boolean intentIsAvailable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /** Whole US dollars, e.g. "$250,000". */
    public static String formatDoubleAsCurrency(Double value) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setMaximumFractionDigits(0);
        return format.format(value);
    }
}
