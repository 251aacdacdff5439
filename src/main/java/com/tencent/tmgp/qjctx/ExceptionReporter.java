/*
 * Sends a timestamped exception message to a collector server on a new thread. Report starts a
 * reporter using the URL from GlobalSettings. The constructor prefixes the message with
 * "Exception:" and the local time. run encodes it, together with device and version fields, into a
 * form body and writes a hand-built HTTP/1.1 POST over a raw socket.
 */
package com.tencent.tmgp.qjctx;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionReporter implements Runnable{

  /**
   * Stays null when no content is given, because the prefix is added only to non-null content.
   */
  String mContent;
  String mURL;

  @SuppressLint("SimpleDateFormat")
  public ExceptionReporter(String url, String content) {
    mURL           = url;
    mContent = content;

    Date d = new Date();
    // HH is the 24-hour field, so 13:05 and 01:05 format apart.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    if (mContent != null) {
      mContent = "Exception:"+df.format(d)+":"+mContent;
    }
  }

  @Override
  public void run() {
    Socket client = null;
    try {
      Log.i(GameView.TAG, "ExceptionReporter: " + "content="+mContent+", url="+mURL);

      // A null URL or null content ends the run before any socket opens. The log line above still
      // prints both values.
      if (mContent == null || mURL == null ) {
        return ;
      }

      StringBuilder formatter = new StringBuilder();
      // Uses the same body layout as the assert upload: devicetype and deviceid fields, then
      // content with the version and device lines encoded onto the end of its value.
      formatter.append("devicetype="+URLEncoder.encode(Build.MANUFACTURER+"_"+Build.MODEL, "UTF-8")+"&");
      formatter.append("deviceid="+URLEncoder.encode(Build.ID, "UTF-8") + "&");
      
      formatter.append("content="+URLEncoder.encode(mContent, "UTF-8"));
      formatter.append(URLEncoder.encode("\nversion_"+GlobalSettings.mInnerVersion+"("+GlobalSettings.mAndroidVersion+")\n", "UTF-8"));
      formatter.append(URLEncoder.encode("device:"+Build.MANUFACTURER+"_"+Build.MODEL+"\n", "UTF-8"));

      // URL encoding keeps the body ASCII, so its byte length is exactly the Content-Length.
      byte[] postContent = formatter.toString().getBytes();

      URL url = new URL(mURL);
      // Defaults to port 80 when the URL has none. Only the path goes on the request line.
      int port = url.getPort()==-1?80:url.getPort();

      client = new Socket(InetAddress.getByName(url.getHost()), port);

      OutputStream out = client.getOutputStream();
      String requestmethod = "POST "+url.getPath()+" HTTP/1.1"+"\r\n";
      Log.i(GameView.TAG, requestmethod);
      out.write(requestmethod.getBytes());
      String accept = "Accept: "
          +"image/gif, "
          +"image/jpeg, "
          +"image/pjpeg, "
          +"image/pjpeg, "
          +"application/x-shockwave-flash, "
          +"application/xaml+xml, "
          +"application/vnd.ms-xpsdocument, "
          +"application/x-ms-xbap, "
          +"application/x-ms-application, "
          +"application/vnd.ms-excel, "
          +"application/vnd.ms-powerpoint, "
          +"application/msword, "
          +"*/*"+"\r\n";
      Log.i(GameView.TAG, accept);
      out.write(accept.getBytes());
      String language = "Accept-Language: zh-CN"+"\r\n";
      Log.i(GameView.TAG, language);
      out.write(language.getBytes());
      String contenttype = "Content-Type: text"+"\r\n";
      Log.i(GameView.TAG, contenttype);
      out.write(contenttype.getBytes());
      String contentlength = "Content-Length: "+postContent.length+"\r\n";
      Log.i(GameView.TAG, contentlength);
      out.write(contentlength.getBytes());
      String alive = "Connection: Keep-Alive"+"\r\n";
      Log.i(GameView.TAG, alive);
      out.write(alive.getBytes());
      String host = "Host: "+url.getHost()+":"+port+"\r\n";
      Log.i(GameView.TAG, host);
      out.write(host.getBytes());
      out.write("\r\n".getBytes());
      Log.i(GameView.TAG, formatter.toString());
      
      out.write(postContent);
      
      BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream())); 
      // Only the status line is read, and any line containing "200" counts as success.
      String retContent = reader.readLine(); 
      if (retContent.indexOf("200") != -1) { 
        Log.i(GameView.TAG, "send exception success.");
      } else { 
        Log.i(GameView.TAG, "send exception failed. " + retContent);
      } 

      out.flush();
      out.close();
      reader.close();
      client.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (client != null) client.close();
      } catch (Exception e) {
      }
    }
  }
  
  /**
   * Each call starts its own thread and returns at once, so the caller gets no result.
   */
  public static void Report(String content) {
    new Thread(new ExceptionReporter(GlobalSettings.mExceptionServerUrl, content)).start();
  }

}
