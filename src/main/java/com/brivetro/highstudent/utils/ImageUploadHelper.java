/*
 * Turns bitmaps from the camera or gallery into local JPEG files and passes them to several upload
 * and recognition back ends. Each upload method first writes the bitmap to a fixed file name:
 * ocr/image.jpg on external storage, or AllSubject/image.jpg under cacheDir. It then shows a
 * loading or progress dialog and hands the file to a repository or an OkHttp call, and every
 * outcome closes the dialog and reports to a caller-supplied listener. The OSS route chains three
 * asynchronous steps: fetch signed upload info, post the file with those fields, then ask for
 * English OCR of the uploaded filename. openCamera keeps the capture target in imageUri and
 * imagePath so the activity's result handler can read them back. Because the names are fixed, each
 * save overwrites the previous image, and overlapping uploads share one file and one dialog field.
 */
package com.brivetro.highstudent.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.google.gson.Gson;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CompositionImageInfoBean;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.CompositionUploadTestImgBean;
import com.brivetro.highstudent.entity.EnglishOCRBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.UploadAnswerImgBean;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.view.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadHelper {

    /**
     * Used here by the OSS step, which posts the file with the signed form fields.
     */
    OkHttpHelper uploader;
    /**
     * Supplies both the OSS upload info (getCompositionImageInfo) and the English OCR request by
     * filename.
     */
    CompositionHelper cloudApi;
    /**
     * Back end for composition image upload and for URL-based English OCR.
     */
    private CompositionRepository2 ocrApi;
    /**
     * Back end for the composition test-paper image upload.
     */
    private CompositionRepository3 compositionApi;
    /**
     * True on Android 10 (Q) and later; openCamera then asks MediaStore for a content Uri instead
     * of creating a file, and imagePath is not updated.
     */
    private boolean useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Absolute path of the camera target file, set by openCamera only on the pre-Q branch;
     * otherwise it keeps whatever an earlier call left.
     */
    private String imagePath;
    /**
     * Camera output Uri from the latest openCamera call; null when no target could be created.
     */
    private Uri imageUri;
    /**
     * pickImage, openCamera and the OSS failure path cast this to Activity, so those calls need an
     * Activity here.
     */
    private Context context;
    /**
     * Only the most recently shown LoadingDialog; dismissLoading closes just this one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created lazily by initProgressDialog and set back to null by dismissProgress, so the next
     * answer upload builds a fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Joined to "AllSubject" by plain string concatenation, so it must end with a path separator
     * for the answer files to land inside it.
     */
    private String cacheDir;

    public ImageUploadHelper(Context context) {
        this.context = context;
        uploader = new OkHttpHelper(context);
        cloudApi = new CompositionHelper(context);
        // MAX_FILE_SIZE is a static field, so it already holds its value here even though it is
        // declared further down.
        cacheDir = StorageUtils.getCachePath(MAX_FILE_SIZE);
        ocrApi = new CompositionRepository2(context);
        compositionApi = new CompositionRepository3(context);
    }

    /**
     * Returns ocr/image.jpg on external storage when that volume is mounted, otherwise null. Only
     * the directory is created, with single-level mkdir; the camera app writes the file itself.
     * This is the same path saveToOcrFile uses, so either one overwrites the other's image.
     */
    private File createCaptureFile() throws IOException {
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/ocr");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        File file = new File(storageDir, "image.jpg");
        // Asks for the state of the volume that holds this file, not just the primary storage
        // state.
        String state = EnvironmentCompat.getStorageState(file);
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return file;
        }
        return null;
    }

    /**
     * Inserts an empty MediaStore image row, on the external volume when mounted and on the
     * internal one otherwise, and returns its content Uri for the camera to write into. A null
     * result makes openCamera skip launching the camera.
     */
    private Uri createMediaUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Package-private and final so the nested OSS callbacks can reach it through helper; the
     * isShowing check makes repeated calls harmless.
     */
    final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Clearing the field lets initProgressDialog build a new dialog on the next upload instead of
     * reusing a dismissed one.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    //200M,单位：byte
    public static long MAX_FILE_SIZE = 209715200L;

    /**
     * Draws src stretched into a new ARGB_8888 bitmap of the given size, recycles src, and appends
     * the JPEG encoding of the new bitmap to os, so callers must reset os before each call. The
     * returned bitmap becomes the source of the next round, and the bitmap passed in cannot be
     * used again afterwards.
     */
    private Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight, ByteArrayOutputStream os, int quality) {
        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Rect dst = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        // A null source rectangle means the whole of src, scaled to fill dst.
        canvas.drawBitmap(src, null, dst, null);

        if (src.isRecycled() == false)
            src.recycle();

        bmp.compress(Bitmap.CompressFormat.JPEG, quality, os);
        return bmp;
    }

    /**
     * Builds the dialog only when the field is null, so repeated calls reuse one dialog until
     * dismissProgress clears it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("上传图片");
            progressDialog.setMessage("图片正在上传中...");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  //默认是 STYLE_SPINNER
        }
    }

    /**
     * finishNum goes straight to LoadingDialog: composition uploads pass "0" and the OCR routes
     * pass "1".
     */
    private void showLoading(String finishNum) {
        LoadingDialog dialog = new LoadingDialog(context, finishNum);
        loadingDialog = dialog;
        dialog.showDialog(dialog);
    }

    /**
     * Does nothing if initProgressDialog has not run or the dialog is already visible.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    //获得作文的图片信息
    public void uploadCompositionImage(Bitmap bitmap, CompositionImgListener listener) {
        // A failed save reports the error before any dialog is shown, so no dismiss is needed on
        // this path.
        File file = saveToOcrFile(bitmap);
        if (file == null) {
            listener.onError("图片保存失败");
            return;
        }
        // Both repository callbacks dismiss this dialog before they forward to the listener.
        showLoading("0");
        ocrApi.uploadImage(file, new CompositionRepository2.UploadImgCallback() {
            @Override
            public void onUploadLoaded(CompositionUploadImgBean body) {
                dismissLoading();
                listener.onSuccess(body);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                listener.onError(msg);
            }
        });
    }

    //作文组卷获得图片信息
    public void uploadCompositionTestImage(Bitmap bitmap, CompositionTestListener listener) {
        File file = saveToOcrFile(bitmap);
        if (file == null) {
            listener.onError("图片保存失败");
            return;
        }
        showLoading("0");
        // Same flow as uploadCompositionImage, but it goes through compositionApi and returns the
        // test-paper result type.
        compositionApi.uploadTestImage(file, new CompositionRepository3.UploadCallback() {
            @Override
            public void onLoaded(CompositionUploadTestImgBean data) {
                dismissLoading();
                listener.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                listener.onError(msg);
            }
        });
    }

    //把图片压缩到目标大小以内
    public void compressToTargetSize(File file, long filesize) {
        Log.e("msg", String.format("compressBmpFileToTargetSize start file.length():%d", file.length()));
        //如果文件大小大于目标大小才压缩
        if (file.length() > filesize) {
            // Starts at half the original size, then halves both sides again up to 11 more times
            // (count 0 to 10) while the quality-100 JPEG is still over filesize. For a 4000×3000
            // image that gives 2000×1500, then 1000×750, and so on.
            BitmapFactory.Options options = new BitmapFactory.Options();
            int scale = 2;
            // No sampling options are set, so the whole image is decoded at full size; options is
            // then read only for outWidth and outHeight.
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int bmpWidth = options.outWidth / scale;//原图宽度的一半
            int bmpHeight = options.outHeight / scale;//原图高度的一半

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality stays at 100 on every pass; only the dimensions shrink.
            Bitmap dstBmp = scaleBitmap(bmp, bmpWidth, bmpHeight, os, 100);
            int scaledBmpWidth = bmpWidth;
            int scaledBmpHeight = bmpHeight;
            int count = 0;

            while (os.size() > filesize && count <= 10) {    // 循环判断压缩后图片是否大于目标大小,大于继续缩小
                scaledBmpWidth = scaledBmpWidth / 2;
                scaledBmpHeight = scaledBmpHeight / 2;
                count++;

                // scaleBitmap appends to os, so without this reset the loop would compare the
                // running total of all passes against filesize.
                os.reset();//重置baos即清空baos

                dstBmp = scaleBitmap(dstBmp, scaledBmpWidth, scaledBmpHeight, os, 100);
            }
            // Overwrites the original file with the last encoded bytes, even if they are still
            // above filesize after the final pass; write errors are only printed.
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                fileOutputStream.write(os.toByteArray());
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logged after the rewrite, so the length shows the compressed size.
        Log.e("msg", String.format("compressBmpFileToTargetSize end file.length():%d", file.length()));
    }

    //英语Ocr识别【根据图片网络路径ocr识别，Url方式】
    public interface EnglishOcrUrlListener {
        void onSuccess(EnglishOcrByUrlBean body, String path);

        void onError(String msg);
    }

    /**
     * The path given to the listener is the one the repository returns in onOcrLoaded, not
     * necessarily the argument passed in here.
     */
    public void recognizeEnglish(String url, String path, String type, EnglishOcrUrlListener listener) {
        showLoading("1");
        ocrApi.recognizeEnglishOcr(url, path, type, new CompositionRepository2.OcrCallback() {
            @Override
            public void onOcrLoaded(EnglishOcrByUrlBean body, String path) {
                dismissLoading();
                listener.onSuccess(body, path);
            }

            @Override
            public void onError(String msg) {
                dismissLoading();
                listener.onError(msg);
            }
        });
    }

    //把Bitmap压缩为JPEG并保存到SD卡的 ocr/image.jpg，保存失败时返回 null
    public File saveToOcrFile(Bitmap bitmap) {
        // The whole JPEG is encoded in memory first, then copied to disk in 100 × 1024 =
        // 102400-byte chunks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        File dir = new File(Environment.getExternalStorageDirectory() + "/ocr");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //文件名固定为 image.jpg
        File file = new File(Environment.getExternalStorageDirectory() + "/ocr/image.jpg");
        try {
            // If the file already exists this does nothing, and the stream below truncates and
            // overwrites it.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            byte[] buf = new byte[100 * 1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
            return file;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike saveToOcrFile, this returns the File even when writing failed, so callers cannot
     * detect a failed save from the result. The fixed name image.jpg is what uploadAnswerImage
     * later renames.
     */
    public File saveToAllSubjectFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // cacheDir is created first, then its AllSubject subfolder, matching the path the rename
        // step in uploadAnswerImage rebuilds.
        File dir2 = new File(cacheDir + "AllSubject");
        if (!dir2.exists()) {
            dir2.mkdirs();
        }

        //文件名固定为 image.jpg
        File file = new File(cacheDir + "AllSubject/image.jpg");
        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            byte[] buf = new byte[100 * 1024];
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return file;
    }

    /**
     * Read these after the camera result for request code 101 arrives; from Android Q only
     * imageUri is refreshed.
     */
    public String getImagePath() {
        return imagePath;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * Starts a gallery pick with request code 100; the hosting Activity must handle the result in
     * onActivityResult.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(intent, 100);
    }

    /**
     * Plain alias for openCamera.
     */
    public void takePhoto() {
        openCamera();
    }

    public void openCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断系统是否已经有相机应用
        if (captureIntent.resolveActivity(context.getPackageManager()) != null) {
            Uri imageUri = null;
            File file = null;
            if (useScopedStorage) {
                imageUri = createMediaUri();
            } else {
                try {
                    file = createCaptureFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (file != null) {
                    imagePath = file.getAbsolutePath();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        imageUri = FileProvider.getUriForFile(context, "com.brivetro.student1.provider", file);
                    } else {
                        imageUri = Uri.fromFile(file);
                    }
                }
            }
            // Assigned even when null, so a Uri from an earlier call is not mistaken for this
            // capture's output.
            this.imageUri = imageUri;
            if (imageUri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Lets the camera app write into the content Uri it receives.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                ((Activity) context).startActivityForResult(captureIntent, 101);
            }
        }
    }

    /**
     * onSuccess receives the parsed server result and the local path of the renamed answer file.
     */
    public interface AnswerUploadListener {
        void onSuccess(UploadAnswerImgBean body, String path);

        void onError(String msg);
    }

    //上传答案图片到服务器------
    public void uploadAnswerImage(Bitmap bitmap, AnswerUploadListener listener) {
        // No null check is needed, since saveToAllSubjectFile returns a File even when the write
        // failed; this route uses the progress dialog rather than LoadingDialog.
        File file = saveToAllSubjectFile(bitmap);
        initProgressDialog();
        showProgress();

        String url = "https://app.example/Practice/uploadAnswerImg";
        // The user parameters from PracticeParams are sent as form fields beside the file.
        Map<String, Object> params = new PracticeParams().buildUserTempParams();

        // These callbacks run on an OkHttp worker thread and call the listener directly from it.
        OkHttpHelper.uploadImage(url, file, "image.jpg", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgress();
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body, so it can be read only once.
                String result = response.body().string().trim();

                JSONObject jsonObject = null;
                String data = null;
                // The dialog is closed before parsing, so every outcome below leaves it dismissed.
                dismissProgress();
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onError("参数解析异常");
                    }
                    return;
                }
                // Status "1" means success, and info is then decrypted with AesCipherUtils using
                // MyApplication.appName; any other status sends info to the listener as the error
                // text.
                data = jsonObject.optString("status");
                String info = jsonObject.optString("info");
                if ("1".equals(data)) {
                    //解密
                    try {
                        // If decryption throws, the listener gets an error and nothing is
                        // parsed.
                        info = AesCipherUtils.decrypt(MyApplication.appName, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onError("参数解析异常");
                        }
                        return;
                    }

                    // If the decrypted info is empty, or there is no listener, nothing is
                    // reported.
                    if (listener != null && !TextUtils.isEmpty(info)) {
                        Log.e("msg", "info = " + info);
                        info = info.trim();

                        // getFile is the name the server chose for the stored answer image, which
                        // the local copy is renamed to match.
                        UploadAnswerImgBean body = new Gson().fromJson(info, UploadAnswerImgBean.class);
                        String file = body.getFile();
                        //服务器返回的文件名不是 image.jpg 时改名
                        if ("image.jpg".equals(file) == false) {
                            //先改名，再回调
                            File srcfile = new File(cacheDir + "AllSubject/image.jpg");
                            File dstfile = new File(cacheDir + "AllSubject/" + file);
                            File baseDir = new File(cacheDir + "AllSubject");
                            // Accepts only names that resolve to a path inside AllSubject. For
                            // example "../x.jpg" resolves outside the folder and is rejected. The
                            // appended separator stops a sibling folder such as AllSubjectX from
                            // passing the prefix test.
                            if (!dstfile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator)) {
                                listener.onError(file + "不是有效的文件名！");
                                return;
                            }
                            // With no source image the method returns without calling the
                            // listener.
                            if (srcfile.exists() == false) {
                                return;
                            }
                            // An existing file with the server's name is left untouched and
                            // reported as an error.
                            if (dstfile.exists() == true) {
                                listener.onError(file + "已经存在！");
                                return;
                            }
                            // onSuccess is given the destination path.
                            srcfile.renameTo(dstfile);
                            listener.onSuccess(body, dstfile.getPath());
                        } else {
                            // A server name equal to image.jpg is reported as an error, and the
                            // file keeps its name.
                            listener.onError("新文件名和旧文件名相同...");
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onError(info);
                    }
                }
            }
        });
    }

    public interface CompositionImgListener {
        void onSuccess(CompositionUploadImgBean body);

        void onError(String msg);
    }

    public interface CompositionTestListener {
        void onSuccess(CompositionUploadTestImgBean body);

        void onError(String msg);
    }

    /**
     * The second argument receives the image URL from the OCR result, and the third receives the
     * OSS filename from the upload info.
     */
    public interface OssUploadListener {
        void onSuccess(String text, String imagePath, String imageUrl);

        void onError(String msg);
    }

    //英语Ocr识别【上传oss，然后到云服务器去识别Ocr】
    public void uploadImageToOss(Bitmap bitmap, OssUploadListener listener) {
        File file = saveToOcrFile(bitmap);
        if (file == null) {
            listener.onError("图片保存失败");
            return;
        }
        //压缩图片为5M
        compressToTargetSize(file, 5 * 1024 * 1024);
        // Compression runs synchronously on the calling thread, before the loading dialog appears.
        showLoading("1");
        // "jpg" is sent as the file extension when asking for upload info; OssSignatureCallback
        // carries the file and listener into the later steps.
        cloudApi.getCompositionImageInfo("jpg", new OssSignatureCallback(this, file, listener));
    }

    /**
     * An inner class, so it can use the outer uploader and cloudApi directly; it also keeps
     * helper, file and listener as fields for the nested callbacks.
     */
    class OssSignatureCallback implements CompositionHelper.ImageInfoCallback {
        final ImageUploadHelper helper;
        final File file;
        final OssUploadListener listener;

        OssSignatureCallback(ImageUploadHelper helper, File file, OssUploadListener listener) {
            this.helper = helper;
            this.file = file;
            this.listener = listener;
        }

        @Override
        public void onImageInfoLoaded(CompositionImageInfoBean body) {
            // A null body ends the chain with an error; otherwise the loading dialog stays open
            // into the next step.
            if (body != null) {
                Map<String, Object> params = new HashMap<>();
                // The server's signed upload info becomes the form fields of the post; expire is
                // sent as a string.
                params.put("OSSAccessKeyId", body.getFileInfo().getAccessid());//授权信息
                params.put("key", body.getFileInfo().getKey());
                params.put("policy", body.getFileInfo().getPolicy());
                params.put("signature", body.getFileInfo().getSignature());
                params.put("expire", "" + body.getFileInfo().getExpire());
                // host is the post target, and filename is kept for the OCR request after the
                // upload.
                String uploadUrl = body.getFileInfo().getHost();
                String filename = body.getFileInfo().getFilename();

                uploader.uploadImage(uploadUrl, file, "image.jpg", params, new OssUploadCallback(this, filename));
            } else {
                helper.dismissLoading();
                listener.onError("获取上传信息失败");
            }
        }

        @Override
        public void onError(String msg) {
            helper.dismissLoading();
            listener.onError(msg);
        }

        class OssUploadCallback implements Callback {
            final OssSignatureCallback signatureCallback;
            final String filename;

            OssUploadCallback(OssSignatureCallback signatureCallback, String filename) {
                this.signatureCallback = signatureCallback;
                this.filename = filename;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Dismisses and reports on the OkHttp thread, unlike a non-success response, which
                // is posted to the UI thread.
                signatureCallback.helper.dismissLoading();
                Log.e("msg", "onFailure: " + e.getMessage());
                signatureCallback.listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logging consumes the body with string(), and the code below does not read it
                // again.
                Log.e("msg", "onResponse: " + response.body().string());
                if (!response.isSuccessful()) {
                    final int code = response.code();
                    // This runs on an OkHttp thread, and the listener may touch the UI.
                    ((Activity) signatureCallback.helper.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            signatureCallback.helper.dismissLoading();
                            signatureCallback.listener.onError("上传失败：" + code);
                        }
                    });
                    return;
                }
                // On a successful post the dialog stays open while the OCR request runs.
                signatureCallback.helper.cloudApi.requestEnglishOcr(filename, new OcrResultCallback(this));
            }

            //有的图片识别出来没有text，这时回调错误信息
            class OcrResultCallback implements CompositionHelper.EnglishOcrCallback {
                final OssUploadCallback uploadCallback;

                OcrResultCallback(OssUploadCallback uploadCallback) {
                    this.uploadCallback = uploadCallback;
                }

                @Override
                public void onOcrResult(EnglishOCRBean body) {
                    // A null body calls no listener method, though the dialog is still dismissed
                    // below.
                    if (body != null) {
                        if (body.getResult().getText() != null) {
                            String text = body.getResult().getText();
                            String ImagePath = body.getResult().getImageUrl();
                            uploadCallback.signatureCallback.listener.onSuccess(text, ImagePath, uploadCallback.filename);
                        } else {
                            String msg = body.getResult().getMessage();
                            uploadCallback.signatureCallback.listener.onError(msg);
                        }
                    }
                    // Runs after the listener for every onOcrResult outcome, including a null
                    // body.
                    uploadCallback.signatureCallback.helper.dismissLoading();
                }

                @Override
                public void onError(String msg) {
                    uploadCallback.signatureCallback.helper.dismissLoading();
                    uploadCallback.signatureCallback.listener.onError(msg);
                }
            }
        }
    }
}
