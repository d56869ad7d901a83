/*
 * Lets the Unity activity pick an image from the device album, copy it as a JPEG into the app's
 * external files folder, and report the saved file name back to Unity as JSON; it also pushes
 * image files into the system gallery. The pick flow starts at TakePhotoImage, which either opens
 * the picker through chooseFromAlbum or requests the read permission with code 110, and
 * onRequestPermissionsResult opens the picker once that is granted. The picker's result, code 101,
 * enters getRealPathFromUri, which turns the Uri into a file path, decodes it with getDiskBitmap
 * and writes it with SaveBitmap. The activity and output folder live in static fields set by the
 * constructor and chooseFromAlbum, so an instance must exist before the static save methods run.
 */
package com.fenvatia.game;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.fenvatia.R;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageManage {

    /**
     * Static so the static resolve and save methods can reach the activity; each new instance
     * overwrites it for all callers.
     */
    static UnityPlayerActivity unityActivity;

    /**
     * Set by each chooseFromAlbum call and read by SaveBitmap; if the external folder is
     * unavailable it keeps its earlier value, and while still empty SaveBitmap's folder becomes
     * "/SugestBackTexture".
     */
    static String sPath = "";
    static String sPackageName = "";
    //相册图片类型
    final static String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Only stores the activity; no permission or path work happens until a method is called.
     */
    public ImageManage(UnityPlayerActivity unityPlayerActivity) {
        unityActivity = unityPlayerActivity;
    }


    /**
     * 打开相册选择图片, 结果通过 requestCode 101 返回
     */
    void chooseFromAlbum() {
        sPackageName = unityActivity.getPackageName();

        // getExternalFilesDir returns null when external storage is not available, hence the check
        // before reading the path.
        final File file = unityActivity.getExternalFilesDir("xiu_zhen");
        if (file != null) {
            sPath = file.getAbsolutePath();
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        Log.i("ceaponFire3D", "chooseFromAlbum: "+IMAGE_UNSPECIFIED);
        // The activity receives the picked image with code 101, the only code getRealPathFromUri
        // acts on.
        unityActivity.startActivityForResult(intent, 101);
    }

    /**
     * Android 13 (TIRAMISU) and later need READ_MEDIA_IMAGES, older versions
     * READ_EXTERNAL_STORAGE. On MIUI a missing permission is not requested; the denial toast is
     * shown at once.
     */
    public void TakePhotoImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionsRequest.hasPermission(unityActivity, Manifest.permission.READ_MEDIA_IMAGES)) {
                Log.i("ceaponFire3D", "TakePhotoImage:相册权限申请(READ_MEDIA_IMAGES)");
                if (OSUtils.isMiui()) {
                    PhotoImageDenied();
                } else {
                    // Code 110 routes the user's answer to onRequestPermissionsResult below, which
                    // opens the picker on a grant.
                    ActivityCompat.requestPermissions(unityActivity, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 110);
                }
            } else {
                Log.i("ceaponFire3D", "TakePhotoImage:已获取相册权限(READ_MEDIA_IMAGES)");
                chooseFromAlbum();
            }
        } else {
            if (!PermissionsRequest.hasPermission(unityActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Log.i("ceaponFire3D", "TakePhotoImage:相册权限申请(READ_EXTERNAL_STORAGE)");
                if (OSUtils.isMiui()) {
                    PhotoImageDenied();
                } else {
                    ActivityCompat.requestPermissions(unityActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 110);
                }
            } else {
                Log.i("ceaponFire3D", "TakePhotoImage:已获取相册权限(READ_EXTERNAL_STORAGE)");
                chooseFromAlbum();
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("ceaponFire3D", "onRequestPermissionsResult:"+requestCode + "  " + grantResults.length);
        // Only code 110 is handled. An empty grantResults, as from an interrupted request, does
        // nothing. Only the first result is checked.
        if (requestCode == 110) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permissions[0] is read only when present, so an empty permissions array does
                    // not throw here or in the denial log.
                    Log.i("ceaponFire3D", "onRequestPermissionsResult:已获取相册权限: " + (permissions.length > 0 ? permissions[0] : "unknown"));
                    chooseFromAlbum();
                } else {
                    // The rationale flag is only logged; a denial shows the toast whether or not
                    // the user chose not to be asked again.
                    Log.i("ceaponFire3D", "onRequestPermissionsResult:相册权限 权限拒绝 |  " + (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(unityActivity, permissions[0])));

                    PhotoImageDenied();
                }
            }
        }
    }

    void PhotoImageDenied() {
        Toast.makeText(unityActivity,
                "获取不到相册读写权限，请修改设备权限", Toast.LENGTH_SHORT).show();
    }

    /**
     * resultCode is only logged, so only a null data Intent stops the flow here, and then Unity
     * receives no message at all.
     */
    static public void getRealPathFromUri(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            Log.e("ceaponFire3D", "getRealPathFromUri context=" + context + "   | resultCode=" + resultCode + "  ");
            if (data == null) {
                Log.e("ceaponFire3D", "getRealPathFromUri data == null");
                return;
            }

            Log.e("ceaponFire3D", "getRealPathFromUri sdkVersion >= 19");
            // A null path is passed on: getDiskBitmap then returns null and SaveBitmap sends Unity
            // an empty string.
            String path = getRealPathFromUriAboveApi19(context, data.getData());

            SaveBitmap(getDiskBitmap(path));
        }
    }

    //通过文档 id 在媒体库中查找图片路径
    public static String getImagePathFromURI(Context context, Uri contentUri) {
        String result = null;

        Cursor cursor = context.getContentResolver().query(contentUri, null,
                null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            String documentId = cursor.getString(0);
            // For "image:42" this keeps "42"; a value with no ':' is kept whole, because
            // lastIndexOf gives -1 and substring starts at 0.
            documentId = documentId.substring(documentId.lastIndexOf(":") + 1);
            cursor.close();

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{documentId}, null);
            if (cursor != null) {
                cursor.moveToFirst();
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            }
        }

        return result;
    }

    //    handleImageBeforeKitKat
    private static String getRealPathFromUriBelowAPI19(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }

    //     handleImageOnKitKat
    private static String getRealPathFromUriAboveApi19(Context context, Uri uri) {
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的 uri , 则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                //如果是media 类型的uri , 则通过 document id 再进行处理
                String[] selectionArgs = {docId.split(":")[1]}; //解析出数字格式的id

                String selection = MediaStore.Images.Media._ID + "=?";     //定义选择条件
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(docId)) {
                //如果是downloads 类型的uri ,则通过普通形式处理 , 从 document id 中解析出 long 类型
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                // Only a numeric docId is looked up; any other download leaves the result null.
                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是 content 类型的 uri ,则使用普通方式处理
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            //如果直接是文件类型的uri, 则直接拿到文件路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Projects only the DATA column, the file-system path. On EMUI the cursor only confirms a row
     * exists and the path comes from getImagePathFromURI's two-step lookup instead. Any exception,
     * including a missing column, yields null, and finally closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {       //定义返回结果
        String path = null;

        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {       //得到数据列的索引值
                int columnIndex = cursor.getColumnIndexOrThrow(column);     //取出索引值上的值 , 得到真实路径
                if (OSUtils.isEmui()) {
                    path = getImagePathFromURI(context, uri);
                } else {
                    path = cursor.getString(columnIndex);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    //从路径获取Bitmap
    static Bitmap  getDiskBitmap(String pathString) {
        Bitmap bitmap = null;

        if (TextUtils.isEmpty(pathString)) return null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeFile(pathString, options);
            }
        } catch (Exception e) {
            Log.e("ceaponFire3D", "getDiskBitmap Exception path isEmpty ==>" + pathString+"  |  e=>"+e);
        }

        return bitmap;
    }

    //保存Bitmap
    static void SaveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            CommonTools.onSendMsgToUnity("");
            Log.e("ceaponFire3D", "SaveBitmap bitmap==null");
            return;
        }

        FileOutputStream out = null;
        File file = new File(sPath + "/SugestBackTexture");
        String fileName = CommonTools.getTimeMap() + ".jpg";
        String filePath = file + "/" + fileName;
        try {
            if (!file.exists()) {
                // mkdirs' result is not checked; if the folder cannot be made, opening the stream
                // throws FileNotFoundException and the catch below sends the empty message.
                file.mkdirs();
            }
            out = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            CommonTools.onSendMsgToUnity("");
            return;
        }

        // Quality 100 is the highest JPEG level and gives the largest file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

        try {
            // flush and close have separate try blocks so a flush failure still lets close run
            // before Unity is told.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Result looks like {"eventName":"realimage","fileName":"<name>.jpg"}; a JSONException is
        // only printed and the object is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("eventName", "realimage");
            obj.put("fileName", fileName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonTools.onSendMsgToUnity(obj.toString());
    }

    /**
     * Decodes the logo drawable through UnityPlayer.currentActivity, not the stored activity, and
     * returns it as PNG bytes; a failed decode gives an empty array, never null.
     */
    public byte[] getFromRawLogo(){
        Resources res = UnityPlayer.currentActivity.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.logo);
        Log.d("ceaponFire3D","getFromRawLogo "+res +"   bitmap="+bmp);
        if(bmp != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
        return new byte[0];
    }

    //将图片存储到相册
    public void refreshPhotos(String savePath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!PermissionsRequest.hasPermission(unityActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (OSUtils.isMiui()) {
                    PhotoImageDenied();
                } else {
                    // Not 110, whose grant opens the album picker.
                    ActivityCompat.requestPermissions(unityActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
                }
                // Shown right after the request dialog opens as well as on MIUI, before the user
                // has answered.
                Toast.makeText(unityActivity,
                        "保存失败，前往设置打开无极仙途存储权限", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Intent intentBC = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(savePath);
                Uri uri = Uri.fromFile(file);

                // A FileNotFoundException from an unreadable path shows the failure toast and
                // skips the broadcast.
                try {
                    MediaStore.Images.Media.insertImage(unityActivity.getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(unityActivity, "保存失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                intentBC.setData(uri);
                unityActivity.sendBroadcast(intentBC);

                Toast.makeText(unityActivity, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Android 10 and later take the same insert and scan steps with no permission check.
            Intent intentBC = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(savePath);
            Uri uri = Uri.fromFile(file);

            try {
                MediaStore.Images.Media.insertImage(unityActivity.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(unityActivity, "保存失败", Toast.LENGTH_SHORT).show();
                return;
            }

            intentBC.setData(uri);
            unityActivity.sendBroadcast(intentBC);

            Toast.makeText(unityActivity, "保存成功", Toast.LENGTH_SHORT).show();
        }
    }


    //保存图片 到图库
    public static String saveImageToGallery(Context context, Bitmap bmp) {
        String savingPath = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            savingPath = context.getExternalFilesDir("") + File.separator;
        } else {
            savingPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;
        }

        // 首先保存图片
        File appDir = new File(savingPath);
        if (!appDir.exists()) {
            Log.i("ceaponFire3D", "saveImageToGallery: ");
            // mkdir creates only the last level, so DCIM/Camera is made only if DCIM already
            // exists.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库并通知图库更新
        Intent intentBC = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);

        try {
            // Uses the static unityActivity rather than the context argument for the resolver and
            // broadcast, so an ImageManage must have been constructed first.
            MediaStore.Images.Media.insertImage(unityActivity.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        intentBC.setData(uri);
        unityActivity.sendBroadcast(intentBC);

        return file.getPath();
    }
}
