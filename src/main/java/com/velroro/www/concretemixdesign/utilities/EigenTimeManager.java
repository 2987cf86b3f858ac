/*
 * Records a start time in seconds in the LAUNCH_COUNTER preferences and reports whether more than
 * 60 seconds have passed since then; startTimer writes the time and checkTimer reads it.
 */
package com.velroro.www.concretemixdesign.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class EigenTimeManager {
    public static void startTimer(Context context) {
        updateTimer(context);
    }

    public static Boolean checkTimer(Context context){
        SharedPreferences launchCounter = context.getSharedPreferences(Keys.LAUNCH_COUNTER, Context.MODE_PRIVATE);
        Long oldStartTime = launchCounter.getLong(Keys.START_TIME,0);
        // The comparison is strict: a start at 1000 s gives false at 1060 and true at 1061. With
        // no stored start, 0 is used, so the result is true.
        if ((getCurrentTime()) > (oldStartTime + 60)){
            return true;
        } else {
            return false;
        }
    }

    private static long getCurrentTime(){
        long msTime = System.currentTimeMillis();
        return msTime/1000;
    }

    private static void updateTimer(Context context) {
        SharedPreferences launchCounter = context.getSharedPreferences(Keys.LAUNCH_COUNTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = launchCounter.edit();
        editor.putLong(Keys.START_TIME, getCurrentTime());
        editor.apply();
    }
}
