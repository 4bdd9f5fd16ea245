/*
 * Scans a QR code from the camera preview. The camera is opened once the SurfaceView reports its
 * size, or again in onResume if the surface survived. It is closed in onPause and when the surface
 * goes away. Frames arrive one at a time through a one-shot preview callback: a decoded frame
 * plays the beep loaded in initData, and a frame without a code re-arms the callback for the next
 * one.
 */
package com.obrilin.quhecha.activity.qrcode;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obrilin.quhecha.R;
import com.obrilin.quhecha.common.BaseActivity;
import com.obrilin.quhecha.utils.MyToast;

/**
 * 扫描二维码：相机预览帧交给 zxing 解码，成功后响一声、显示内容，并把内容作为结果返回（extra "result"）
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView sv_capture_preview;
    /**
     * Also gates onResume: without a surface, the camera is left for surfaceChanged to open.
     */
    private SurfaceHolder surfaceHolder;// 预览界面已就绪时不为空
    private Camera camera;
    private SoundPool soundPool;
    private int beep;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_capture);
    }

    @Override
    public void initViews() {
        sv_capture_preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    public void initData() {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        beep = soundPool.load(this, R.raw.beep, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        closeCamera();
    }

    private void openCamera() {
        // surfaceChanged can fire more than once, and onResume may follow it, so an already open
        // camera is left alone.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait display; the frames passed to
            // onPreviewFrame are not rotated by this.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.setOneShotPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure, including Camera.open throwing when the camera is unavailable, releases
            // what was opened, shows a toast and closes the screen.
            closeCamera();
            MyToast.showMessage("无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Nulling the field lets a later openCamera open the camera again.
            camera = null;
        }
    }

    /**
     * 每次取一帧（NV21，前面是亮度）解码，没有二维码就等下一帧
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is used, with no crop or mirroring. Only the first width × height bytes,
        // the luminance plane, are read, e.g. 307200 bytes for a 640 × 480 preview.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            soundPool.play(beep, 1, 1, 0, 0, 1);
            MyToast.showMessage(text);
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // ReaderException covers a frame with no readable code; re-registering asks for
            // exactly one more frame.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void networkState(String internet) {

    }
}
