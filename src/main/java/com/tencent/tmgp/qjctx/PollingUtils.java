/*
 * Schedules and cancels a repeating alarm that launches a given service class with a given action.
 * Starting packs a notification list and a permission flag into the intent, starts the service
 * once at once, then repeats every given number of seconds on elapsed time. Stopping must rebuild
 * a matching PendingIntent, with the same class, action and request code 0, so the alarm manager
 * can find and cancel it.
 */
package com.tencent.tmgp.qjctx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

public class PollingUtils {  
    
    //启动轮询服务  
    public static void startPollingService(Context context, int seconds, Class<?> cls,String action, ArrayList<LocalNotification> pArrayList, boolean isCanSendNotification) {  
        //获取AlarmManager系统服务  
    	Log.i(GameView.TAG, "startPollingService1");  
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        Log.i(GameView.TAG, "startPollingService2");  
        
        // The service reads these extras under the keys "isCanSendNotification" and
        // "LocalNotificationList".
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCanSendNotification", isCanSendNotification);
        bundle.putParcelableArrayList("LocalNotificationList", pArrayList);
        //包装需要执行Service的Intent  
        Intent intent = new Intent(context, cls);  
        intent.putExtras(bundle);
        intent.setAction(action);  
        // FLAG_UPDATE_CURRENT swaps the extras of an existing matching PendingIntent, so later
        // alarm firings deliver the newest list rather than the first one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        
        Log.i(GameView.TAG, "startPollingService3");  
        // This immediate start is separate from the alarm, whose first firing also falls at about
        // now.
        context.startService(intent);  
        //触发服务的起始时间  
        long triggerAtTime = SystemClock.elapsedRealtime();  
        Log.i(GameView.TAG, "startPollingService4");  
        //使用AlarmManger的setRepeating方法设置定期执行的时间间隔（seconds秒）和需要执行的Service  
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000, pendingIntent);  
        Log.i(GameView.TAG, "startPollingService5");  
    }  
      
    //停止轮询服务  
    public static void stopPollingService(Context context, Class<?> cls,String action) {  
    	Log.i(GameView.TAG, "stopPollingService");  
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
          
        //包装需要执行Service的Intent  
        Intent intent = new Intent(context, cls);  
        intent.setAction(action);  
        // Intent matching ignores extras, so this intent without a bundle still identifies the
        // PendingIntent created in startPollingService.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        // The service is stopped only when isHaveResume is true, but the alarm is cancelled either way.
        Log.i(GameView.TAG, "stopPollingService1" + MainActivity.isHaveResume);  
        if(MainActivity.isHaveResume){
        	// 停掉服务自身  
        	context.stopService(intent);  
        }
        // 取消的时候要用到上面定义的pendingIntent  
        manager.cancel(pendingIntent);  
    }  
}
