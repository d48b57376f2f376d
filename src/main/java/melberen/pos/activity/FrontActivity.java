/*
 * Lets the user set up a front-desk receipt and builds the printer bytes for it. initData loads
 * the saved header, footer, blank-line count, paper size, font size and bottom-picture choice from
 * SharedPreferencesUtil into the views. Each setting row opens a dialog that changes only a label,
 * and a camera or gallery pick is scaled into bp by onActivityResult. The save row writes bp to
 * filePath as a PNG and stores every label's text under the same keys. frontTicket later reads
 * those keys back and concatenates the ESC/POS segments into one byte array.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melberen.pos.R;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.boolthprint.Command;
import melberen.pos.boolthprint.PrintPicture;
import melberen.pos.boolthprint.PrinterCommand;
import melberen.pos.utils.BitmapUtil;
import melberen.pos.utils.ImageTools;
import melberen.pos.utils.SharedPreferencesUtil;

/**
 * The activity is itself the click listener, so the single onClick below serves every row that
 * findViews registers.
 */
public class FrontActivity extends  BaseMainActivity implements View.OnClickListener{
    private TextView tv_bottom_qr, tv_blanks, tv_sizes, tv_font_sizes;
    private EditText edt_footer, edt_header;
    /**
     * Holds the strings "1" to "20" after initData; DialBlankLine shows this list and maps a
     * tapped position straight back into it.
     */
    private List<String> mData_blank = new ArrayList<String>();
    private CommonAdapter<String> mBlankAdapter;
    private ListView lv_size;
    private ImageView img_photo = null;
    /**
     * Request code passed to startActivityForResult for the camera and matched again in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    /**
     * Request code for the gallery pick, matched in onActivityResult's CHOOSE_PICTURE case.
     */
    private static final int CHOOSE_PICTURE = 1;
    /**
     * Divisor applied to both width and height of a picked picture with integer division, e.g. a
     * 1000x800 photo becomes 200x160.
     */
    private static final int SCALE = 5;
    /**
     * The scaled picture from the last successful pick; it stays null until then, and the save
     * branch skips writing the PNG while it is null.
     */
    private Bitmap bp;
    private Bitmap bitmap;
    /**
     * Set in initData; readImg decodes from it, saveImg writes to it, and the save branch stores
     * it as picture_path.
     */
    public String filePath;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_front;
    }

    @Override
    protected void findViews() {
        // A row that is not registered here never reaches its case in onClick, since dispatch is
        // by view id.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.rl_size).setOnClickListener(this);
        findViewById(R.id.rl_save).setOnClickListener(this);
        findViewById(R.id.rl_blank_line).setOnClickListener(this);
        findViewById(R.id.rl_font_size).setOnClickListener(this);
        findViewById(R.id.rl_bottom_qr).setOnClickListener(this);
        tv_font_sizes = (TextView) findViewById(R.id.tv_font_size);
        tv_bottom_qr = (TextView) findViewById(R.id.tv_bottom_qr);
        tv_blanks = (TextView) findViewById(R.id.tv_blanks);
        tv_sizes = (TextView) findViewById(R.id.tv_sizes);
        edt_footer = (EditText) findViewById(R.id.edt_footer);
        edt_header = (EditText) findViewById(R.id.edt_header);
        img_photo = (ImageView) findViewById(R.id.img_photo);
        // Focusing a field selects its whole text, so typing replaces the saved header or footer
        // instead of appending to it.
        edt_footer.setSelectAllOnFocus(true);
        edt_header.setSelectAllOnFocus(true);
    }

    @Override
    protected void initData() {
        // The bound 21 is exclusive, so exactly 20 entries, "1" through "20", are appended.
        for (int i = 1; i < 21; i++) {
            mData_blank.add(i + "");
        }
        // The second argument is the value shown when nothing has been saved; each result is cast
        // to String, which matches the save branch storing label text.
        String blank = (String) SharedPreferencesUtil.getData("front_blank", "1");
        String fontSize = (String) SharedPreferencesUtil.getData("front_font_size", "小");
        String footer = (String) SharedPreferencesUtil.getData("front_footer", "谢谢惠顾");
        String header = (String) SharedPreferencesUtil.getData("front_header", "前台小票");
        String qrCode = (String) SharedPreferencesUtil.getData("front_qrcode", "无");
        String size = (String) SharedPreferencesUtil.getData("front_size", "58mm");
        Log.e("11111111111111111111",size);
        // Must be assigned before readImg runs a few lines below, because readImg decodes the file
        // at this path.
        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/a.png";
        // "无" is the none choice that DialBottomQR writes to the label; any other saved value
        // shows the preview.
        if (qrCode.equals("无")) {
            img_photo.setVisibility(View.GONE);
        } else {
            img_photo.setVisibility(View.VISIBLE);
            Bitmap bitmap = readImg();
            // When the saved picture can't be decoded, the preview stays empty and the labels and
            // text fields below are still filled.
            if (bitmap != null) {
                img_photo.setImageBitmap(bitmap);
            }
        }
        // The labels hold the current choices, and the save branch reads these same labels back,
        // so their text is what gets persisted.
        tv_blanks.setText(blank);
        tv_font_sizes.setText(fontSize);
        tv_sizes.setText(size);
        edt_footer.setText(footer);
        edt_header.setText(header);
        tv_bottom_qr.setText(qrCode);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Opens the blank-line picker; a tap on a list entry only changes tv_blanks, and nothing is
     * stored until save.
     */
    public void DialBlankLine() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_size);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        tv_title.setText("底部空行");
        // The picker reuses a list layout with its own id and fills it through mBlankAdapter.
        lv_size = (ListView) window.findViewById(R.id.lv_payment_detail);
        Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        /**
         * 空白处点击事件
         */
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        // A new adapter is built on each open over the same mData_blank list.
        mBlankAdapter = new CommonAdapter<String>(mContext, mData_blank,
                R.layout.list_size) {

            @Override
            public void convert(ViewHolder holder, String pay) {
                holder.setText(R.id.tv_name, "" + pay);
            }
        };
        lv_size.setAdapter(mBlankAdapter);
        lv_size.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dlg.cancel();
                // The list position indexes mData_blank directly, e.g. position 0 gives "1" and
                // position 19 gives "20".
                String type = mData_blank.get(position);
                tv_blanks.setText(type);
            }
        });
    }

    /**
     * Set alongside tv_sizes by DialSize's rows; the save branch persists the label text, not this
     * flag.
     */
    boolean is58with;
    /**
     * Set alongside tv_font_sizes by DialFontSize's rows; what gets saved is the label text.
     */
    boolean isFontBig;

    /**
     * Reuses the dia_font_size layout, retitled with two rows for the paper widths; the chosen
     * text must match the exact "58mm" that frontTicket compares against.
     */
    public void DialSize() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_font_size);
        /**
         * 空白处点击事件
         */
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_title.setText("请选择尺寸");
        tv_one.setText("58mm");
        tv_two.setText("80mm");
        btn_cancel.setText(R.string.email_cancle);
        ll_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Only the label changes here; the choice is lost unless the save row is tapped
                // before leaving.
                tv_sizes.setText("58mm");
                is58with = true;
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_sizes.setText("80mm");
                is58with = false;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Same two-row layout as DialSize, relabelled with the small and large font choices; each row
     * updates tv_font_sizes only.
     */
    public void DialFontSize() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_font_size);
        /**
         * 空白处点击事件
         */
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_title.setText("选择字体大小");
        tv_one.setText("小");
        tv_two.setText("大");
        btn_cancel.setText(R.string.email_cancle);
        ll_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_font_sizes.setText("小");
                isFontBig = false;
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                tv_font_sizes.setText("大");
                isFontBig = true;
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Offers three sources for the bottom picture: none, camera or gallery.
     */
    public void DialBottomQR() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.dia_bottom_qr);
        /**
         * 空白处点击事件
         */
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        LinearLayout ll_one = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_two = (LinearLayout) window.findViewById(R.id.ll_two);
        LinearLayout ll_three = (LinearLayout) window.findViewById(R.id.ll_three);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) window.findViewById(R.id.tv_three);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_title.setText("选择底部二维码");
        tv_one.setText("无");
        tv_two.setText("拍照获取");
        tv_three.setText("从相册选择");
        btn_cancel.setText(R.string.email_cancle);
        ll_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // Hides the preview and sets the label to "无", which the save branch turns into an
                // empty picture_path so frontTicket prints no picture.
                img_photo.setVisibility(View.GONE);
                tv_bottom_qr.setText("无");
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                // The camera writes its full-size image to image.jpg in external storage, and the
                // TAKE_PICTURE case decodes that same path, so the two must stay in step.
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg")));
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
                // The preview and the label are switched before any result comes back; if the
                // picker is cancelled, the label still reads custom while bp keeps its earlier
                // value.
                img_photo.setVisibility(View.VISIBLE);
                // A placeholder background stays visible until onActivityResult sets the scaled
                // bitmap as the image.
                img_photo.setBackgroundResource(R.drawable.ic_launcher);
                tv_bottom_qr.setText("自定义");
            }
        });
        ll_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setType("image/*");
                startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                img_photo.setVisibility(View.VISIBLE);
                img_photo.setBackgroundResource(R.drawable.ic_launcher);
                tv_bottom_qr.setText("自定义");
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Returns null when the external storage root is missing; otherwise BitmapFactory.decodeFile
     * returns null when the file at filePath is absent or cannot be decoded, and initData checks
     * for that.
     */
    private Bitmap readImg() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (!file.exists()) {
            return null;
        }
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        return bm;
    }

    /**
     * Creates the file when missing and overwrites it otherwise; PNG is lossless, so the quality
     * value 100 has no effect on the output.
     */
    private void saveImg(Bitmap bitmap) {
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled picker, leaves bp and the preview as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 如果是直接从相册获取
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    try {
                        // 使用ContentProvider通过URI获取原始图片
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (photo != null) {
                            // 为防止原始图片过大导致内存溢出，这里先缩小原图显示，然后释放原始Bitmap占用的内存
                            Bitmap smallBitmap = ImageTools.zoomBitmap(photo, photo.getWidth() / SCALE, photo.getHeight()
                                    / SCALE);
                            // 释放原始图片占用的内存，防止out of memory异常发生
                            photo.recycle();
                            img_photo.setImageBitmap(smallBitmap);
                            // bp keeps the scaled copy, so the PNG written on save has the reduced
                            // dimensions, not the original's.
                            bp = smallBitmap;

                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // 如果是调用相机拍照时
                case TAKE_PICTURE:
                    // Decodes from the path handed to the camera; a null result means no picture
                    // was written, and the break leaves bp unchanged.
                    Bitmap map = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/image.jpg");
                    if (map == null) {
                        break;
                    }
                    // Scaled with the same SCALE divisor as gallery picks, e.g. a 4000x3000 photo
                    // becomes 800x600.
                    Bitmap smallBit = ImageTools.zoomBitmap(map, map.getWidth() / SCALE, map.getHeight() / SCALE);
                    bp = smallBit;
                    // 释放原始图片占用的内存，防止out of memory异常发生
                    map.recycle();
                    img_photo.setImageBitmap(smallBit);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of whichever row findViews registered.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            case R.id.rl_blank_line:
                DialBlankLine();
                break;

            case R.id.rl_size:
                DialSize();
                break;

            case R.id.rl_font_size:
                DialFontSize();
                break;

            case R.id.rl_bottom_qr:
                DialBottomQR();
                break;

            case R.id.rl_save:
                // bp is null when no picture was picked this session, so the PNG already at
                // filePath is left untouched.
                if (bp != null) {
                    saveImg(bp);
                }
                // These keys are the ones initData and frontTicket read, so a renamed key there
                // must be renamed here too.
                SharedPreferencesUtil.saveData("front_footer", edt_footer.getText().toString());
                SharedPreferencesUtil.saveData("front_header", edt_header.getText().toString());
                SharedPreferencesUtil.saveData("front_blank", tv_blanks.getText().toString());
                SharedPreferencesUtil.saveData("front_size", tv_sizes.getText().toString());
                SharedPreferencesUtil.saveData("front_font_size", tv_font_sizes.getText().toString());
                SharedPreferencesUtil.saveData("front_qrcode", tv_bottom_qr.getText().toString());
                // Stores an empty path for the none choice and filePath otherwise; frontTicket
                // decides from this alone whether to load a picture.
                SharedPreferencesUtil.saveData("picture_path", "无".equals(tv_bottom_qr.getText().toString()) ? "" : filePath);
                Toast.makeText(FrontActivity.this, R.string.print_toast_message8,Toast.LENGTH_LONG).show();
                // Closes the screen after saving; the toast is queued first and is still shown
                // after the activity finishes.
                finish();
                break;
        }
    }

    /**
     * Builds the ESC/POS byte stream for a front-desk ticket from the values saved by this screen.
     * Defaults here differ from those in initData (two blank lines, not one), so an unsaved screen
     * prints different text than it shows.
     * @return the ticket's bytes, as many as were written
     */
    public byte[] frontTicket(String store, String code,
                              String time, int sellQuantity,
                              double saleTotal, double cash,
                              double balance, String content, int quantity) {

        // These defaults apply only when the save branch has never stored the key.
        String headers = (String) SharedPreferencesUtil.getData("front_header", "商户公司名称");
        String footer = (String) SharedPreferencesUtil.getData("front_footer", "Thank You");
        String blanks = (String) SharedPreferencesUtil.getData("front_blank", "2");
        String size = (String) SharedPreferencesUtil.getData("front_size", "58mm");
        String qr_code_path = (String) SharedPreferencesUtil.getData("picture_path","");
        // Only the exact text "58mm" selects the narrow layout; any other stored size uses the
        // wide one.
        boolean is58mm = false;
        if (size.equals("58mm")){
            is58mm = true;
        }
        // The stored value comes from the "1" to "20" list, e.g. "3" gives three newlines after
        // the footer; non-numeric text would throw NumberFormatException.
        int blank = Integer.parseInt(blanks);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < blank; i++) {
            buffer.append("\n");
        }
        byte[] names;
        String columnHeader;
        // The narrow and wide layouts differ only in the last argument to getBarCommand and in the
        // spacing of the column header.
        if (is58mm){
            names = PrinterCommand.getBarCommand(headers + "\n", 0, 3, 6);
            columnHeader = "品名       数量    单价    金额" + "\n";
        }else {
            names = PrinterCommand.getBarCommand(headers + "\n", 0, 3, 8);
            columnHeader = "品名            数量    单价    金额" + "\n";
        }
        // These assignments write into static arrays of Command, so the changed values remain for
        // any later use of those arrays.
        Command.ESC_Align[2] = 1;
        Command.GS_ExclamationMark[2] = 0x11;
        // Each label is padded with fixed spaces so the numbers line up; values join by string
        // concatenation, e.g. saleTotal 12.5 prints as "12.5".
        String codes = "数量：                 " + sellQuantity + "\n";
        String totals = "总计：                " + saleTotal + "\n";
        String orderType = "支付方式：            " + quantity + "\n";

        String xianJIn = "付款：                " + cash + "\n";
        String zhaoLing = "找零：                " + balance + "\n";
        // The summary prints in this order: quantity, total, payment line, cash paid, change.
        String data = codes + totals + orderType + xianJIn + zhaoLing;
        String qrCode = "门店:" + store + "\n" + "订单号:" + code + "\n" + "单据日期：" + time + "\n\n";
        // The same width bounds the scaled picture and is passed to POS_PrintBMP.
        int width = 0;
        if (is58mm){
            width = 192;
        }else {
            width = 288;
        }
        Bitmap bitmap = null;
        // With an empty path no bitmap is loaded, and the ticket goes straight from the summary to
        // the footer.
        if (!TextUtils.isEmpty(qr_code_path)){
            bitmap = BitmapUtil.getSmallBitmap(qr_code_path,width,width);
        }else {
            bitmap = null;
        }
        byte[] bitmapBytes  = null;
        if (bitmap != null){
            bitmapBytes = PrintPicture.POS_PrintBMP(bitmap, width, 0);
        }
        // Every segment is copied into qrType at offset, and offset is then advanced by its
        // length, so the order of the copies below is the order in which the printer receives
        // them.
        int offset = 0;
        // The buffer has a fixed capacity of 10240 bytes; if the segments together exceed it,
        // System.arraycopy throws IndexOutOfBoundsException.
        byte[] qrType = new byte[10240];
        // The alignment and size commands are copied ahead of the header bytes so that they apply
        // to the header.
        byte[] headerAlign = Command.setAlignCenter('2');
        System.arraycopy(headerAlign, 0, qrType, offset, headerAlign.length);
        offset += headerAlign.length;
        byte[] headerSize = Command.setWH('4');
        System.arraycopy(headerSize, 0, qrType, offset, headerSize.length);
        offset += headerSize.length;
        System.arraycopy(names, 0, qrType, offset, names.length);
        offset += names.length;
        // A second alignment and size pair is sent before the store, order and date lines.
        byte[] alignCenter = Command.setAlignCenter('1');
        System.arraycopy(alignCenter, 0, qrType, offset, alignCenter.length);
        offset += alignCenter.length;
        byte[] canal = Command.setWH('1');
        System.arraycopy(canal, 0, qrType, offset, canal.length);
        offset += canal.length;
        byte[] qrCodes = Command.getGbk(qrCode);
        System.arraycopy(qrCodes, 0, qrType, offset, qrCodes.length);
        offset += qrCodes.length;

        byte[] codeGbk = Command.getGbk(columnHeader);
        System.arraycopy(codeGbk, 0, qrType, offset, codeGbk.length);
        offset += codeGbk.length;

        // A dashed separator goes between the column header and the caller's item lines.
        byte[] line = Command.getGbk("- - - - - - - - - - - - - - - -" + "\n");
        System.arraycopy(line, 0, qrType, offset, line.length);
        offset += line.length;
        // The caller's item text is GBK-encoded and copied as given, so it must supply its own
        // line breaks.
        byte[] content1 = Command.getGbk(content);
        System.arraycopy(content1, 0, qrType, offset, content1.length);
        offset += content1.length;
        byte[] data1 = Command.getGbk(data + "\n");
        System.arraycopy(data1, 0, qrType, offset, data1.length);
        offset += data1.length;
        // Re-sends the alignment command used for the header before the optional picture.
        byte[] alignCenter1 = Command.setAlignCenter('2');
        System.arraycopy(alignCenter1, 0, qrType, offset, alignCenter1.length);
        offset += alignCenter1.length;
        // Picture bytes are copied only when both the scaled bitmap and its printer encoding
        // exist; otherwise nothing is inserted.
        if (bitmap != null && bitmapBytes != null){
            System.arraycopy(bitmapBytes, 0, qrType, offset, bitmapBytes.length);
            offset += bitmapBytes.length;
        }
        // The footer follows a newline, and the blank-line newlines come after it, so the paper
        // feeds past the footer.
        byte[] entity = Command.getGbk("\n" + footer + buffer.toString());
        System.arraycopy(entity, 0, qrType, offset, entity.length);
        // Trims the buffer to the bytes actually written, e.g. offset 900 plus a 20-byte footer
        // returns 920 bytes.
        return Arrays.copyOf(qrType, offset + entity.length);
    }
}
