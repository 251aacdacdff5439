/*
 * Keeps a per-day payment log under lemon_docs/pay_log in the app's files directory and uploads
 * it. TalsaRenPurchaseLogManage creates the folder if needed and lists its files once. For an
 * empty folder it writes the order record into a file named by createFileName. Otherwise it
 * replaces files whose prefix differs from checkTodayDate, writes into a file already carrying
 * today's name, and writes a today-named file for every other name. Each successful save is read
 * back for the log, and each file is sent by sendFile on its own new thread.
 */
package com.talsaren.android.purchase.webgoogleiap.purchasefile;

import android.content.Context;

import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;

import java.io.File;

/**
 * 作用：TalsaRen 购买过程中log日志文件管理
 */
public class TalsaRenPurchaseLogManager {
	
    private static final String TAG = "TalsaRenPurchaseLogManager";
	
	/**单例实例*/
	public static TalsaRenPurchaseLogManager insatanceManage = null;

	public TalsaRenPurchaseLogManager(Context context){

	}
	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance; Context arguments
	 * on later calls are ignored.
	 */
	public synchronized static TalsaRenPurchaseLogManager getInsatnce(Context ctx){
		if(insatanceManage == null){
			insatanceManage = new TalsaRenPurchaseLogManager(ctx);
		}
		return insatanceManage;
	}
	
