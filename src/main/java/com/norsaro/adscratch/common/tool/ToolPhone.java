/*
 * Starts the system camera, picker and crop screens from a fragment, so that their results return
 * to that fragment's onActivityResult. Camera capture first asks for the camera permission when it
 * is missing.
 */
package com.norsaro.adscratch.common.tool;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * 调用系统的拍照、相册和裁剪, 结果返回给Fragment
 */
public class ToolPhone {

	/** 拍照, 照片写入out; 未获得相机权限时先申请, 获得后再拍 **/
	public static void toCameraActivity(Fragment fragment, int requestCode, File out) {
		// The manifest names CAMERA (for 扫一扫), so the camera app may only be asked once it is granted.
		if (ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			// Uses the same requestCode for the permission request, so the fragment must call this
			// again after the permission is granted.
			fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo is written to out instead of coming back in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 从相册选取图片 **/
	public static void toImagePickerActivity(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Any image type may be picked; the chosen image comes back as the result's data.
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}

	/** 裁剪图片文件, 结果写回同一文件 **/
	public static void cropImageUri(Fragment fragment, int requestCode, File file, int width, int height) {
		// The crop reads the file and writes back into the same file.
		cropImageUri(fragment, requestCode, Uri.fromFile(file), file, width, height);
	}

	/** 裁剪图片, 结果写入out **/
	public static void cropImageUri(Fragment fragment, int requestCode, Uri src, File out, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(src, "image/*");
		intent.putExtra("crop", "true");
		// Fixed 1:1 aspect, so width and height should be equal to avoid stretching.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// The cropped image goes to out, not into the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		// Asks for the output as JPEG.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		fragment.startActivityForResult(intent, requestCode);
	}
}
