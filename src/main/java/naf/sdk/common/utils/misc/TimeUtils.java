package naf.sdk.common.utils.misc;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * True when now lies inside [start, end]. Both are local times in the form "yyyy-MM-dd HH:mm:ss";
     * an empty or unreadable bound means no downtime.
     */
    public static boolean checkDownTime(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date startDate = format.parse(start.trim());
            Date endDate = format.parse(end.trim());
            long now = System.currentTimeMillis();
            return now >= startDate.getTime() && now <= endDate.getTime();
        } catch (Exception e) {
            FLogger.Ex("naf_sdk", e);
        }
        return false;
    }
}
