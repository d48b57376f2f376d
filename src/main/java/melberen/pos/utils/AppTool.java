/*
 * Static helpers for a point-of-sale Android app: date and time conversion, confirmation dialogs,
 * icons placed to the right of TextViews, MD5 hex hashing, files under external storage, and an
 * emailed spreadsheet report. The report path starts in DiaEmail, where the user types an address
 * and can pick a suffix through DiaEmailKind. writeCashExcel then builds an .xls sheet from
 * ExcelModel rows and passes it to sendEmail, which runs the send on MyAsyncTask and cancels the
 * email dialog in its callback. Other methods read flags from SharedPreferencesUtil and objects
 * from MyApplication, such as the member level sync that stores server rows through dbMemberlv.
 */
package melberen.pos.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.CellView;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.activity.PrinterSettingsActivity;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.app.MyApplication;
import melberen.pos.model.ExcelModel;
import melberen.pos.model.MemberLv;
import melberen.pos.model.TableModel;

/**
 * Every member except write2File(String, String) is static, so callers use the class without
 * creating an instance.
 */
public class AppTool {
    /**
     * The pattern is compiled on every call. It accepts a local part made of letters, digits,
     * underscore, hyphen and dot, then either a bracketed three-octet prefix or one or more dotted
     * labels, then a final part of 2 to 4 letters or 1 to 3 digits, with an optional closing
     * bracket. A final label of five letters fails the match, and a null argument throws from
     * matcher().
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * A time of 0 gives an empty string, which pairs with string2LongTime returning 0 for empty or
     * unparsable input. Any other value is formatted in the default time zone and locale through a
     * new SimpleDateFormat, so the method needs no shared formatter.
     */
    public static String longTime2String(long time, String format) {
        if (time == 0) {
            return "";
        }
        // A null or empty pattern falls back to a two-digit year, so 0 ms past one hour into the
        // epoch in UTC would print as 70-01-01 01:00:00.
        if (TextUtils.isEmpty(format))
            format = "yy-MM-dd HH:mm:ss";
        Date date = new Date(time);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        return simpleDateFormat.format(date);

    }

