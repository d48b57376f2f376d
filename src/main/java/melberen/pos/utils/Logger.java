/*
 * Logs text to logcat and appends it, timestamped, to a per-day file on external storage;
 * separately stores binary records, each prefixed with a 4-byte big-endian length, in one fixed
 * file that restarts once it grows past LogMaxLen. The d, i and e methods each log to logcat, then
 * pass the text to WriteLog as the argument of a "%s" format, so any % in it prints literally.
 * File writes are skipped silently without the storage permission or mounted external storage.
 */
package melberen.pos.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import melberen.pos.app.MyApplication;

public class Logger {
	
	/**
	 * Path below the external storage root; only WriteLoginResult uses it, while WriteLog builds
	 * its own dated name.
	 */
	public static String SDK_LogPathName = "/melberen.pos/log/zunkepos.log";//sdcard/
	/**
	 * Byte size checked before each WriteLoginResult write; the record that crosses it is still
	 * appended, so the file can exceed it by one record.
	 */
	private static int LogMaxLen = 10000;//日志文件最大长度
	private static boolean LogEnable = true;

	/**
	 * Runtime permissions exist from API 23, so older devices count as granted; newer ones check
	 * WRITE_EXTERNAL_STORAGE on the application context.
	 */
	public static boolean isPermissioned(){
		if(Build.VERSION.SDK_INT < 23) {
			return true;
		}
		if(MyApplication.getApplication().getApplicationContext().checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
			return false;
		}else{
			return true;
		}
	}
	/**
	 * 写日志
	 * @param content
	 * @param args
	 */
	public static void WriteLog(String content, Object... args) {
		if(LogEnable && isPermissioned()) {
			String msg = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss ").format(new Date());
			// String.format runs outside the try, so a format that does not match args throws to
			// the caller instead of being logged.
			msg += " " + String.format(content, args) + "\n";
			FileOutputStream fos = null;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String date = sdf.format(System.currentTimeMillis());
					// One file per day: the yyyyMMdd stamp is part of the name, and append mode
					// keeps that day's earlier lines.
					String Path = Environment.getExternalStorageDirectory() + "/melberen.pos/log/zunkepos_"+date+".log";
					File f = new File(Path);
					File parent = f.getParentFile();
					parent.mkdirs();
					fos = new FileOutputStream(f,true);
					fos.write(msg.getBytes());
				}catch (Exception ex){
					// Uses Log.e directly, since reporting through e() would call WriteLog again.
					Log.e("MELBEREN", "Failed saving log file.", ex);
				}finally {
					if (null != fos) {
						try {
							fos.close();
						} catch (Exception ex) {
						}
					}
				}
			}
		}
	}


	/**
	 * 写登录结果（前4字节为数据长度）
	 * @param content
	 */
	public void WriteLoginResult(byte[] content) {
		if(content!=null){
			if(isPermissioned()){
				FileOutputStream fos = null;
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					try{
						int size = content.length;
						// Record layout is 4 length bytes, then the payload; an empty array gives
						// just four zero bytes.
						byte[] totalDataSize = new byte[4+size];
						byte[] tmpInt = intToByteArray(size);
						totalDataSize[0] = tmpInt[0];
						totalDataSize[1] = tmpInt[1];
						totalDataSize[2] = tmpInt[2];
						totalDataSize[3] = tmpInt[3];
						for(int i=0;i<size;i++){
							totalDataSize[4+i] = content[i];
						}
						String Path = Environment.getExternalStorageDirectory() + SDK_LogPathName;
						File f = new File(Path);
						File parent = f.getParentFile();
						parent.mkdirs();
						//如果文件大小超过限制，则清空文件
						if(f.length()>LogMaxLen) {
							fos = new FileOutputStream(f,false);//清空文件
						}else{
							fos = new FileOutputStream(f,true);
						}
						fos.write(totalDataSize);
					}catch (Exception ex){
						// Through i(), the failure reaches both logcat and the daily WriteLog
						// file.
						i("MELBEREN", "Failed saving WriteLoginResult file.", ex);
					}finally {
						if (null != fos) {
							try {
								fos.close();
							} catch (Exception ex) {
							}
						}
					}
				}
			}
		}
	}

	//将字节数组转换为int数据
	public static int byteArrayToInt(byte[] b, int offset) {
		// Reads four bytes from offset, most significant first; masking with 0xFF stops negative
		// bytes from sign-extending. offset+3 must be inside b.
		int value=0;
		//由高位到低位
		for (int i = 0; i < 4; i++) {
			int shift= (4 - 1 - i) * 8;
			value +=(b[i + offset] & 0x000000FF) << shift;//往高位游
		}
		return value;
	}

	//根据int有效数据的位数，计算出有效字节的数量，按高位在前写入4字节数组
	private byte[] intToByteArray(int i) {
		int len;
		// Example: i=300 has 23 leading zeros, so a=17 and len=2; the loop stores 0x2C in b[3] and
		// 1 in b[2], giving 00 00 01 2C, which byteArrayToInt reads back as 256+44=300.
		int a = 40-Integer.numberOfLeadingZeros(i<0?~i:i);//返回int类型的i占用的位数，取到最接近的，且能被8整除的位数
		len=a/8;  //有效数据的字节数组
		byte[] b=new byte[4];
		for(int j=0;j<len;j++){
			//右移取低8位
			b[b.length-1-j]= (byte) (i>>>(8*j));
		}
		return b;
	}

	public static void d(String TAG, String content) {
		if(LogEnable) {
			Log.i(TAG, content);
			WriteLog("%s", content);
		}
	}

	public static void d(String TAG, String content, Throwable th) {
		if(LogEnable) {
			Log.i(TAG, content, th);
			WriteLog("%s", content);
		}
	}

	public static void i(String TAG, String content) {
		if(LogEnable) {
			Log.i(TAG, content);
			WriteLog("%s", content);
		}
	}

	public static void i(String TAG, String content, Throwable th) {
		if(LogEnable) {
			Log.i(TAG, content, th);
			WriteLog("%s", content);
		}
	}

	public static void e(String TAG, String content) {
		if(LogEnable) {
			Log.e(TAG,content);
			WriteLog("%s", content);
		}
	}

	public static void e(String TAG, String content, Throwable th) {
		if(LogEnable) {
			Log.e(TAG, content, th);
			WriteLog("%s", content);
		}
	}

}
