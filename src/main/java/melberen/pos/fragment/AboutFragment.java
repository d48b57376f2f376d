/*
 * Shows the app version, serial number and expiry read from preferences, and runs an in-app update
 * from the check-update text. The first tap posts the version info to a server and records the
 * download URL, addtime and res_time. A later tap either installs an already downloaded package or
 * downloads a new one. update writes the bytes to "melberen.pos/zunkepos.apk" and opens the system
 * installer only if the archive's signatures match the installed app. Background callbacks hand UI
 * changes to a Handler. onDestroy nulls mContext, and the callbacks check it before writing files
 * or touching views.
 */
package melberen.pos.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.utils.AppTool;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class AboutFragment extends BaseFragment{
	private TextView tv_check_update,tv_version,tv_serial_number;
	private Map<String, String> versionMap;
	/**
	 * These preference values are read once, when the fragment is constructed, so later changes to
	 * the preferences are not seen by this instance.
	 */
	private String machid = (String) SharedPreferencesUtil.getData("mch_id", "");// 店铺号
	private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");// 分店号
	private ProgressBar progress; 
	/**
	 * Set only by the server response; it switches the tap from checking for an update to
	 * downloading or installing one.
	 */
	private boolean isHaveUpdate = false;
	private String updateURL = "";
	/**
	 * addtime comes from the first res_data entry and restime from the response's res_time.
	 * restime is saved as app_update_time when a download succeeds, and the next tap compares the
	 * saved value with addtime.
	 */
	private String addtime,restime;
	private String serial_num = (String) SharedPreferencesUtil.getData("serial_number", "");// 注册码
	private String end_time= (String) SharedPreferencesUtil.getData("end_time_string", "");// 有效期
	
	public ImageView iv_logo;
	
	public boolean isupdating = false;
	ResponseHandlerInterface responseHandlerInterface;
	/**
	 * WHAT_PREPROCESS hides the progress bar; WHAT_FAILURE shows that the download failed.
	 */
	private final int WHAT_PREPROCESS = 4, WHAT_SUCESS = 8, WHAT_FAILURE = 16;
	/**
	 * A Handler created without a Looper binds to the thread that constructs the fragment,
	 * normally the main thread, so handleMessage can safely touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == WHAT_PREPROCESS) {
				progress.setVisibility(View.GONE);
			} else if (what == WHAT_FAILURE) {
				tv_check_update.setText(mContext.getString(R.string.about_downloaderror));
			}
		};
	};
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_about;
	}

	@Override
	protected void initView() {
		iv_logo = (ImageView)mRootView.findViewById(R.id.iv_logo);
	}

	@Override
	protected void setListener() {
		iv_logo.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String mchId = machid;
				String branchId = branchid;
				String fileName = mContext.getDatabasePath("melberen_commodity.db").getPath();
				File outFileName = new File(fileName);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// If the lookup fails, versionMap keeps its previous value (null on the first resume),
			// and a tap then shows a message instead of calling the server.
			versionMap = AppTool.getAppVersionInfo();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initMyData();
	}

	/**
	 * 初始化准备数据及逻辑
	 */
	private void initMyData() {
		// The views are looked up again on every resume, and the click listener is replaced each
		// time.
		TextView tv_time = (TextView)mRootView.findViewById(R.id.time);
		tv_serial_number   = (TextView)mRootView.findViewById(R.id.tv_serial_number);
		tv_version = (TextView)mRootView.findViewById(R.id.tv_version);
		tv_check_update = (TextView)mRootView.findViewById(R.id.tv_check_update);
		progress = (ProgressBar)mRootView.findViewById(R.id.progress);
		
		tv_time.setText(""+end_time);
		tv_serial_number.setText("" + serial_num);
		if (versionMap != null) {
			tv_version.setText(mContext.getString(R.string.about_version) + " "+ versionMap.get("versionname"));
		}
		tv_check_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHaveUpdate) {
					String updateTime = (String) SharedPreferencesUtil.getData("app_update_time", "");
					Log.d("pos_dbg", "onClick res_time="+restime+"==addtime="+addtime);
					// Both times are parsed as "yyyy-MM-dd HH:mm:ss". If the saved download time
					// is later than addtime, for example one hour later, this package was already
					// downloaded, so the local file is tried first.
					if (AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", updateTime) > AppTool.string2LongTime("yyyy-MM-dd HH:mm:ss", addtime)) {
						String folderPath = Environment.getExternalStorageDirectory() + "/" + "melberen.pos";
						String filePath = folderPath + "/zunkepos.apk";
						Log.d("pos_dbg", "filePath=="+filePath);
						
						File file = new File(filePath);
						// An existing file is installed only if it passes the signature check;
						// otherwise the package is downloaded again.
						if (file.exists() && isSignedLikeInstalledApp(file)) {
							Log.d("pos_dbg", "===file");
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							mContext.startActivity(intent);
						} else {
							try {
								update(updateURL);
							} catch (Exception e) {
								((TextView) v).setText(mContext.getString(R.string.about_downloaderror));
							}
						}
					} else {
						try {
							update(updateURL);
						} catch (Exception e) {
							((TextView) v).setText(mContext.getString(R.string.about_downloaderror));
						}
					}
				} else {
					progress.setVisibility(View.VISIBLE);
					try {
						getVersionInfo();
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void getVersionInfo() throws UnsupportedEncodingException, PackageManager.NameNotFoundException, JSONException {
		if (versionMap == null) {
			AppTool.showDialogAdDisimis(getActivity(), mContext.getString(R.string.about_toast_message1));
			return;
		}
		String mUrl = ""; 
		// The stored login flag picks one of two endpoints and defaults to false when it is unset.
		boolean flag = (Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false);
		if(flag){
			mUrl = "http://update.example/api.php/Apk/getList?";
		}else{
			mUrl = "http://update.example/api.php/AppReturn/getApk?";
		}
		ToNetUtils.toPostNet(getContext(), versionMap, mUrl,new ToNetUtils.DataBakeListener() {
			@Override
			public void success(JSONObject jsonObject) {
				try {
					progress.setVisibility(View.GONE); 
					// Only the first res_data entry is used. A missing or empty array means no
					// update is available.
					JSONArray getapk = jsonObject.optJSONArray("res_data");
					if (getapk != null && getapk.length() > 0) {
						tv_check_update.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
						tv_check_update.setText(mContext.getString(R.string.about_dialog_content1));
						JSONObject json = getapk.getJSONObject(0);
						String url = json.optString("url");
						addtime = json.optString("addtime");
						restime = jsonObject.optString("res_time");
						String desc = json.optString("desc").replace(";", ";\n").replace("；", ";\n").concat(".");
						updateURL = url;
						isHaveUpdate = true;
					} else {
						tv_check_update.setText(mContext.getString(R.string.about_textview_updatemessage));
						isHaveUpdate = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void error(int errorCode) {
				AlertDialog normalDialog = new AlertDialog.Builder(mContext).create();
				normalDialog.setTitle(mContext.getString(R.string.dialog_hinttitle));
				normalDialog.setMessage(mContext.getString(R.string.dialog_login_hint7));
				normalDialog.setButton(mContext.getString(R.string.dialog_sure),
						new DialogInterface.OnClickListener() {
					@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// 显示
				normalDialog.show();
			}
		});

	}

	private void update(String url) {
		Log.d("pos_dbg", "url="+url+"=="+restime);
		// loopj treats these entries as regular expressions for allowed content types, and ".*"
		// matches any type.
		responseHandlerInterface = new BinaryHttpResponseHandler(new String[] {"image/jpeg", "image/png", "application/octet-stream", ".*" }) {
			@Override
			public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
				super.onPreProcessResponse(instance, response);
				Message msg = new Message();
				msg.what = WHAT_PREPROCESS;
				handler.sendMessage(msg);
				Log.d("pos_dbg", "onPreProcessResponse="+restime);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] result) {
				Log.d("pos_dbg", "res_time="+restime+"=addtime="+addtime);
				// The saved value is compared with addtime on the next tap to decide whether the
				// local file can be reused.
				SharedPreferencesUtil.saveData("app_update_time", restime);
				String updateTime = (String) SharedPreferencesUtil.getData("app_update_time", "");
				Log.d("pos_dbg", "res_time="+updateTime);
				
				String relativePath =  "melberen.pos" + "/zunkepos.apk";
				// The paths are relative and resolved by AppTool. Any existing file is removed
				// before the new bytes are written.
				if (!AppTool.isFileExist("melberen.pos")) {
					AppTool.createDir("melberen.pos");
				}
				// 如果文件已经存在,删除已经存在的文件
				if (AppTool.isFileExist(relativePath)) {
					AppTool.deleteFile(relativePath);
				}

				InputStream inputStream = new ByteArrayInputStream(result);
				// After onDestroy, mContext is null, so the bytes are neither written nor
				// launched.
				if (mContext != null) {
					File file = AppTool.write2File(relativePath, inputStream);
					// A download that could not be written, or fails the signature check, is
					// deleted, and nothing is launched.
					if (file == null || !isSignedLikeInstalledApp(file)) {
						if (file != null) {
							file.delete();
						}
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = WHAT_FAILURE;
						handler.sendMessage(msg);
						return;
					}
					// ACTION_VIEW with the package-archive MIME type hands the file to the system
					// installer. NEW_TASK is needed because the start does not come from an
					// activity.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = WHAT_SUCESS;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.d("pos_dbg", "onFailure" + arg0 + "==");
				Message msg = new Message();
				// The handler turns this message into the download-error text.
				msg.what = WHAT_FAILURE;
				handler.sendMessage(msg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after either success or failure and clears the in-progress flag.
				isupdating = false;
				Log.d("pos_dbg", "onFinish");
			}

			@Override
			public void onProgress(long writtenBytesCount, long totalBytesCount) {
				super.onProgress(writtenBytesCount, totalBytesCount);
				// When the total size is unknown (zero or less), no text is shown. For example,
				// 512000 of 1024000 bytes passes 0.5 to priceFormat.
				if (totalBytesCount > 0 && mContext != null) {
					tv_check_update.setText(mContext.getString(R.string.about_textview_updateing) + MyUtil.priceFormat(writtenBytesCount * 1.0 / totalBytesCount));
					isupdating = true;
				}
				// After destroy, the flag is cleared here without updating any views.
				if (mContext == null) {
					onFinish();
				}
			}
		};
		new AsyncHttpClient().get(url, responseHandlerInterface);
	}

	/**
	 * Returns true only if the archive parses, has at least one signature, declares this app's
	 * package name, and its signature set equals the installed app's set. A null context or a
	 * failed lookup returns false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		if (mContext == null) {
			return false;
		}
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Comparing as sets ignores signature order. Signature.equals compares the encoded
			// signature bytes.
			return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		if (responseHandlerInterface != null) {
			responseHandlerInterface.sendCancelMessage();
		}
		// Nulling mContext before super.onDestroy makes any download callbacks that are still
		// running skip writing, launching and updating text.
		if (mContext != null) {
			mContext = null;
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("pos_dbg", "onPause");
	}
}