    /**
     * This is the reverse of longTime2String. An empty string returns 0 at once, and a null string
     * throws on length(). The parsed Date is passed through a Calendar only to read back its epoch
     * milliseconds.
     */
    public static long string2LongTime(String format, String dateString) {
        if (dateString.length() == 0) {
            return 0;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        java.util.Date date;
        try {
            date = dateFormat.parse(dateString);
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            return ca.getTimeInMillis();
        } catch (ParseException e) {
            // A parse failure is logged and printed, then reported as 0, the same value an empty
            // input gives, so callers can't tell the two cases apart.
            Log.d("zhu", "string2LongTime=" + e.getMessage());
            e.printStackTrace();
            return 0;
        }


    }

    /**
     * Builds a non-cancelable exit prompt from string resources. The positive button finishes the
     * given activity, and the negative button only dismisses the dialog.
     */
    public static void showDialog(final Activity activity) {

        Dialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_hinttitle)
                    .setMessage(R.string.exit_or_not)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {

                                    activity.finish();
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
            // The dialog is shown only while the activity is not finishing. Any exception raised
            // while building or showing it is caught and dropped by the empty catch.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the given message with the hint title. It can't be dismissed by back or an outside
     * touch, and both buttons only dismiss it, so it performs no action on either choice.
     */
    public static void showDialogAdDisimis(final Activity activity,
                                           String message) {

        Dialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_hinttitle).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).create();
            if (!activity.isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * This is the single-button form of showDialogAdDisimis: the message stays up until its one
     * positive button dismisses it. The same finishing guard and empty catch apply.
     */
    public static void showDialDisimis(final Activity activity, String message) {
        Dialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_hinttitle).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.determine,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();

            if (!activity.isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Maps a millisecond time to an English weekday name, using the default time zone through
     * Calendar.
     */
    public static String longTime2Week(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the seven cases cover
        // every value Calendar returns.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return "Sunday";
            case 2:
                return "Monday";
            case 3:
                return "Tuesday";
            case 4:
                return "Wednesday";
            case 5:
                return "Thursday";
            case 6:
                return "Friday";
            case 7:
                return "Saturday";
            // This branch is reached only for a value outside 1 to 7.
            default:
                return "\u661f\u671f\u65e5";
        }
    }

    /**
     * These overloads put a drawable on the right of a TextView. Because setCompoundDrawables
     * draws with the drawable's own bounds, each overload sets bounds first; this one uses the
     * sort_1 resource at its minimum size.
     */
    public static void setDrawableRight(Context con, TextView textview) {
        Drawable drawable = con.getResources().getDrawable(R.drawable.sort_1);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    public static void setDrawableRight(Context con, TextView textview,
                                        int drawabelId) {
        Drawable drawable = con.getResources().getDrawable(drawabelId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Width and height pass through ScreenUtils.px2dip before being used as bounds, so the drawn
     * size depends on the display density and not only on the numbers passed in.
     */
    public static void setDrawableRight(Context con, TextView textview,
                                        int drawabelId, int width, int height) {
        Drawable drawable = con.getResources().getDrawable(drawabelId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, ScreenUtils.px2dip(con, width),
                ScreenUtils.px2dip(con, height));
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Both sides use the TextView's measured height from ScreenUtils.measureHeight, so the icon is
     * square and as tall as the text view.
     */
    public static void setDrawableRightAdSize(Context con, TextView textview,
                                              int drawabelId) {
        Drawable drawable = con.getResources().getDrawable(drawabelId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0,
                ScreenUtils.measureHeight(textview),
                ScreenUtils.measureHeight(textview));
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 屏蔽输入法
     */
    public static void disableShowSoftInput(EditText editText) {
        // On SDK level 10 and below, input type TYPE_NULL stops the soft keyboard. Newer levels
        // keep the input type and switch off keyboard-on-focus instead.
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // The public setShowSoftInputOnFocus is looked up and called reflectively with
                // false. Where it isn't found, the exception is only logged, and the second
                // attempt below still runs.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus",
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                Log.d("zhu", "disableShowSoftInput1=" + e.getMessage());
            }

            // This second lookup tries the name setSoftInputShownOnFocus. Each attempt has its own
            // try, so a failure in one never skips the other.
            try {
                setShowSoftInputOnFocus = cls.getMethod(
                        "setSoftInputShownOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (Exception e) {
                Log.d("zhu", "disableShowSoftInput2=" + e.getMessage());
            }
        }
    }

    /**
     * The result comes entirely from MyUtil.priceFormat(number); the NumberFormat for Locale.CHINA
     * is created but doesn't affect the returned string.
     */
    public static String NumberFormatChina(double number) {
        NumberFormat currency = NumberFormat.getInstance(Locale.CHINA);
        return MyUtil.priceFormat(number);
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and returns 32 lowercase
     * hex characters, two per digest byte.
     */
    public static String getMd5(String str) {
        StringBuffer sb = new StringBuffer();
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(str.getBytes());
        byte b[] = md5.digest();
        int i;
        for (int offset = 0; offset < b.length; offset++) {
            // A Java byte is signed, so a negative value is shifted into 0 to 255. For example -1
            // becomes 255 and prints as "ff", and 5 is below 16, so it gets a leading "0" and
            // prints as "05".
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Uses the same MD5 hex encoding as getMd5, applied to a wrapped form of the input, so the
     * result equals getMd5 of the wrapped string.
     */
    public static String encodePassword(String string) {

        // The input is wrapped in a fixed prefix and suffix before hashing: "abc" is hashed as
        // "QabcW". Stored values made with this method only match values made the same way.
        String encode_string = "Q" + string + "W";

        StringBuffer sb = new StringBuffer();
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md5.update(encode_string.getBytes());
        byte b[] = md5.digest();
        int i;
        for (int offset = 0; offset < b.length; offset++) {
            i = b[offset];
            if (i < 0)
                i += 256;
            if (i < 16)
                sb.append("0");
            sb.append(Integer.toHexString(i));
        }
        return sb.toString();
    }

    /**
     * Like the sized setDrawableRight overload, but it always uses the icon_down_orange resource,
     * with width and height converted through ScreenUtils.px2dip.
     */
    public static void setDrawableRightAdSize(Context con, TextView textview,
                                              int width, int height) {
        Drawable drawable = con.getResources().getDrawable(R.drawable.icon_down_orange);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0,
                ScreenUtils.px2dip(con, width),
                ScreenUtils.px2dip(con, height));
        textview.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Reads the application's own PackageInfo from MyApplication. The map has the keys
     * "versionname", "versioncode" (the int as a string) and "packagename".
     */
    public static Map<String, String> getAppVersionInfo() throws PackageManager.NameNotFoundException {
        Map<String, String> versionRtMap = null;
        MyApplication mApp = MyApplication.getApplication();
        PackageInfo info = mApp.getPackageManager().getPackageInfo(
                mApp.getPackageName(), 0);
        String versionname = info.versionName;
        int versioncode = info.versionCode;
        String packagename = info.packageName;
        // When versionName is null or empty, no map is built and the method returns null.
        if (versionname != null && versionname.length() > 0) {
            versionRtMap = new HashMap<String, String>();
            versionRtMap.put("versionname", versionname);
            versionRtMap.put("versioncode", "" + versioncode);
            versionRtMap.put("packagename", packagename);
        }

        return versionRtMap;
    }

    /**
     * 创建文件
     */
    public static File createFile(String fileName) throws IOException {
        // Paths are built by string concatenation on the external storage root, so a fileName such
        // as "a/b.txt" needs its parent folder to exist already; createFile doesn't create it.
        String path = Environment.getExternalStorageDirectory() + "/";
        File file = new File(path + fileName);
        // The boolean result of createNewFile is ignored. An existing file is therefore returned
        // as is, and a missing parent makes this throw IOException.
        file.createNewFile();
        Log.d("zhu", "createFile=" + path + fileName);
        return file;
    }

    /**
     * 创建文件夹
     */
    public static File createDir(String fileDir) {
        // mkdirs creates every missing folder on the path, and its result is ignored, so the same
        // File is returned whether or not the folders already existed.
        String path = Environment.getExternalStorageDirectory() + "/";
        File file = new File(path + fileDir);
        // 创建文件夹
        file.mkdirs();
        return file;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExist(String fileName) {
        String path = Environment.getExternalStorageDirectory() + "/";
        File file = new File(path + fileName);
        return file.exists();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(String fileName) {
        String path = Environment.getExternalStorageDirectory() + "/";
        File file = new File(path + fileName);
        // deleteOnExit only registers the file for removal when the virtual machine ends, so the
        // file is still present after this call returns.
        file.deleteOnExit();
    }

    /**
     * 数据输入流写入文件
     */
    public static File write2File(String fileName, InputStream inputStream) {
        // Creates or reuses the file through createFile, then copies the stream into it. If
        // createFile throws, the error is printed and null is returned; if the copy fails, the
        // partly written file is returned.
        File file = null;
        OutputStream output = null;
        try {
            file = createFile(fileName);

            output = new FileOutputStream(file);

            int len = 0;
            byte buffer[] = new byte[4096];
            // The copy reads up to 4096 bytes at a time until read returns -1, writing only the
            // len bytes each read actually filled.
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            output.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The output stream is closed in finally on every path. The input stream belongs to the
        // caller and is not closed here.
        return file;
    }

    /**
     * Copies one of two backup databases from the app's database folder to a temp folder on
     * external storage. The same is_restaurant_login flag picks both the source and the target
     * name, so the two always match.
     */
    public static void copyDatabase(Context context) throws IOException {

        File database = null;

        // The flag is read with a false default, so a device where it was never set copies the
        // food backup file.
        if (((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false))) {
            database = context.getDatabasePath("melberen_commodity_backup.db");
        } else {
            database = context.getDatabasePath("melberen_food_backup.db");
        }

        // When the chosen backup database doesn't exist, the method returns without creating
        // anything.
        if (database.exists()) {
            FileInputStream mInput = new FileInputStream(database);
            String dbPath = "";
            if (((Boolean) SharedPreferencesUtil.getData("is_restaurant_login", false))) {
                dbPath = Environment.getExternalStorageDirectory() + "/melberen.pos/temp/melberen_commodity_backup.db";
            } else {
                dbPath = Environment.getExternalStorageDirectory() + "/melberen.pos/temp/melberen_food_backup.db";
            }

            // The temp folder is created only when missing. The copy then runs in 1024-byte
            // chunks, and the output is flushed and closed before the input.
            File path = new File(dbPath);
            if (!path.getParentFile().exists()) {
                path.getParentFile().mkdirs();
                Log.d("zhu", "paht=" + path.getParentFile());
            }
            OutputStream mOutput = new FileOutputStream(path);
            byte[] mBuffer = new byte[1024];
            int mLength;
            while ((mLength = mInput.read(mBuffer)) != -1) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
            mOutput.close();
            mInput.close();
        }

    }

    /**
     * Builds a single-sheet .xls report from mList, writes it to external storage, then emails it
     * to mEmail through sendEmail. dlg_email is passed along so that the send callback can cancel
     * it.
     */
    public static void writeCashExcel(Context context, String title,
                                      List<ExcelModel> mList, String startTime, String endTime, String mEmail, Dialog dlg_email) throws PackageManager.NameNotFoundException {
        Map<String, String> map = AppTool.getAppVersionInfo();
        // The file name joins title, app version name, start and end with underscores. For example
        // title "Cash", version "1.2", start "0101" and end "0131" give Cash_1.2_0101_0131.xls
        // under melberen.pos/excel.
        String path = Environment.getExternalStorageDirectory()
                + "/melberen.pos/excel/"
                + title
                + "_"
                + map.get("versionname")
                + "_"
                + startTime
                + "_"
                + endTime
                + ".xls";
        File file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            jxl.write.NumberFormat nf = new jxl.write.NumberFormat(
                    "0.00");
            WritableCellFormat wcf = new WritableCellFormat(nf);
            wcf.setAlignment(Alignment.CENTRE);
            wcf.setBorder(Border.ALL, BorderLineStyle.THIN);// 边框
            wcf.setWrap(true);

            // Every cell shares one format: a "0.00" number format, centred, thin borders on all
            // sides and word wrap.
            WritableWorkbook wwb = Workbook.createWorkbook(file);
            WritableSheet ws = wwb.createSheet("sheet1", 0);
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < mList.get(i).getRowList().size(); j++) {
                    // 自适应列宽
                    CellView cellView = new CellView();
                    cellView.setAutosize(true);
                    TableModel mTableModel = mList.get(i).getRowList().get(j);
                    // The autosize column view is set on column 3+j+1, one to the right of the
                    // cell written below, so for j = 0 column 4 autosizes while the cell sits in
                    // column 3.
                    ws.setColumnView(3 + j + 1, cellView);
                    // Data starts at column 3 and row 3, with list index i as the row offset and
                    // row-list index j as the column offset, so item (0,0) lands in the fourth
                    // column of the fourth row.
                    Label labelcf = new Label(3 + j, 3 + i, mTableModel
                            .getObject().toString(), wcf);
                    // A merge count above 1 spans that many columns from 3+j. With mergeNum 3 at j
                    // = 0, columns 3 through 5 of the row are merged, since 3 + 2 + 0 = 5.
                    if (mTableModel.getMergeNum() > 1) {
                        ws.mergeCells(3 + j, 3 + i, mTableModel.getMergeNum() + 2
                                + j, 3 + i);
                    }
                    ws.addCell(labelcf);
                }
            }
            wwb.write();
            wwb.close();
            // The email is sent only after the workbook is written and closed, so the attachment
            // is complete. Any exception in writing or sending is logged to both Log and Logger
            // and is not rethrown.
            AppTool.sendEmail(file, context, title, mEmail, dlg_email);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("zhu", "getMessage=" + e.getMessage());
            Logger.d("MELBEREN", "writeCashExcel getMessage=" + e.getMessage());
        }
    }

    /**
     * Sends a plain message with no attachment whose body carries the fourth argument as a
     * verification code. Success or failure is shown as a toast from the MyAsyncTask callback.
     */
    public static void sendEmail(final Context context, String title, String to, String email) {
        EmailUtil email2 = new EmailUtil();
        email2.setUser("sender@mail.example");
        email2.setPass("YOUR_MAIL_PASSWORD");
        email2.setTo(to);
        email2.setSubject(title);
        email2.setBody("Your verification code is:" + email);
        try {
            MyAsyncTask task1 = new MyAsyncTask();
            task1.setDataFinishListenner(new MyAsyncTask.DataFinishListenner() {

                @Override
                public void dataFinishSucess(boolean isSucess) {
                    if (isSucess) {
                        Toast.makeText(context,
                                R.string.send_success, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context,
                                R.string.send_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            // email2.send() is evaluated as the argument before the task starts, and its result
            // becomes the task parameter. An exception thrown by send() goes to the catch, which
            // shows the error toast.
            task1.execute(email2.send());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,
                    R.string.send_error, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Attaches the report file and sends it with a subject and body built from title. The caller's
     * dialog is closed when the send finishes, whatever the outcome.
     */
    public static void sendEmail(File file, final Context context,
                                 String title, String to, final Dialog dialog) {
        EmailUtil email = new EmailUtil();
        email.setUser("sender@mail.example");
        email.setPass("YOUR_MAIL_PASSWORD");
        email.setTo(to);
        email.setSubject(title + " Report Data");
        email.setBody("Annex is " + title + "'s report data");
        try {
            Log.d("zhu", "file==" + file.getPath());
            email.addAttachment(file);

            MyAsyncTask task = new MyAsyncTask();
            task.setDataFinishListenner(new MyAsyncTask.DataFinishListenner() {

                @Override
                public void dataFinishSucess(boolean isSucess) {
                    // The null check lets callers pass no dialog. The toast then reports the
                    // isSucess value that MyAsyncTask delivers.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    if (isSucess) {
                        Toast.makeText(context,
                                R.string.send_success, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(context,
                                R.string.send_error, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
            // As in the other overload, send() runs before execute, so any failure it raises is
            // handled by the catch below instead of the callback.
            task.execute(email.send());

        } catch (Exception e) {
            e.printStackTrace();
            dialog.cancel();
            Toast.makeText(context,
                    R.string.send_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the address-entry dialog for a report. Pressing confirm turns the entered address into
     * writeCashExcel, which produces and emails the sheet for mList over mStartDate to mEndDate.
     */
    public static void DiaEmail(final Context context, final List<ExcelModel> mList,
                                final String mStartDate, final String mEndDate,
                                final String title) {

        final Dialog dlg_email = new Dialog(context, R.style.CustomDialogStyle);
        // The dialog is shown first, and its window then receives the dia_email layout and a size,
        // so every view below is looked up through that window.
        dlg_email.show();
        Window window = dlg_email.getWindow();
        window.setContentView(R.layout.dia_email);
        dlg_email.setCanceledOnTouchOutside(false);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dlg_email.getWindow().getAttributes();
        // The window is sized as a fraction of the default display: on a 1280 by 800 display it
        // becomes 512 wide and 400 high.
        p.width = (int) (d.getWidth() * 0.4);
        p.height = (int) (d.getHeight() * 0.5);
        dlg_email.getWindow().setAttributes(p);
        final TextView tv_email_kind = (TextView) window
                .findViewById(R.id.tv_email_kind);
        // The suffix starts empty, so if the user never picks one, the address is exactly what was
        // typed into editText1.
        tv_email_kind.setText("");
        final EditText editText1 = (EditText) window
                .findViewById(R.id.editText1);

        final RelativeLayout progress = (RelativeLayout) window
                .findViewById(R.id.progress);
        final LinearLayout data_parent = (LinearLayout) window
                .findViewById(R.id.data_parent);

        View btn_cancel = window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg_email.cancel();
            }
        });
        tv_email_kind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DiaEmailKind(context, (TextView) v);

            }
        });
        View btn_sure = window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field only shows a toast. Otherwise the progress view replaces the form
                // and the sheet is built; the dialog stays open until sendEmail's callback cancels
                // it.
                if (editText1.getText().length() == 0) {
                    Toast.makeText(context,
                            R.string.enter_email, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        progress.setVisibility(View.VISIBLE);
                        data_parent.setVisibility(View.GONE);
                        String email = editText1.getText().toString()
                                + tv_email_kind.getText().toString();
                        AppTool.writeCashExcel(context, title, mList,
                                mStartDate, mEndDate, email, dlg_email);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Shows a list of ten fixed address suffixes in a dialog. Picking one closes the dialog and
     * writes the suffix into the given TextView, which DiaEmail appends to the typed name.
     */
    public static void DiaEmailKind(final Context context,
                                    final TextView tv_email_kind) {
        final List<String> mData_email = new ArrayList<String>();
        mData_email.clear();
        mData_email.add("@qq.com");
        mData_email.add("@163.com");
        mData_email.add("@aliyun.com");
        mData_email.add("@sina.com");
        mData_email.add("@sina.cn");
        mData_email.add("@sohu.com");
        mData_email.add("@189.cn");
        mData_email.add("@126.com");
        mData_email.add("@tom.com");
        mData_email.add("@foxmail.com");

        final AlertDialog dlg_email_kind = new AlertDialog.Builder(context)
                .create();
        dlg_email_kind.setCanceledOnTouchOutside(true);
        dlg_email_kind.show();
        Window window = dlg_email_kind.getWindow();
        window.setContentView(R.layout.dia_email_kind);
        final ListView emailKindList = (ListView) window.findViewById(R.id.lv_email_kind);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg_email_kind.cancel();
            }
        });

        CommonAdapter<String> mEmailKindAdapter = new CommonAdapter<String>(
                context, mData_email, R.layout.list_item_email) {
            @Override
            public void convert(ViewHolder holder, String s) {
                holder.setText(R.id.email_name, "" + s);
            }
        };
        emailKindList
                .setAdapter(mEmailKindAdapter);
        emailKindList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                dlg_email_kind.cancel();
                // The dialog is cancelled before the text is set. Position indexes mData_email
                // directly because the adapter was built from that same list.
                tv_email_kind.setText(mData_email.get(position));
            }
        });
    }

    /**
     * Asks whether to add a printer. Confirming starts PrinterSettingsActivity for a result with
     * request code 20, which needs context to be an Activity because of the cast.
     */
    public static void isAddPrint(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.main_toast_message24);
        builder.setPositiveButton(
                R.string.determine,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, PrinterSettingsActivity.class);
                        ((Activity) context).startActivityForResult(intent, 20);
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        // The prompt is shown only when isTopActivy matches context.toString() against the top
        // task's component name.
        if (AppTool.isTopActivy(context.toString(), context)) {
            dialog.show();
        }
    }

    /**
     * Takes the top activity of the first task returned by getRunningTasks and compares its
     * ComponentName string with cmdName. A null task list returns false.
     */
    public static boolean isTopActivy(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager
                .getRunningTasks(Integer.MAX_VALUE);
        String cmpNameTemp = null;
        if (runningTaskInfo != null) {
            // Only the first task is read, and the list from getRunningTasks is ordered most
            // recent first.
            cmpNameTemp = (runningTaskInfo.get(0).topActivity).toString();
        }
        if (cmpNameTemp == null) {
            return false;
        }
        return cmpNameTemp.equals(cmdName);
    }

    /**
     * Builds a path under a melberen folder on external storage and creates its parent folders
     * when they are missing. Unlike the other helpers, it needs an instance.
     */
    public void write2File(String fileName, String data) {
        File file = null;
        String path = Environment.getExternalStorageDirectory() + "/melberen/"
                + fileName;
        file = new File(path);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

    }

    public interface SimpleCallback {
        void onComplete(String result);
    }

    /**
     * Fetches member levels changed since the stored refresh time for this merchant. It sends
     * machid and actiontime as query parameters and stores the reply through dbMemberlv.
     */
    public static void getLeveListByServer_Retail(final MyApplication mApplication) {
        final String machid = (String) SharedPreferencesUtil.getData("mch_id", "");
        final String actiontime = mApplication.dbRefreshtime.getRefreshTime(machid, "member_lv");
        final String branchid=(String) SharedPreferencesUtil.getData("mch_branchid", "");
        Map<String, String> map = new HashMap<>();
        map.put("machid", machid);
        map.put("actiontime", actiontime);
        String requestUrl = "http://api.example/api.php/CustomerLv/getList?";
        // ToNetUtils performs the request and calls success with the parsed reply or error with a
        // code.
        ToNetUtils.toGetNet(mApplication, map, requestUrl,
                new ToNetUtils.DataBakeListener() {
                    @Override
                    public void success(JSONObject object) {
                        try {
                            JSONArray res_data = object.optJSONArray("res_data");
                            JSONArray res_temp = object.optJSONArray("res_temp");
                            final List<String> mOrderConditionList = new ArrayList<>();
                            mOrderConditionList.clear();
                            // res_temp and res_data may each be missing. Either one then gives an
                            // empty list, and the insert still runs with the reply's res_time.
                            if (res_temp != null) {
                                for (int i = 0; i < res_temp.length(); i++) {
                                    mOrderConditionList.add(res_temp
                                            .getJSONObject(i).optString(
                                                    "data_id"));
                                }
                            }
                            List<MemberLv> mMemberLvList = new ArrayList<>();
                            mMemberLvList.clear();
                            if (res_data != null) {
                                for (int i = 0; i < res_data.length(); i++) {
                                    JSONObject object1 = res_data
                                            .getJSONObject(i);
                                    MemberLv mMemberLv = new MemberLv(
                                            object1);
                                    mMemberLvList.add(mMemberLv);
                                }
                            }
                            // The request's actiontime and the server's res_time are both passed,
                            // along with the new MemberLv rows and the data_id values from
                            // res_temp. A JSONException partway through skips the insert entirely.
                            mApplication.dbMemberlv.levelInsertData(machid, actiontime,
                                    object.optString("res_time"), mMemberLvList,
                                    mOrderConditionList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // An error code from the request is ignored, so the stored refresh time and
                    // level data stay unchanged.
                    @Override
                    public void error(int error) {
                    }
                });

    }

    public static void getUsbDeviceList(UsbDevice device, UsbManager mUsbManager) {
        // 获取列出所有连接的USB设备
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (UsbDevice usbDevice : deviceList.values()) {
            if (usbDevice.getDeviceClass() == 0) {
                usbDevice.getInterface(0).getInterfaceClass();
            }
        }
    }

    /**
     * Returns the device's first interface at index 0, or null when the device reports no
     * interfaces.
     */
    public static UsbInterface findAdbInterface(UsbDevice device) {
        if (device.getInterfaceCount() > 0) {
            UsbInterface intf = device.getInterface(0);
            return intf;
        } else
            return null;
    }

    /**
     * Moves a date by whole days of 86,400,000 ms each, with no time zone or daylight-saving
     * adjustment. It returns java.sql.Date because of this file's import.
     */
    public static Date addDate(java.util.Date date, long day)
            throws ParseException {
        long time = date.getTime(); // 得到指定日期的毫秒数
        // Because day is a long, the product can't overflow int: 2 days becomes 172,800,000 ms,
        // and a negative day moves the date backwards.
        day = day * 24 * 60 * 60 * 1000; // 要加上的天数转换成毫秒数
        time += day; // 相加得到新的毫秒数
        return new Date(time); // 将毫秒数转换成日期
    }
}
