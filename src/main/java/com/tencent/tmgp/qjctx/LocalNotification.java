/*
 * A parcelable record of a notification time in hour and minute, a day flag, message text and a
 * sent flag. writeToParcel and the Parcel constructor must use the same order: hour, min, isDay as
 * 1 or 0, msg, then isSend as 1 or 0. Changing one without the other shifts every later read.
 */
package com.tencent.tmgp.qjctx;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalNotification implements Parcelable{
  
  public int hour; 
  public int min; 
  public boolean isDay; 
  public String msg; 
  public boolean isSend;
  
  public LocalNotification() {
    hour = 0; 
    min = 0; 
    isDay = false; 
    msg = ""; 
    isSend = false;
  } 
  
  public LocalNotification(int h, int m, boolean d, String s) { 
    hour = h; 
    min = m; 
    isDay = d; 
    msg = s; 
    isSend = false;
  } 
  
  public LocalNotification(int h, int m, boolean d, String s, boolean issend) { 
    hour = h; 
    min = m; 
    isDay = d; 
    msg = s; 
    isSend = issend;
  } 
  
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(hour);
    dest.writeInt(min);
    
    if (isDay) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
    }
    dest.writeString(msg);
    
    if (isSend) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
    }
  }
  
  public LocalNotification(Parcel in) { 
    hour = in.readInt(); 
    min = in.readInt(); 
    
    // Any value other than 1 reads as false.
    if (in.readInt() == 1) {
      isDay = true;
    } else {
      isDay = false;
    }
    
    
    msg = in.readString(); 
    
    if (in.readInt() == 1) {
      isSend = true;
    } else {
      isSend = false; 
    }
  }
  
  /**
   * Parcelable needs this creator to rebuild single instances and arrays from a parcel.
   */
  public static final Parcelable.Creator<LocalNotification> CREATOR = new Parcelable.Creator<LocalNotification>() { 
    public LocalNotification createFromParcel(Parcel in) { 
      return new LocalNotification(in); 
    } 
    @Override
    public LocalNotification[] newArray(int size) { 
      return new LocalNotification[size];
    } 
  }; 

  
}
