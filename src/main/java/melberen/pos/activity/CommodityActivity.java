/*
 * Lets staff attach a photo to each commodity, either from the camera or from the album, and shows
 * the photos in the commodity list. The class list on the left filters the commodity list on the
 * right; tapping a row's photo area records that row's position and commodity id, then opens a
 * chooser dialog. The camera or album result returns through onActivityResult, which scales the
 * image down and passes it to UploadIntent. UploadIntent saves the image to the commodity's local
 * file and records that path in the database, then SubmitImage posts it to the server and stores
 * the returned image URL. Because of this chain, position and food_id must stay unchanged between
 * the tap and the result.
 */
package melberen.pos.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import melberen.pos.R;
import melberen.pos.Sqlite.DbTakeOut;
import melberen.pos.adapter.CommonAdapter;
import melberen.pos.adapter.ViewHolder;
import melberen.pos.model.BeaCommodity;
import melberen.pos.model.GoodsClass;
import melberen.pos.model.eventbus.EventMsgBean;
import melberen.pos.utils.BitmapUtil;
import melberen.pos.utils.ImageTools;
import melberen.pos.utils.ImageUtils;
import melberen.pos.utils.MyUtil;
import melberen.pos.utils.SharedPreferencesUtil;
import melberen.pos.utils.ToNetUtils;

public class CommodityActivity extends BaseMainActivity {
    private ListView lv_foodclass, lv_food;
    private CommonAdapter<GoodsClass> mDetailAdapter;
    private CommonAdapter<BeaCommodity> mbeaComAdapter;
    /**
     * Class rows shown on the left, loaded once in initData; the adapter reads this same list, and
     * position 0 is treated as the default class.
     */
    private ArrayList<GoodsClass> beafoodclasses;
    /**
     * The list behind the commodity adapter; class changes clear and refill it in place so the
     * adapter keeps seeing the same object.
     */
    private ArrayList<BeaCommodity> beacomList;
    private String mFoodclass_id;
    private List<BeaCommodity> comsList;
    /**
     * Index of the highlighted class row; the class adapter compares each row's position with it
     * when drawing.
     */
    private int pos = 0;
    DbTakeOut dbTakeOut;
    /**
     * Maps a commodity id to the local file path its photo is saved under, for example id "17"
     * maps to filePath + "17.jpg".
     */
    HashMap<String, String> imageMap = new HashMap<>();
    private RelativeLayout rl_back;
    private Bitmap bp;
    /**
     * MediaStore URI created for the camera on API 24 and above, kept as a fallback source when
     * the plain file cannot be decoded.
     */
    private Uri photoUri;
    private static final int TAKE_PICTURE = 1;
    private static final int CHOOSE_PICTURE = 0;
    /**
     * Divisor applied to both width and height of a picked or captured image before saving and
     * upload.
     */
    private static final int SCALE = 5;
    /**
     * Row index of the commodity whose photo area was tapped last; it is read again when the
     * picture result arrives.
     */
    private int position;
    /**
     * Root of external storage with a trailing slash; photo files and the camera's temporary
     * image.jpg are placed here.
     */
    private String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    private String food_id;
    /**
     * Read once when the activity is created; it is sent as "machid" with every image upload.
     */
    private String mMachid = (String) SharedPreferencesUtil.getData("mch_id", "");
    private String branchid = (String) SharedPreferencesUtil.getData("mch_branchid", "");


    @Override
    protected int getContentViewId() {
        return R.layout.activity_commodity;
    }


    @Override
    protected void findViews() {
        lv_foodclass = (ListView) findViewById(R.id.lv_one);
        lv_food = (ListView) findViewById(R.id.lv_two);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        dbTakeOut = new DbTakeOut(mContext);
    }

