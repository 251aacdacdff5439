/*
 * Posts a local notification when the current time matches an entry in a list handed over in the
 * start intent's extras. Each start command rebuilds the list, the notification and its activity
 * PendingIntent, then starts a MessageThread. That thread makes one pass, and only in the
 * afternoon: it posts for a matching unsent entry, clears the static isHaveSend flag two hours
 * after an entry's time, and then prunes the list through setIsSendMessage. While isHaveSend is
 * set, no further notification is posted, across service instances. onDestroy cancels every
 * notification this service posted.
 */
package com.tencent.tmgp.qjctx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.talsaren.samkok.th.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Started service that posts a local notification when the current hour and minute match an entry
 * in the list passed in its start intent; it checks only in the afternoon. Binding is not supported.
 */
public class MessageService extends Service 
{
	private static final String TAG = "MessageService";
	public static final String ACTION = "com.tencent.tmgp.qjctx.MessageService";
	/**
	 * Static, so it outlives a single service instance in the same process; it is set when a
	 * notification is posted and cleared two hours after a matching entry's time.
	 */
	public static boolean isHaveSend = false;
	private ArrayList<LocalNotification> localNotificationList = null;
	private boolean isCanSendNotification = true;
	private MessageThread messageThread = null;
	
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	/**
	 * Starts at 1000 and grows by one per posted notification, so each posting gets its own slot
	 * instead of replacing the previous one.
	 */
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d(TAG, "onStartCommand");
		setNotification(intent);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		stopMessageThread();
	}
	
	public void setNotification(Intent msg)
	{	
		// A null intent leaves the list, the notification objects and the thread untouched, so
		// nothing is scheduled.
		if (msg != null) 
		{	
			Bundle mBundle = msg.getExtras();	
			
			isCanSendNotification = mBundle.getBoolean("isCanSendNotification");
			localNotificationList = mBundle.getParcelableArrayList("LocalNotificationList");	

			messageNotification = new Notification();
			// 通知显示的图标
			messageNotification.icon = R.drawable.ic_launcher;
			messageNotification.tickerText = "Samkok Fantasy";
			messageNotification.defaults = Notification.DEFAULT_SOUND;
			messageNotificatioManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			messageIntent = new Intent(this, MainActivity.class);

			// Request code 0 and no flags; tapping the notification opens MainActivity.
			messagePendingIntent = PendingIntent.getActivity(
					MessageService.this, 0, messageIntent, 0);

			// A new thread is started on each start command, and it reads the shared list and
			// notification fields that this call has just replaced.
			messageThread = new MessageThread();
			messageThread.isRunning = true;
			messageThread.start();
    	}
	}
	
	public void stopMessageThread()
	{
		// Acts only once setNotification has built a thread, which also means the notification
		// manager has been set.
		if(messageThread != null)
		{
			messageThread.isRunning = false;
			messageNotificatioManager.cancelAll();
		}
	}
	public void getNotificationList(int notificationListCount) 
	{
	}
	
	public String getServerMessage() 
	{	
		Time t = new Time();
		t.setToNow();
		return "";
	}
	
	public void setIsSendMessage() 
	{	
		Time t = new Time();
		t.setToNow();
		
		ArrayList<LocalNotification> deleteList = new ArrayList<LocalNotification> ();

		// For an isDay entry, isSend is reset to false whenever the current minute differs from
		// its time; if the time matches and isSend is already true, the entry is removed. Example:
		// an isDay entry at 14:30 that was sent during 14:30 is removed in that same pass. Entries
		// without isDay keep their isSend flag and stay in the list.
		for(int i=0;i<localNotificationList.size();i++)
		{
			LocalNotification ln = localNotificationList.get(i);
			if(t.hour == ln.hour&&t.minute == ln.min)
			{

			}
			else 
			if(ln.isDay == true)
			{
				ln.isSend = false;
			}
			
			if(ln.isDay == true&&ln.isSend == true)
			{
				deleteList.add(ln);
			}
		}
		
		// Removal happens after the scan, so deleting entries cannot shift the indexes of the loop
		// above.
		for(int i=0;i<deleteList.size();i++)
		{
			localNotificationList.remove(deleteList.get(i));
		}
	}
	
	class MessageThread extends Thread 
	{
		public boolean isRunning = true;
		@Override
		public void run() 
		{
			// There is nothing to check when the extras carried no list or an empty one.
			if(localNotificationList == null||localNotificationList.size() == 0)
			{
				return;
			}
			Time t = new Time();
			t.setToNow();
			LocalNotification ln;
			Calendar mCalendar = Calendar.getInstance();

			try
			{
			Log.d(TAG,"run1"+t.hour);
			// 判定是否为下午
			if (mCalendar.get(Calendar.AM_PM) != 0) 
			{
				Log.d(TAG,"run2"+t.hour);
				for(int i=0;i<localNotificationList.size();i++)
				{
					ln = localNotificationList.get(i);
					Log.i(TAG,"run3"+t.hour+ln.hour);
					Log.i(TAG,"run4"+t.minute+ln.min);
					// Fires only for an unsent entry whose hour (0 to 23) and minute equal the
					// current ones, and only while isHaveSend is clear; because this runs only in
					// the afternoon, only entries with hours 12 to 23 can match.
					if(t.hour == ln.hour&&t.minute == ln.min&&ln.isSend == false&&isHaveSend == false)
					{
						Log.i(TAG,"run5"+t.minute+ln.min);
						ln.isSend = true;
						isHaveSend = true;
						
						// The same Notification object is reused, and its text is replaced with
						// this entry's message before each notify.
						messageNotification.setLatestEventInfo(MessageService.this, "Samkok Fantasy",ln.msg, messagePendingIntent);
						messageNotificatioManager.notify(messageNotificationID, messageNotification);

						if ((messageNotificationID + 1) > Integer.MAX_VALUE)
						{
							messageNotificationID = 1000;
						}
						else 
						{
							messageNotificationID += 1;
						}
					}
					
					// Two hours after an entry's time, the shared flag is cleared and every
					// notification from this manager is cancelled. Example: an entry at 13:05
					// clears at 15:05.
					if(t.hour == ln.hour+2&&t.minute == ln.min)
					{
						isHaveSend = false;
						messageNotificatioManager.cancelAll();
					}
				}
				// Pruning runs after the scan, still inside the afternoon branch.
				setIsSendMessage();
			}
			}catch(Exception e){e.printStackTrace();}
		}
	}
}
