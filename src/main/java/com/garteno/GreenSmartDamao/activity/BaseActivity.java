/*
 * Runs a shared photo workflow for activities: a picture comes from the album or the camera, goes
 * through the system crop action into a per-key JPEG on external storage, and is then decoded
 * downsampled into the caller's ImageView. The getPicture, getPictureFromCamera and
 * getPictureFromPhoto calls record the pending key and target in curPicKey and curPicView, and
 * onActivityResult later reads them back. A single slot is kept, so a second request overwrites
 * the first. Only a finished crop stores an entry in picImageViewMap, and getPicBase64 and
 * getPicByteArray read results from that map. The class also sets up the title bar, hides the
 * keyboard, resets the resource configuration and leaves ActivityStack on destroy.
 */
package com.garteno.GreenSmartDamao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteno.GreenSmartDamao.ActivityStack;
import com.garteno.GreenSmartDamao.LangRes;
import com.garteno.GreenSmartDamao.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;

    /**
     * Request codes that onActivityResult uses to tell album, camera, crop and IP camera results
     * apart.
     */
    protected static final int REQUEST_CODE_CAMERA = 130;
    protected static final int REQUEST_CODE_PHOTO = 131;
    protected static final int REQUEST_CODE_CROP = 132;
    protected static final int REQUEST_CODE_IPCAMERA = 133;
    protected static final String PIC_NAME = "gsphotocut";
    protected static final String PIC_NAME_EXT = ".jpg";
    /**
     * Default crop size used by getPicture; the other getPicture variants pass their own width and
     * height.
     */
    protected static final int PIC_WIDTH = 640;     // 拍照存储的图片宽度
    protected static final int PIC_HEIGHT = 480;    // 拍照存储的图片高度

    // 照片操作文件状态
    protected static final int PIC_REQUEST_NOT_BEGIN = -1; // 未开始请求
    protected static final int PIC_REQUEST_BEGIN = 0; // 开始请求
    protected static final int PIC_REQUEST_FINISH = 1; // 完成请求

    /**
     * Finished pictures by key, each with a status of PIC_REQUEST_NOT_BEGIN, PIC_REQUEST_BEGIN or
     * PIC_REQUEST_FINISH. The map stays null until the first crop result arrives, and entries are
     * only ever set to finished.
     */
    private HashMap<Integer, PicView> picImageViewMap;
    /**
     * Key and target of the one request in flight, set before an intent is launched and read in
     * onActivityResult.
     */
    private int curPicKey = 0;
    private PicView curPicView = new PicView();

    /**
     * Reads the whole file into a buffer sized from its length. Base64.DEFAULT inserts line breaks
     * in the output.
     */
    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 压缩图片
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        // 获取bitmap的宽高，不将bitmap加载到内存
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills in outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int rawHeight = options.outHeight;
        int rawWidth = options.outWidth;
        int inSampleSize = 1;

        // No downsampling happens unless a side exceeds its target. For example, 2560x1920 against
        // 640x480 gives round(4)=4 for both ratios, so the result is 4. For 1000x480 the width
        // ratio is round(1.56)=2 and the height ratio is 1, and the smaller ratio, 1, is taken.
        // The decoder rounds other values down to a power of two.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);

            // 选择宽和高中最小的比例作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


    /**
     * 根据传递过来的bitmap，得到一个圆形的bitmap
     *
     * @param bitmap
     * @param defaultWidth 传递过来的需要显示在多大的控件中
     * @return
     */
    private Bitmap createCircleImage(Bitmap bitmap, int defaultWidth) {
        // Draws an opaque circle of diameter defaultWidth first, so that SRC_IN keeps bitmap
        // pixels only inside it. For a width of 100 the circle is centred at (50,50) with radius
        // 50. The bitmap is drawn unscaled at the origin, so pixels beyond defaultWidth are cut
        // off.
        Paint paint = new Paint();
        // 使画笔的效果更精细
        paint.setAntiAlias(true);
        // 创建一个指定大小的bitmap
        Bitmap target = Bitmap.createBitmap(defaultWidth, defaultWidth, Bitmap.Config.ARGB_8888);
        // 创建一个以它为底的画布
        Canvas canvas = new Canvas(target);
        // 先画一个圆
        canvas.drawCircle(defaultWidth / 2, defaultWidth / 2, defaultWidth / 2, paint);
        // SRC_IN代表只保留上面图像与圆形重叠的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 把之前的图片放到这个圆形中来
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return target;
    }

    /**
     * 调用系统裁剪裁剪图片，并保存为指定大小的图片文件
     *
     * @param uri    待裁剪图片的uri
     * @param outUri 裁剪后输出图片的uri
     * @param width  裁剪得到的图片的宽
     * @param height 裁剪得到的图片的高
     */
    private void cropImageUri(Uri uri, Uri outUri, int width, int height) {
        // The aspect and output extras both use width:height, so the crop comes out exactly that
        // size. With return-data false the result goes to outUri rather than into the reply
        // intent, which is why onActivityResult reads the file back by key.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Returns "" if the map is missing, the key has no entry, or the entry isn't finished.
     * Otherwise it encodes the full cropped file on disk, not the downsampled bitmap. Any
     * exception is printed and "" is returned.
     */
    protected String getPicBase64(int PicKey) {
        String rt = "";
        if (picImageViewMap == null) {
            return rt;
        }
        PicView item = picImageViewMap.get(PicKey);
        if (item == null || item.status == PIC_REQUEST_NOT_BEGIN
                || item.status == PIC_REQUEST_BEGIN) {
            return rt;
        }

        try {
            rt = encodeBase64File(getPicFilename(PicKey));
            rt = (rt == null ? "" : rt);
        } catch (Exception e) {
            System.out.println(e);
        }
        return rt;
    }

    /**
     * Returns null in the same cases as getPicBase64. Otherwise it encodes the in-memory bitmap,
     * which may be downsampled, as PNG; PNG ignores the quality value of 100.
     */
    protected byte[] getPicByteArray(int PicKey) {
        byte[] rt = null;
        if (picImageViewMap == null) {
            return rt;
        }
        PicView item = picImageViewMap.get(PicKey);
        if (item == null || item.status == PIC_REQUEST_NOT_BEGIN
                || item.status == PIC_REQUEST_BEGIN) {
            return rt;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        item.bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        rt = output.toByteArray();
        return rt;
    }

    /**
     * getPicFile, getPicFilename and getPicUri all name the same crop output. For key 3 that is
     * gsphotocut3.jpg in external storage.
     */
    public File getPicFile(int PicKey) {
        return new File(Environment.getExternalStorageDirectory(), PIC_NAME + PicKey
                + PIC_NAME_EXT);
    }

    protected String getPicFilename(int PicKey) {
        return Environment.getExternalStorageDirectory() + "/" + PIC_NAME + PicKey + PIC_NAME_EXT;
    }

    /**
     * 根据uri获取图片路径
     *
     * @param uri
     */
    protected String getPicPathFromUri(Uri uri) {
        // Looks up the file path of the first row in the DATA column of the media provider.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(proj[0]);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    public Uri getPicUri(int PicKey) {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PIC_NAME + PicKey
                + PIC_NAME_EXT));
    }

    public void getPicture(int PicKey, ImageView iv) {
        // The pending status lives in curPicView; a finished map entry for this key keeps
        // PIC_REQUEST_FINISH until the new crop succeeds.
        curPicKey = PicKey;
        curPicView.width = PIC_WIDTH;
        curPicView.height = PIC_HEIGHT;
        curPicView.iv = iv;
        curPicView.status = PIC_REQUEST_BEGIN;

        final CharSequence[] items = {LangRes.getString("\u76f8\u518c"),
                LangRes.getString("\u76f8\u673a")
        };
        // The dialog position passed to the listener is 0 for the first item and 1 for the second,
        // which match OPEN_PHOTOALBUM and OPEN_CAMERA. The dialog therefore never offers the IP
        // camera.
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle(LangRes.getString("\u9009\u62e9\u56fe\u7247\u6765\u6e90"))
                .setItems(items, new MyDialogClickListener(PicKey)).create();
        dlg.show();
    }

    protected void getPictureFromCamera(int PicKey, ImageView iv, int width, int height) {
        curPicKey = PicKey;
        curPicView.width = width;
        curPicView.height = height;
        curPicView.iv = iv;
        curPicView.status = PIC_REQUEST_BEGIN;
        openAc(MyDialogClickListener.OPEN_CAMERA, PicKey);
    }

    protected void getPictureFromIpCamera() {
        // openAc ignores the key in the IP camera branch, and curPicKey is not changed.
        // onActivityResult here acts only on the photo, camera and crop codes.
        openAc(MyDialogClickListener.OPEN_ICPCAMERA, 1);
    }

    protected void getPictureFromPhoto(int PicKey, ImageView iv, int width, int height) {
        curPicKey = PicKey;
        curPicView.width = width;
        curPicView.height = height;
        curPicView.iv = iv;
        curPicView.status = PIC_REQUEST_BEGIN;

        // The album branch of openAc doesn't use the key; the crop output is still named from
        // curPicKey.
        openAc(MyDialogClickListener.OPEN_PHOTOALBUM, -1);
    }

    // 图片获取完成后的回调，子类可重写
    public void getPicFinish() {
    }

    @Override
    public Resources getResources() {
        // Each call resets a default Configuration onto the shared Resources. Values such as font
        // scale therefore come back as defaults on every lookup, whatever the device settings.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Needs a content view that holds all four title bar ids, or findViewById returns null here. A
     * null title hides the text and shows the logo instead. The left and right buttons call
     * leftClick and rightClick, which subclasses override.
     */
    void initTitlebar(String title) {
        // 左按钮点击事件
        ImageView btn_titlebar_left = (ImageView) this.findViewById(R.id.btn_titlebar_left);
        btn_titlebar_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftClick();
            }
        });

        // 右按钮点击事件
        ImageView btn_titlebar_right = (ImageView) this.findViewById(R.id.btn_titlebar_right);
        btn_titlebar_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rightClick();
            }
        });

        // 中间标题
        TextView tv_titlebar_name = (TextView) this.findViewById(R.id.tv_titlebar_name);
        ImageView btn_titlebar_logo = (ImageView) this.findViewById(R.id.btn_titlebar_logo);
        if (title != null) {
            tv_titlebar_name.setText(title);
        } else {
            tv_titlebar_name.setVisibility(View.GONE);
            btn_titlebar_logo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重写左点击事件
     */
    void leftClick() {
    }

    /**
     * 打开相机、相册、Ip相机
     *
     * @param flag   (0 打开相册,1打开相机,2打开Ip相机)
     * @param PicKey 相机照片序号
     */
    private void openAc(int flag, int PicKey) {
        // Any flag other than album or camera, including OPEN_ICPCAMERA, opens IpCameraList.
        if (flag == MyDialogClickListener.OPEN_PHOTOALBUM) {
            // 从相册选择图片
            Intent albumIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(
                    Intent.createChooser(albumIntent, getString(R.string.Choose_image)),
                    REQUEST_CODE_PHOTO);
        } else if (flag == MyDialogClickListener.OPEN_CAMERA) {
            // 从相机拍摄
            Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PIC_NAME
                    + PicKey + "a" + PIC_NAME_EXT));
            // The camera writes to a separate file with an "a" suffix, e.g. gsphotocut3a.jpg. The
            // crop step can then read it and write gsphotocut3.jpg without overwriting its own
            // input.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
        } else {
            // 从Ip相机
            Intent intent = new Intent();
            intent.setClass(this, IpCameraList.class);
            startActivityForResult(intent, REQUEST_CODE_IPCAMERA);
        }
    }

    public abstract void changeLang();

    public String getLangString(String key) {
        return LangRes.getString(key);
    }

    /**
     * 重写右点击事件
     */
    void rightClick() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and camera results are only forwarded to the crop. The picture is stored and shown
        // only when the crop result itself comes back.
        if (requestCode == REQUEST_CODE_PHOTO
                && resultCode == RESULT_OK) {
            Uri orgUri = data.getData();
            this.cropImageUri(orgUri, this.getPicUri(curPicKey), curPicView.width,
                    curPicView.height);
        }
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            Uri orgUri = this.getPicUri(curPicKey);
            Uri filetmp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                    PIC_NAME + curPicKey + "a" + PIC_NAME_EXT));
            this.cropImageUri(filetmp, orgUri, curPicView.width, curPicView.height);
        }
        if (requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK) {
            String filename = this.getPicFilename(curPicKey);

            if (picImageViewMap == null) {
                picImageViewMap = new HashMap<>();
            }
            // Copies the pending request into the key's map entry, creating it on first use, and
            // marks it finished before decoding.
            PicView item = picImageViewMap.get(curPicKey);
            if (item == null) {
                item = new PicView();
                picImageViewMap.put(curPicKey, item);
            }
            item.iv = curPicView.iv;
            item.status = PIC_REQUEST_FINISH;
            item.width = curPicView.width;
            item.height = curPicView.height;

            // 为防止原始图片过大导致内存溢出，这里先缩放原图显示
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The target size is the view's current size; if the view has no size yet, the
            // requested crop size is used instead.
            option.inSampleSize = calculateInSampleSize(filename,
                    item.iv.getWidth() > 0 ? item.iv.getWidth() : item.width,
                    item.iv.getHeight() > 0 ? item.iv.getHeight() : item.height);

            // 裁剪后只是已经存储到了本地，而没有获取到bitmap，这里现在bitmap
            item.bmp = BitmapFactory.decodeFile(filename, option);
            Bitmap bitmap = item.bmp;

            if (bitmap.getWidth() == bitmap.getHeight()) {
                // 正方形的图片
                item.iv.setImageBitmap(bitmap);
            } else {
                item.iv.setImageBitmap(bitmap);
            }
            // Called only after a crop succeeds and the bitmap is set, so subclasses can read the
            // result here.
            this.getPicFinish();
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from ActivityStack before the framework teardown.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Shrinks the file in place. For example, a 1280x960 file with a 640x480 target gets sample
     * size 2 and is rewritten as a 640x480 JPEG at quality 80.
     */
    protected void resetPicSizeByOptions(String filename, int width, int height) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inSampleSize = calculateInSampleSize(filename, width, height);

        // 按缩放比例读取图片，再覆盖原文件
        Bitmap bitmap = BitmapFactory.decodeFile(filename, option);
        if (bitmap == null) {
            return;
        }
        File file = new File(filename);
        // Writing to a .tmp file first means the original is replaced only after compression
        // succeeds. On failure or an exception the temp file is deleted and the original is left
        // as it was.
        File tmp = new File(filename + ".tmp");
        try {
            FileOutputStream fos = new FileOutputStream(tmp);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            if (ok) {
                if (file.exists()) {
                    file.delete();
                }
                tmp.renameTo(file);
            } else {
                tmp.delete();
            }
        } catch (FileNotFoundException e) {
            tmp.delete();
            e.printStackTrace();
        } catch (IOException e) {
            tmp.delete();
            e.printStackTrace();
        }
    }

    /**
     * Forwards the chosen dialog position straight to openAc as its flag, with the key captured
     * when the dialog was built.
     */
    private class MyDialogClickListener implements
            android.content.DialogInterface.OnClickListener {
        public static final int OPEN_PHOTOALBUM = 0;
        public static final int OPEN_CAMERA = 1;
        public static final int OPEN_ICPCAMERA = 2;

        private int PicKey;

        MyDialogClickListener(int PicKey) {
            this.PicKey = PicKey;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {// which 为选中项序号
            BaseActivity.this.openAc(which, PicKey);
        }
    }

    /**
     * 照片信息类
     */
    private class PicView {
        /**
         * Holds the target view, status, decoded bitmap and the requested crop width and height
         * for one key.
         */
        public ImageView iv; // 历史view
        public int status; // 照片操作文件状态
        public Bitmap bmp = null; // 当前bmp
        public int width = 0;
        public int height = 0;
    }
}