    @Override
    protected void initData() {
        beafoodclasses = mApplication.Dbfoodclass.queryGoodsClassList(null, null, this);
        // The initial commodity list comes from the same query the class click handler uses for
        // position 0, so the first class matches what is shown at start.
        beacomList = mApplication.Dbfood.ComquerySQLid("0", branchid);
        // Only commodities in this initial list get an entry in imageMap, which is where
        // UploadIntent later finds the file path.
        if (beacomList != null) {
            for (int i = 0; i < beacomList.size(); i++) {
                String comid = beacomList.get(i).getComid();
                String path = filePath + comid + ".jpg";
                imageMap.put(comid, path);
            }
        }

        mbeaComAdapter = new CommonAdapter<BeaCommodity>(mContext, beacomList, R.layout.list_commodity_deta) {
            @Override
            public void convert(final ViewHolder helper, final BeaCommodity item) {
                // A name is shown with its spec in brackets when some other row has the same
                // getCommid value, so that entries with the same name can be told apart.
                boolean isSame = false;
                int p = helper.getPosition();
                for (int i = 0; i < beacomList.size(); i++) {
                    if (p != i) {
                        String comid = beacomList.get(p).getCommid();
                        if (comid.equals(beacomList.get(i).getCommid())) {
                            isSame = true;
                        }
                    }
                }
                if (isSame) {
                    helper.setText(R.id.tv_name, item.getComname() + "(" + item.getGuige() + ")");
                } else {
                    helper.setText(R.id.tv_name, item.getComname());
                }

                helper.setText(R.id.tv_price, MyUtil.priceFormat(item.getPrice()));
                final ImageView imgUpdate = helper.getView(R.id.img_update);
                String img_url = item.getImg();
                String img_local = item.getImgLocal();
                // The placeholder and the upload hint are set first, so any branch below that
                // loads no image leaves the row in its "no photo" state.
                helper.setImageResource(R.id.img_update, R.drawable.photo_bg);
                helper.setVisibility(R.id.tv_imgupdate, true);
                // The show_image preference only controls the thumbnail; the row's photo area
                // still opens the upload dialog when images are hidden.
                boolean isShow = (boolean) SharedPreferencesUtil.getData("show_image", false);
                if (isShow) {
                    imgUpdate.setVisibility(View.VISIBLE);
                    // A server URL has priority over a local file; the hint is hidden only when a
                    // remote image is requested.
                    if (!TextUtils.isEmpty(img_url)) {
                        helper.setImageByUrl(R.id.img_update, "http://pos-api.example/" + img_url);
                        helper.setVisibility(R.id.tv_imgupdate, false);
                    } else if (!TextUtils.isEmpty(img_local)) {
                        File file = new File(img_local);
                        if (file.exists()) {
                            //取出本地图片
                            Bitmap m = ImageUtils.getDefaultImageUtils().getBitmapFromFile(img_local, 300, 300);
                            // The tag is set just before the check, so within this call the
                            // comparison passes whenever the bitmap decoded.
                            imgUpdate.setTag(img_local);
                            if (m != null && imgUpdate.getTag() != null && imgUpdate.getTag().equals(img_local)) {
                                helper.setImageBitmap(R.id.img_update, m);
                            }
                        }
                    }

                } else {
                    imgUpdate.setVisibility(View.INVISIBLE);
                }
                RelativeLayout rl_advert = helper.getView(R.id.img_post);
                rl_advert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both values are kept on the activity because the photo result arrives
                        // later in onActivityResult, not in this listener.
                        CommodityActivity.this.position = helper.getPosition();
                        food_id = item.getComid();
                        uploadimage();
                    }
                });
            }
        };
        lv_food.setAdapter(mbeaComAdapter);


        mDetailAdapter = new CommonAdapter<GoodsClass>(mContext, beafoodclasses, R.layout.list_commodity) {
            @Override
            public void convert(ViewHolder helper, GoodsClass item) {
                RelativeLayout ll_gb = helper.getView(R.id.rl_bg);
                helper.setText(R.id.tv_name, item.getClassname());
                if (pos == helper.getPosition()) {
                    ll_gb.setBackgroundColor(getResources().getColor(R.color.list_sel));
                    // setAlpha(50) out of 255 makes the selection colour faint on the highlighted
                    // row.
                    ll_gb.getBackground().setAlpha(50);
                } else {
                    ll_gb.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }

        };

        lv_foodclass.setAdapter(mDetailAdapter);

    }

    @Override
    protected void setListener() {

        lv_foodclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Store the new selection so the class adapter moves the highlight when it is
                // notified at the end of this handler.
                pos = position;
                for (int x = 0; x < beafoodclasses.size(); x++) {
                    GoodsClass foodClass = beafoodclasses.get(x);
                    if (position != 0) {
                        mFoodclass_id = foodClass.getAndroid();
                    }
                    mbeaComAdapter.notifyDataSetChanged();
                }
                mFoodclass_id = beafoodclasses.get(position).getAndroid();
                // Position 0 uses the same query as initData, with the first class's id; every
                // other class is loaded by its class id.
                if (position == 0) {
                    comsList = mApplication.Dbfood.ComquerySQLid(mFoodclass_id, branchid);
                    if (beafoodclasses.size() > 1) {
                        mFoodclass_id = beafoodclasses.get(0).getAndroid();
                    }
                } else {
                    comsList = mApplication.Dbfood.getComDataByClassID(mFoodclass_id, branchid);
                }
                // With no results the list is only hidden; beacomList keeps the previous class's
                // rows.
                if (comsList.size() > 0) {
                    lv_food.setVisibility(View.VISIBLE);
                    beacomList.clear();
                    beacomList.addAll(comsList);
                    mbeaComAdapter.notifyDataSetChanged();
                } else {
                    lv_food.setVisibility(View.GONE);
                }
                lv_food.setSelection(0);
                mDetailAdapter.notifyDataSetChanged();
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



    }

    private void uploadimage() {
        // The dialog is shown before its content view is set, because the window content is
        // replaced only after show().
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dia_commodity);


        // 点击背景区域关闭对话框
        RelativeLayout rl_lay = (RelativeLayout) window.findViewById(R.id.rl_lay);
        rl_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

        LinearLayout ll_photo = (LinearLayout) window.findViewById(R.id.ll_one);
        LinearLayout ll_album = (LinearLayout) window.findViewById(R.id.ll_two);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
        TextView tv_one = (TextView) window.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) window.findViewById(R.id.tv_two);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

        tv_title.setText(getString(R.string.select_upload_method));
        tv_one.setText(getString(R.string.take_picture));
        tv_two.setText(getString(R.string.select_from_album));
        btn_cancel.setText(getString(R.string.dialog_cancel));



        ll_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Below API 24 a file URI is given to the camera directly; from 24 on, a
                // MediaStore entry for the same path is inserted and its content URI is passed
                // with read and write grants.
                if (Build.VERSION.SDK_INT < 24) {
                    // 从文件中创建uri
                    Uri uri = Uri.fromFile(new File(filePath, "image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PICTURE);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, new File(filePath, "image.jpg").getAbsolutePath());
                    Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    photoUri = uri;
                    grantUriPermission("melberen.pos", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, TAKE_PICTURE);
                }
            }
        });

        ll_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
                // The album is opened with GET_CONTENT for any image type; the format is checked
                // only after the user has picked one.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("image/*");
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled camera or picker does nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    ContentResolver resolver = getContentResolver();
                    Uri originalUri = data.getData();
                    String type = resolver.getType(originalUri);
                    // Only MIME types image/jpg or image/jpeg are accepted, after trimming and
                    // lowercasing; for example "image/png" or a null type shows a toast and stops.
                    if (type == null || !type.trim().toLowerCase().matches("^image/(jpg|jpeg)$")) {
                        Toast.makeText(getApplicationContext(), mContext.getString(R.string.select_as_jpg), Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                        if (originalBitmap != null) {
                            // Both sides are divided by SCALE with integer division, for example
                            // 4000x3000 becomes 800x600.
                            Bitmap zoomed = ImageTools.zoomBitmap(originalBitmap, originalBitmap.getWidth() / SCALE, originalBitmap.getHeight() / SCALE);
                            // The full-size bitmap is recycled once the scaled copy exists, to
                            // release its memory early.
                            originalBitmap.recycle();
                            if (zoomed != null) {
                                UploadIntent(zoomed);
                            }
                            mbeaComAdapter.notifyDataSetChanged();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case TAKE_PICTURE:
                    // This is the same file the camera was told to write, filePath + "image.jpg".
                    String files = Environment.getExternalStorageDirectory() + "/image.jpg";
                    Bitmap orB = BitmapFactory.decodeFile(files);
                    // When the file cannot be decoded, the MediaStore URI from the API 24 branch
                    // is tried instead.
                    if (orB == null && photoUri != null) {
                        try {
                            orB = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (orB == null) {
                        break;
                    }
                    bp = ImageTools.zoomBitmap(orB, orB.getWidth() / SCALE, orB.getHeight() / SCALE);
                    orB.recycle();
                    UploadIntent(bp);
                    break;
            }
        }
    }

    private void UploadIntent(Bitmap bitmap) {
        // The target path comes from imageMap using the food_id saved when the row was tapped.
        String path = imageMap.get(food_id);
        File file = new File(path);
        FileOutputStream fOut = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fOut = new FileOutputStream(file);
            // PNG compression is lossless, so the quality argument of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            // The list row and the upload are updated only when the database update changed at
            // least one row.
            int res = mApplication.Dbfood.updateFoodImageLocal(path, food_id);
            if (res > 0) {
                beacomList.get(position).setImgLocal(path);
                mbeaComAdapter.notifyDataSetChanged();
                SubmitImage(bitmap);
            }
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void SubmitImage(Bitmap bp) {
        String img_str = BitmapUtil.bitmapToString(bp);
        HashMap<String, String> map = new HashMap<>();
        // The commodity is captured now, so the asynchronous response updates this item even if
        // position has changed by the time it arrives.
        final BeaCommodity target = beacomList.get(position);
        map.put("machid", mMachid);
        map.put("comname", beacomList.get(position).getComname());
        String imagePath = beacomList.get(position).getImgLocal();
        if (!TextUtils.isEmpty(imagePath)) {
            // The data URI subtype is taken from the local path's extension; a path ending in
            // ".jpg" gives "data:image/jpg;base64," followed by the encoded image.
            map.put("image", "data:image/" + imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length()) + ";base64," + img_str);
        } else {
            map.put("image", "data:image/jpg;base64," + img_str);
        }
        ToNetUtils.toPostNet(this, map, "http://pos-api.example/api.php/ImageUpload/postList", new ToNetUtils.DataBakeListener() {
            @Override
            public void success(JSONObject jsonObject) {
                try {
                    // res_data holds the server's image URL; it is saved to the database first,
                    // and the in-memory item is changed only when that update affects a row.
                    String url = jsonObject.getString("res_data");
                    if (url != null) {
                        String comid = target.getComid();
                        int res = mApplication.Dbfood.updateFoodImagUrl(url, comid);
                        if (res > 0) {
                            target.setImg(url);
                            mbeaComAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(int codeError) {
                Toast.makeText(getApplicationContext(), getString(R.string.dialog_login_hint7), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posting an EventMsgBean with 2 tells EventBus subscribers that this screen has closed.
        EventBus.getDefault().post(new EventMsgBean(2));
    }


}
