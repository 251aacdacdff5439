/*
 * Downloads pictures keyed by an id into the resource directory's pic folder, one task at a time,
 * and tells the game view's handler when a batch's last task has run. Each task skips ids whose
 * picture is under three days old, streams the response into a temporary file, decodes it,
 * rescales it to 128x128 PNG and only then replaces the stored picture. Because the executor has a
 * single thread, tasks finish in submission order, so the completion message for a task marked
 * isLast follows every task queued before it.
 */
package com.tencent.tmgp.qjctx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PictureDownloader {
    /**
     * Single worker thread, so downloads never overlap and the file names they touch are never
     * written concurrently.
     */
    private ExecutorService mPool;

    public PictureDownloader() {
        this.mPool = Executors.newSingleThreadExecutor();
    }

	/**
	 * Queued tasks still run after this; mPool stays non-null, so a later execute call is rejected
	 * by the executor with RejectedExecutionException.
	 */
	public void shutdown() {
        if (null != mPool) {
			mPool.shutdown();
		}
	}
	
    /**
     * Queues a fetch of url into pic/<openid>.png. When isLast is set, MSG_DL_COMPLETE is sent with arg1
     * = type after download() returns, whether or not it succeeded. A type of 0 is logged as
     * "mine" and anything else as "friends".
     */
    public void execute(final String url, final String openid, final int type, final boolean isLast) {
        if (null != mPool) {
            mPool.execute(new Runnable() {
                @Override
                public void run() {
                    download();
                    if (isLast) {
                    	Log.i(GameView.TAG, "============ last picture download task(" + ((0==type) ? "mine" : "friends") +") =============");
                        Message msg = new Message();
                        msg.what = MainActivity.MSG_DL_COMPLETE;
                        msg.arg1 = type;
                        // Needs GameView.sHandlerGameView to be set by the time the last task
                        // ends, since it is dereferenced from the worker thread.
                        GameView.sHandlerGameView.sendMessage(msg);
                    }
                }

                public void download() {
	                    String dir = InitresView.getResDir() + "/pic/";
	                    File dirFile = new File(dir);
	                    if (!dirFile.exists()) {
	                    	// If the folder cannot be created the task ends silently; an isLast
	                    	// task still sends its completion message.
	                    	if (!dirFile.mkdirs()) {
	                    		return ;
	                    	}
	                    }
	                    String filepath = dir + openid + ".png";
	                    boolean bNeedUpdate = true;
	                    File file = new File(filepath);
	                    if (file.exists()) {
	                    	long duration = System.currentTimeMillis() - file.lastModified();
	                    	// 3*24*3600*1000 is 259,200,000 ms, which fits in an int; a file
	                    	// modified two days ago gives 172,800,000, which is below it, so
	                    	// nothing is fetched.
	                    	if (duration < 3*24*3600*1000) { // 有效期3天 3*24*3600*1000
	                    		bNeedUpdate = false;
	                    	}
	                    }
	                    if (!bNeedUpdate) {
	                    	return ;
	                    }
	                    FileOutputStream fos = null;
	                    InputStream is = null;
	                    HttpURLConnection conn = null;
	                    String dst = InitresView.getResDir() + "/pic/" + openid + ".png";
	                    // Writing to this side file first means a failed or undecodable download
	                    // leaves any existing picture at dst untouched.
	                    String tmp = InitresView.getResDir() + "/pic/" + openid + "_.png"; // 临时文件
	                    try {
	                        long currentSize = 0;
	                        //首先删除掉临时文件
	                        File tFile = new File(tmp);
	                        if ((tFile.isFile() && tFile.exists())){
	                        	tFile.delete();
	                        }
	                        fos = new FileOutputStream(tmp, false);
	                        conn = (HttpURLConnection)new URL(url).openConnection();
	                        conn.setRequestProperty("User-Agent", "PacificHttpClient");
	                        // currentSize is always 0 here, so the header asks for the whole file
	                        // as "bytes=0-".
	                        conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
	                        // 服务器返回的压缩后的数据的方式
	                        conn.setRequestProperty("Accept-Encoding", "identity");
	                        // 设置访问网络超时时间为5秒
	                        conn.setConnectTimeout(5*1000);
	                        // 设置从主机读取数据超时时间为5秒
	                        conn.setReadTimeout(5*1000);
	                        // 返回文件的总大小
	                        int sum = conn.getContentLength();
	                        Log.i(GameView.TAG, "PictureDownloader: StartDownload. url= " + url + 
	                        		",openid=" + openid);
	                        // 服务器返回的响应吗
	                        // 404 为网络请求URL地址不存在
	                        if (conn.getResponseCode() == 404) {
	                            throw new Exception("404 Error!");
	                        }
	                        // A zero length skips reading and leaves an empty temp file, which
	                        // then fails to decode and is deleted.
	                        if (sum != 0) {
	                            is = conn.getInputStream();
	                            byte buffer[] = new byte[1024 * 16];
	                            int size = 0;
	                            // When the server sends no length, sum is -1 and size never equals
	                            // it, so the loop runs until read returns -1.
	                            while (size != sum) {
	                                int reader = is.read(buffer, 0, 1024 * 16);
	                                if (reader == -1) {
	                                	break;
	                                }
	                                size += reader;
	                                fos.write(buffer, 0, reader);
	                            }
	                            // With sum 5000 and the stream ending at 3000 bytes this throws;
	                            // with sum -1 whatever arrived is kept.
	                            if (size != sum && sum != -1) {
	                                throw new Exception("Incomplete download!");
	                            }
	                        }
	                        fos.flush();
	                        fos.close();
	                        
	                        FileInputStream fis = new FileInputStream(tmp);
	                        // Returns null for data that is not a decodable image, which selects
	                        // the delete branch below.
	                        Bitmap bitImage = BitmapFactory.decodeStream(fis);
	                        fis.close();
	                        if (null != bitImage) {
	                        	// Forced to 128x128 whatever the source aspect ratio, with
	                        	// filtering on.
	                        	Bitmap newBitImg = Bitmap.createScaledBitmap(bitImage, 128, 128, true);
	                        	fos = new FileOutputStream(tmp, false);
								// PNG is lossless, so the quality argument of 0 does not degrade
								// the image.
								newBitImg.compress(Bitmap.CompressFormat.PNG, 0, fos);
								fos.close();
								
								// The old picture is removed only now, after the new one decoded
								// and was re-encoded, then the temp file takes its name.
								File oldDstFile = new File(dst);
								if (oldDstFile.exists()) {
									oldDstFile.delete();
								}
								tFile.renameTo(new File(dst));
	                        }
	                        else {
	                        	// Undecodable data is discarded and the previous picture, if any,
	                        	// stays in place.
	                        	tFile.delete();
	                        }
	                        Log.i(GameView.TAG, "PictureDownloader: Download Complete. url= " + url + 
	                        		",openid=" + openid);
	                    } catch (Exception e) {
	                    	if (null != fos) {
	                    		try {
	                    			fos.close();
	                            } catch (Exception e1) {
	                            }
	                    	}
	                    	// Any failure, including a 404 or a short read, ends here; the partial
	                    	// temp file is removed so the next attempt starts clean.
	                    	Log.i(GameView.TAG, "PictureDownloader: Download failed. url= " + url + ",openid=" + openid + ",error=" + e.toString());
	                    	File tFile = new File(tmp);
		                    if ((tFile.isFile() && tFile.exists())){
		                    	tFile.delete();
		                    }
	                    }
	                    finally {
	                        // Runs on every path to release the response stream and the
	                        // connection; errors while closing are ignored.
	                        try {
	                            if (is != null) {
	                                is.close();
	                            }
	                            if (conn != null) {
	                                conn.disconnect();
	                            }
	                            if (fos != null) {
	                                fos.flush();
	                                fos.close();
	                            }
	                        } catch (Exception e1) {
	                        }
	                    }
                }
            });
        }
    }
}
