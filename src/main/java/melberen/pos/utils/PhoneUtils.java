/*
 * Reads device and app identity values from the Android platform, validates phone, address and
 * name strings with regular expressions, and places a call through reflection. Every method is
 * static and stateless; the validators all delegate to checkRex, which maps null to false. Lookup
 * failures are printed and turned into a null, an empty string or a silent return rather than
 * thrown to the caller.
 */
package melberen.pos.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneUtils {

	/**
	 * Asks TelephonyManager's declared getITelephony method for the internal telephony object,
	 * then calls that object's dial(String) with the number; any failure in the lookup or either
	 * invocation only prints a stack trace.
	 */
	public static void dial(String mPhoneNumber, Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		Class<TelephonyManager> c = TelephonyManager.class;

		Method getITelephonyMethod = null;
		try {
			// getDeclaredMethod finds the method even when it is not public, and
			// setAccessible(true) lets the following invoke skip Java access checks.
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// If the lookup threw, nothing can be invoked, so the method gives up without notifying
		// the caller.
		if (getITelephonyMethod == null) {
			return;
		}

		Object telephonyIS = null;
		try {
			telephonyIS = getITelephonyMethod.invoke(telephonyManager,
					(Object[]) null);
			Class<?> telephonyISClass = telephonyIS.getClass();
			
			// dial is looked up on the runtime class of the returned object, not on a declared
			// type, so it must be declared directly on that concrete class.
			Method dialMethod = telephonyISClass.getDeclaredMethod("dial",
					String.class);
			dialMethod.invoke(telephonyIS, mPhoneNumber);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}
	// 获得手机的smi 此code用于进行对手机的绑定

	public static String getSmi(Context com) {
		String appsmi;
		// Returns Settings.Secure.ANDROID_ID, the same value getDeviceid returns.
		appsmi = Settings.Secure.getString(com.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return appsmi;
	}

	// 读取bundle
	public static  Object getMaster(Context com,String key)
	{
		// Stays null when the package lookup fails or the key is absent from the manifest
		// meta-data.
		Object value = null;
		try {
			ApplicationInfo info = com.getPackageManager().getApplicationInfo(com.getPackageName(), PackageManager.GET_META_DATA);
			value = info.metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	// 获得sdk的版本号 android 的
	public static String getAndroid() {
		// The API level is returned as a String, not an int.
		return Build.VERSION.SDK;
	}

	// 获得手机型号
	public static String getPhonemodel() {
		return Build.MODEL;
	}

	/**
	 * 获取当前手机系统版本号
	 * 
	 * @return 系统版本号
	 */
	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获得手机的device id
	 */
	public static String getDeviceid(Context com) {
		String androidid;
		androidid = Settings.Secure.getString(com.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidid;
	}

	/**
	 * 获得当前app的版本号 转换成String
	 */
	public static String getCurrentAppVersion(Context context) {
		// Stays empty if any exception occurs while reading the package info.
		String result = "";

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			result = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 判断手机合法
	 */
	public static boolean isMobile(String phone) {
		// Accepts exactly 11 digits: a leading 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
		// digits; for example 13800000000 passes and 12800000000 fails.
		String regex = "^1[345789]\\d{9}$";
		return checkRex(phone, regex);
	}

	/**
	 * 判断地址是否合理。是10位以上的字母或数字
	 */
	public static boolean isdizhi(String phone) {
		// String.matches tests the whole string, so ten or more ASCII letters or digits with no
		// other characters are required; "abc123def4" passes, and "abc 123def4" fails because of
		// the space.
		String regex = "[a-zA-Z0-9]{10,}";
		return checkRex(phone, regex);
	}

	/**
	 * 判断名字是否合理
	 */
	public static boolean ismingzi(String phone) {
		// Same rule as isdizhi with a minimum of five characters.
		String regex = "[a-zA-Z0-9]{5,}";
		return checkRex(phone, regex);
	}

	public static boolean checkRex(String phone, String regex) {
		// A null input is reported as invalid instead of throwing.
		if (phone == null) {
			return false;
		} else {
			return phone.matches(regex);
		}
	}
}
