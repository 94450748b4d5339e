/*
 * Picks an image from the gallery in two steps: openAlbum launches the picker under
 * RequestCode.PHOTO_REQUEST_CODE, and the caller's onActivityResult must then forward the result
 * here. The chosen image is copied into a fixed file in the app cache, decoded from that file, and
 * the Bitmap and File go to the listener. One shared instance is created lazily by getInst.
 */
package com.zenvelio.zenvelio.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.zenvelio.zenvelio.common.RequestCode;
import com.zenvelio.zenvelio.utils.Lu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图:打开相册,把选中的图片存成文件并解码,交给监听
 */
public class CameraManager {
	private static final String tag = CameraManager.class.getSimpleName();
	private static CameraManager instance;

	private CameraManager() {
	}

	public static CameraManager getInst() {
		if (instance == null) {
			instance = new CameraManager();
		}
		return instance;
	}

	/**
	 * 打开相册
	 */
	public void openAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, RequestCode.PHOTO_REQUEST_CODE);
	}

	/**
	 * 在Activity的onActivityResult里调用,只处理相册的返回
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
			OnDisposeListener listener) {
		if (requestCode != RequestCode.PHOTO_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The name never changes, so each pick overwrites the previous copy; a listener keeping
		// the File must finish with it before the next pick.
		File file = new File(activity.getCacheDir(), "album.jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			// Copies in 8 KB chunks until read returns -1; try-with-resources closes both streams
			// even when copying fails.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			Lu.e(tag, "读取图片失败:" + e);
			// On a failed copy the listener is not called at all.
			return;
		}
		// decodeFile returns null when the bytes are not a decodable image, and that null is
		// passed on to the listener.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		listener.onDispose(bitmap, file);
	}

	public interface OnDisposeListener {
		void onDispose(Bitmap bitmap, File file);
	}
}
