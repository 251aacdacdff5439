/*
 * Runs on a background thread: it reads the tail of a crash log file and deletes the file. It then
 * sends that text, with device and version fields and optional config-file text, as a form-encoded
 * body in a hand-written HTTP/1.1 POST over a raw socket. Only the first response line is read,
 * and success means it contains "200".
 */
package com.tencent.tmgp.qjctx;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;

class AssertUploader implements Runnable{

  String mAssertFilePath;
  String mURL;
  String mCfgFilePath;

  public AssertUploader(String assertfile, String cfgfile, String url) {
    mAssertFilePath = assertfile;
    mCfgFilePath   = cfgfile;
    mURL           = url;
  }

  @Override
  public void run() {
    Socket client = null;
    try {
      Log.i(GameView.TAG, "AssertUploader: " + "file="+mAssertFilePath+", url="+mURL);

      File fa = new File(mAssertFilePath);
      // A missing, non-regular or unreadable file ends the run here, though the finally block
      // still runs.
      if (fa.exists() == false || fa.isFile() == false || fa.canRead() == false) {
        Log.i(GameView.TAG, "assert file not exist.");
        return ;
      }
      
      // only the last 2 KB of the assert log are sent
      InputStream is = new FileInputStream(fa);
      // The read window is min(size, 2048): a 5000-byte file skips 2952 bytes and reads 2048,
      // while a 300-byte file skips 0 and reads 300.
      int file_size = (int)fa.length();
      int read_size = file_size;
      if (file_size > 2*1024) {
        read_size = 2*1024;
      }

      byte[] buffer = new byte[2*1024];
      is.skip(file_size-read_size);
      // The string is built from the byte count that read returns, not from the requested size.
      read_size = is.read(buffer, 0, read_size);
      String string = new String(buffer, 0, read_size, "UTF-8");

      is.close();
      // The log is removed as soon as its tail is in memory, before any network work starts.
      fa.delete();

      StringBuilder formatter = new StringBuilder();
      // Only devicetype and deviceid end with '&'. The encoded version, device and config text are
      // appended straight onto the content value, so they arrive as part of it.
      formatter.append("devicetype="+URLEncoder.encode(Build.MANUFACTURER+"_"+Build.MODEL, "UTF-8")+"&");
      formatter.append("deviceid="+URLEncoder.encode(Build.ID, "UTF-8") + "&");
      formatter.append("content="+URLEncoder.encode(string, "UTF-8"));
      formatter.append(URLEncoder.encode("\nversion_"+GlobalSettings.mInnerVersion+"("+GlobalSettings.mAndroidVersion+")\n", "UTF-8"));
      formatter.append(URLEncoder.encode("device:"+Build.MANUFACTURER+"_"+Build.MODEL+"\n", "UTF-8"));

      File fc = new File(mCfgFilePath);
      // The config file is optional. When it is readable, at most its first 2048 bytes are encoded
      // and appended.
      if (fc.exists() && fc.isFile() && fc.canRead()) {
        InputStream is_cfg = new FileInputStream(fc);
        int cfg_size = (int)fc.length();
        if (cfg_size > 2*1024) {
          cfg_size = 2*1024;
        }
        byte[] cfg_buffer = new byte[2*1024];
        cfg_size = is_cfg.read(cfg_buffer, 0, cfg_size);
        String cfg_string = new String(cfg_buffer, 0, cfg_size, "UTF-8");
        is_cfg.close();
        formatter.append(URLEncoder.encode(cfg_string, "UTF-8"));
      }

      // URL encoding leaves the body ASCII, so its byte count equals the Content-Length sent
      // below.
      byte[] postContent = formatter.toString().getBytes();

      URL url = new URL(mURL);
      // A URL with no explicit port falls back to 80. Only the path, not any query, goes on the
      // request line.
      int port = url.getPort()==-1?80:url.getPort();

      // The host is resolved on this thread. The request is then written by hand as the request
      // line, each header, a blank line and the body.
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
      String retContent = reader.readLine(); 
      if (retContent.indexOf("200") != -1) { 
        Log.i(GameView.TAG, "send assert success.");
      } else { 
        Log.i(GameView.TAG, "send assert failed. " + retContent);
      } 

      // Closing here and again in finally is harmless, because closing an already closed socket
      // does nothing.
      out.flush();
      out.close();
      reader.close();
      client.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Runs on every exit path, including the early return, so the log file is deleted again
      // whatever happened.
      new File(mAssertFilePath).delete();
      try {
        if (client != null) client.close();
      } catch (Exception e) {
      }
    }
  }

}