	/**查询pay_log底下文件个数，如果个数为0，以当天的格式新建文件写入log日志
	 * 对于不存在的文件夹创建，并写入当天log日志*/
	public void TalsaRenPurchaseLogManage(final Context context, final String order_id,final String pay_amount, final String pay_currency,
			final String order_server_id, final String pay_sku, final String pay_packagename, final String orderid_for, final String pay_token) {
		try {
			//直接在本地创建文件进行缓存
			TalsaRenLogUtil.i(TAG, context.getFilesDir()+"");
			File newfile = new File(context.getFilesDir() + "/lemon_docs/pay_log");
			if(!newfile.exists()){
				newfile.mkdirs();
				TalsaRenLogUtil.i(TAG, "1:"+newfile.getAbsolutePath());
			}else{
				TalsaRenLogUtil.i(TAG, "2:"+newfile.getAbsolutePath());
			}
			
			// listFiles returns null when the path is not a readable directory, for example after
			// a failed mkdirs; the length check then throws, and the outer catch ends the call.
			// The array is a snapshot, so files deleted or created later in this call keep their
			// listed names.
			final File[] allFiles = new File(context.getFilesDir() + "/lemon_docs/pay_log").listFiles();
			TalsaRenLogUtil.i(TAG, "----------");
			//文件夹中无文件时
			if (allFiles.length == 0) {
				TalsaRenLogUtil.i(TAG, "all files is null");
				//在文件夹中建立一个当前日期的文件，并将日志写入
				final String filename = context.getFilesDir() + "/lemon_docs/pay_log";
				final File targetFile = new File(filename, TalsaRenPurchaseLogSaveToFile.createFileName(context));
				final String str_in_file = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context, order_id, pay_amount, pay_currency, order_server_id, pay_sku, pay_packagename, orderid_for, pay_token);
				final boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context, str_in_file, targetFile);
				TalsaRenLogUtil.i(TAG, "保存内容到文件："+flag);
				if(flag){
					//读取写入的内容
					TalsaRenLogUtil.i(TAG, "读取："+TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context, targetFile));
				}
				//立即发送log日志文件给服务器
				new Thread(){
					public void run(){
						// The upload runs off the calling thread, and nothing waits for it to
						// finish; targetFile is final so the anonymous thread can capture it.
						TalsaRenPurchaseLogSaveToFile.sendFile(context, targetFile);
					}
				}.start();
				//文件夹中有文件时
			} else if (allFiles.length > 0) {
				TalsaRenLogUtil.i(TAG, "all files is not null");
				//列出文件夹中的所有文件，获取文件名，看文件名是否为今日新建的
				TalsaRenLogUtil.i(TAG, "all files length:"+allFiles.length);
				for (int i = 0; i < allFiles.length; i++) {
					TalsaRenLogUtil.i(TAG, "file begin list");
					File file = allFiles[i];
					TalsaRenLogUtil.i(TAG, file.getName());
					
					// The name is split at the first underscore only, so c[0] is the part compared
					// with checkTodayDate() and c[1] is the whole rest. A name without an
					// underscore yields one element, so reading c[1] throws and the outer catch
					// stops the whole method.
					String[] c = file.getName().split("_", 2);
					TalsaRenLogUtil.i(TAG, c[0]);
					TalsaRenLogUtil.i(TAG, c[1]);
					
					//检测文件是否是之前日期的文件
					if(!c[0].equals(TalsaRenPurchaseLogSaveToFile.checkTodayDate())){
						//如果是之前日期的文件，删除后写入今天的信息并发送
						if (file.delete()) {
							// Today's record is written only when the delete succeeds; a file that
							// cannot be deleted stays as it is and gets no replacement here.
							TalsaRenLogUtil.i(TAG, "由于"+file+"是昨天的文件，删除成功");
							//重新写入今天的信息到缓存中
							final String filename = context.getFilesDir() + "/lemon_docs/pay_log";
							final File targetFile = new File(filename, TalsaRenPurchaseLogSaveToFile.createFileName(context));

							final String f = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context, order_id, pay_amount, pay_currency, order_server_id, pay_sku, pay_packagename, orderid_for, pay_token);
							TalsaRenLogUtil.i(TAG, "需要写入的信息："+f);
							//把支付信息写入文件
							final boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context, f, targetFile);
							TalsaRenLogUtil.i(TAG, "保存内容到文件："+flag);
							if(flag){
								//读取写入的内容
								TalsaRenLogUtil.i(TAG, "读取："+TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context, targetFile));
							}
							//立即发送log日志文件给服务器
							new Thread(){
								public void run(){
									TalsaRenPurchaseLogSaveToFile.sendFile(context, targetFile);
								}
							}.start();
						}
					}
					
					//输出今天的文件名和当前文件名
					TalsaRenLogUtil.i(TAG, "今天的文件格式："+TalsaRenPurchaseLogSaveToFile.createFileName(context));
					TalsaRenLogUtil.i(TAG, "文件夹中的文件格式："+file.getName());
				
					//对于有当天log日志文件时，将log信息加入到文件中
					final String datenow = TalsaRenPurchaseLogSaveToFile.createFileName(context);
						// Only on an exact match with createFileName(context) is the record
						// written into this existing file rather than a new one.
						if (datenow.equals(file.getName())) {
							TalsaRenLogUtil.i(TAG, "文件夹中有今天的文件");
							final String str_in_file_inner = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context, order_id, pay_amount, pay_currency, order_server_id, pay_sku, pay_packagename, orderid_for, pay_token);
							TalsaRenLogUtil.i(TAG, "需要写入的信息："+str_in_file_inner);
							final boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context, str_in_file_inner, file);
							TalsaRenLogUtil.i(TAG, "保存内容到文件："+flag);
							if(flag){
								//读取写入的内容
								TalsaRenLogUtil.i(TAG, "读取："+TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context, file));
							}
							//立即发送log日志文件给服务器
							new Thread(){
								public void run(){
									TalsaRenPurchaseLogSaveToFile.sendFile(context, file);
								}
							}.start();
						}
				}
				//对文件夹中每个不是今天的文件，都写入一份今天的日志并发送
				for (int i = 0; i < allFiles.length; i++) {
					TalsaRenLogUtil.i(TAG, "file begin list");
					String name = allFiles[i].getName();
					// allFiles still holds the names listed before the first loop. A file deleted
					// there as stale therefore also differs from today's name here, so a
					// today-named file is written and sent for it a second time. With two
					// non-today files, two more writes and sends follow.
					if (!name.equals(TalsaRenPurchaseLogSaveToFile.createFileName(context))) {
						//在文件夹中建立一个当前日期的文件，并将日志写入
						TalsaRenLogUtil.i(TAG, "文件夹中没有今天的文件");
						final String filename = context.getFilesDir() + "/lemon_docs/pay_log";
						final File targetFile = new File(filename, TalsaRenPurchaseLogSaveToFile.createFileName(context));
						final String str_in_file_inner = TalsaRenPurchaseLogSaveToFile.readStrFromGooglePlayConsume(context, order_id, pay_amount, pay_currency, order_server_id, pay_sku, pay_packagename, orderid_for, pay_token);
						final boolean flag = TalsaRenPurchaseLogSaveToFile.saveToFile(context, str_in_file_inner, targetFile);
						TalsaRenLogUtil.i(TAG, "保存内容到文件："+flag);
						if(flag){
							//读取写入的内容
							TalsaRenLogUtil.i(TAG, "读取："+TalsaRenPurchaseLogSaveToFile.getInfoFromFile(context, targetFile));
						}
						//立即发送log日志文件给服务器
						new Thread(){
							public void run(){
								TalsaRenPurchaseLogSaveToFile.sendFile(context, targetFile);
							}
						}.start();
					}
				}
			}

		} catch (Exception e) {
			// Any exception from the steps above goes to TalsaRenExceptionUtil; files later in the
			// listing are left unprocessed, while threads already started keep running.
			TalsaRenExceptionUtil.handle(e);
		}
	}
}
