/*
 * Turns a stored millisecond timestamp into a localized "how long ago" text for a match card. It
 * chooses between now, minutes, hours, yesterday and days by the age in whole seconds.
 */
package de.talmenix.categories.utils;

import android.content.Context;

import de.talmenix.categories.R;

public class TimeUtils {

    /**
     * Calculates the time passed since a certain timestamp.
     */
    public static String getMatchLastUpdatedTime(Context context, long lastUpdateTimestampInMillis){
        String tvTimeText = null;

        // Both times are cut to whole seconds before subtracting; a timestamp in the future gives
        // a negative difference and thus the "now" text.
        long timestamp = lastUpdateTimestampInMillis / 1000;
        long current = System.currentTimeMillis() / 1000;
        System.out.println("timestamp: " + timestamp);
        System.out.println("current: " + current);

        long difference = current - timestamp;
        System.out.println("difference: " + difference);

        long oneMinute = 60;
        long oneHour = oneMinute * 60;
        long oneDay = oneHour * 24;
        long twoDays = oneDay * 2;

        if(difference <= oneMinute){
            // now
            tvTimeText = context.getResources().getString(R.string.now);
        }else if(difference <= oneMinute * 50){
            // minutes
            int minutes = (int)(difference / oneMinute);
            // Covers ages above 60 s up to 50 minutes, e.g. 125 s gives 125 / 60 = 2 minutes;
            // String.replace substitutes every "x" in the resource text.
            tvTimeText = context.getResources().getString(R.string.x_minutes_ago).replace("x", minutes + "");
        }else if(difference <= oneDay){
            // hours
            int hours = (int)(difference / oneHour);
            // Ages from 3001 to 3599 s divide to 0 hours, so they are shown as 1 hour.
            if(hours == 0)
                hours++;
            tvTimeText = context.getResources().getString(R.string.x_hours_ago).replace("x", hours + "");
        }else if(difference <= twoDays){
            // 1 day ago
            tvTimeText = context.getResources().getString(R.string.yesterday);
        }else{
            // x days
            int days = (int)(difference/oneDay);
            // Beyond two days the count is truncated, e.g. 200000 s / 86400 = 2 days.
            tvTimeText = context.getResources().getString(R.string.x_days_ago).replace("x", days + "");
        }
        return tvTimeText;
    }
}
