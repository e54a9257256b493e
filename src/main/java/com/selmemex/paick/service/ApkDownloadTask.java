/*
 * Downloads the app's APK over HTTP from the server address into the fixed APK path, 1024 bytes at
 * a time, and reports to the service's handler: what 25 carries the percentage in arg1, 23 marks
 * completion and 24 marks failure. The loop ends at end of stream or once the service's cancelled
 * flag is set, so a cancel from another thread stops it after the current chunk.
 */
package com.selmemex.paick.service;

import android.os.Message;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloadTask implements Runnable {
	
	
	final PaickDownloadService service;
	
	ApkDownloadTask(PaickDownloadService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			
			URL apkUrl = new URL("http://" + HttpUtil.SERVER_ADDRESS + "/download/android_Paick.apk");
			HttpURLConnection conn = (HttpURLConnection)apkUrl.openConnection();
			conn.connect();
			int fileSize = conn.getContentLength();
			InputStream is = conn.getInputStream();
			File dir = new File(Constants.DOWNLOAD_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(Constants.APK_FILE_PATH);
			FileOutputStream fos = new FileOutputStream(file);
			int byteSum = 0;
			int byteRead = 0;
			byte[] buf = new byte[1024];
			do{				
				byteRead = is.read(buf);
				byteSum += byteRead;
				// The percentage is truncated to an int, e.g. 30720 of 2048000 bytes gives 1.5,
				// stored as 1.
				service.progress = (int) (((float)byteSum / (float)fileSize) * 100);
				Message msg = service.handler.obtainMessage();
				// 更新通知栏进度
				msg.what = 25;
				msg.arg1 = service.progress; 
				// Progress is sent only when it has risen by at least one point since the last
				// value sent, so the notification is not updated on every chunk.
				if (service.progress >= service.progressPercent + 1) {
					service.handler.sendMessage(msg);
					service.progressPercent = service.progress;
				}
				if (byteRead <= 0) {
					// 下载完成
					service.handler.sendEmptyMessage(23);
					service.cancelled = true;
					break;
				}else  {
					fos.write(buf, 0, byteRead);
				}
			}while(!service.cancelled);
			
			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// the download failed: the partial file goes, and 24 ends the notification
			new File(Constants.APK_FILE_PATH).delete();
			service.handler.sendEmptyMessage(24);
		}
	}

}
