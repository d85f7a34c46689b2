package com.norsaro.adscratch.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norsaro.adscratch.R;
import com.norsaro.adscratch.base.BaseActivity;
import com.norsaro.adscratch.common.tool.ToolToast;
import com.norsaro.adscratch.common.view.CommonHeaderBar;

/**
 * 扫一扫: shows the camera preview and decodes its frames as QR codes. The first decoded text
 * ends the screen with RESULT_OK and the text under "result".
 */
public class ActCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	public static final int RQ_CAMERA_PERMISSION = 1;

	/**
	 * Size of the NV21 preview frames; the camera's preview size once it is open.
	 */
	public int mPreviewWidth = 640;
	public int mPreviewHeight = 480;

	private SurfaceHolder mSurfaceHolder;
	private boolean m_blHasSurface;
	private Camera mCamera;
	private final QRCodeReader mReader = new QRCodeReader();

	@Override
	protected int bindLayout() {
		return R.layout.act_capture;
	}

	@Override
	protected void initViews() {
		mHeader.initHeaderStyle(CommonHeaderBar.HeaderStyle.LEFT_MIDTV);
		mHeader.setMidText("扫一扫");
		mSurfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
	}

	@Override
	protected void initEvents() {
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void doBusiness() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A surface that outlived a pause gets no new surfaceCreated.
		if (m_blHasSurface) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_blHasSurface = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		m_blHasSurface = false;
		releaseCamera();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != RQ_CAMERA_PERMISSION) {
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (m_blHasSurface) {
				startCamera();
			}
		} else {
			// Without the camera there is nothing to scan; staying would ask again on resume.
			ToolToast.showShort("未获得相机权限");
			finish();
		}
	}

	private void startCamera() {
		if (mCamera != null) {
			return;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RQ_CAMERA_PERMISSION);
			return;
		}
		try {
			mCamera = Camera.open();
			Camera.Size size = mCamera.getParameters().getPreviewSize();
			mPreviewWidth = size.width;
			mPreviewHeight = size.height;
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.setOneShotPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			// Camera.open throws when the camera is busy and gives null when there is none.
			releaseCamera();
			ToolToast.showShort("相机打开失败");
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Decodes one NV21 frame of mPreviewWidth x mPreviewHeight. A frame without a QR code asks
	 * for the next one.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewWidth, mPreviewHeight,
				0, 0, mPreviewWidth, mPreviewHeight, false);
		Result result = null;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 未识别到二维码
		} finally {
			mReader.reset();
		}
		if (result != null) {
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} else if (mCamera != null) {
			mCamera.setOneShotPreviewCallback(this);
		}
	}
}
