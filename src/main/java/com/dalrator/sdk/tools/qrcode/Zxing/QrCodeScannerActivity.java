/*
 * Camera scanner screen that decodes codes live, or from a gallery image, and acts on each decoded
 * text according to an action code from the starting intent. The camera opens only once the
 * preview surface exists, and decoding runs through a handler built after the driver opens. The
 * surface callbacks and onResume/onPause keep hasSurface, the camera manager and that handler in
 * step. In the default action, URL-like text has its app info fetched, after certain paths are
 * rewritten onto a fixed base, and a configured string opens a configuration screen. The other
 * actions look up an order or a product and pass the reply to the lookup listeners.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Download_app;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.CopyFileTools;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.dalrator.sdk.tools.qrcode.Zxing.widgets.ViewfinderView;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.DalratorShowConfig;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

@SuppressWarnings({ "deprecation", "rawtypes", "unused", "unchecked" })
public class QrCodeScannerActivity extends DalratorActivity implements
		SurfaceHolder.Callback {

	// The intent extra key and its values choose what handleDecode does with a scanned text; a
	// value not listed falls to the default handling.
	public static final String action_Key = "qrcode_action_key";
	public static final int action_default = 1;
	public static final int action_LazyBossSingleOrder_checkOnly = 2;
	public static final int action_LazyBossSingleOrder_writeLocal = 3;
	public static final int action_Tiaoxingma_check_ProductDetails = 4;

	private int action_current = action_default;

	// Set by surfaceCreated and cleared by surfaceDestroyed; tells onResume whether the camera can
	// open at once or must wait for the surface callback.
	private boolean hasSurface;
	private CameraManager cameraManager;

	// Created in initCamera after the camera driver opens and dropped in onPause; while null,
	// decode results are only stored.
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;

	// A decode result held until a handler exists to receive it; see decodeOrStoreSavedBitmap.
	private com.google.zxing.Result savedResultToShow;
	private ViewfinderView viewfinderView;

	private Collection decodeFormats;
	private Map decodeHints;
	private String characterSet;

	private Intent intent;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView_Login textview;
	private RelativeLayout titleLayout;
	private TextView qrCodeTitle;
	private IntentSource source;
	// Text of the latest camera scan, set in handleDecode; creatNewAyfo may rewrite it before app
	// info is fetched.
	private String appUrlInfoQrcode;
	ImageView qrCodeHistory;
	ImageView qrCodeAbout;
	private GetAppInfoTask appInfoTask;
	private CustomProgressDialog progressDialog;

	public static String scannerURL;
	public static final String SHARED_PREFERENCE = "shared_preference";
	public static final String FLASH_LIGHT_SETTING = "flash_light_setting";

	// Requests the order check for the scanned id appended to the configured address. The reply
	// goes to OrderLookupListener, which also saves the order locally when saveOrder is true.
	private void checkOrder(String orderId, boolean saveOrder) {

		Task_Body_JsonEntity task = new Task_Body_JsonEntity(this);
		task.setRequestUrl(DalratorConfSetting.CR_Forum_CheckSingleOrder
				+ orderId, null);
		task.setResponseListener(new OrderLookupListener(this, saveOrder));
		task.execute();
	}

	// Moves app info addresses onto DalratorConfSetting.fixedUrl, keeping the text that follows
	// the first "id=" up to any further "id=". For example, a path of /ayrest/appinfo with id=42
	// and a path of /ayfo with id=42 both become fixedUrl + "/ayfo?id=42". Any other path, or an
	// address with no "id=", is returned unchanged.
	private String creatNewAyfo(String oldAyfo) {

		AyLog.d("Ayfo接口转换", "转换前-->" + oldAyfo);

		String newAyfo = "";
		Uri uri = Uri.parse(oldAyfo);
		String uriPath = uri.getPath();
		// An address without an id is kept as it is.
		if (!oldAyfo.contains("id=")) {
			newAyfo = oldAyfo;
		} else if (uriPath.equals("/ayrest/appinfo")) {
			String[] id = oldAyfo.split("id=");
			newAyfo = DalratorConfSetting.fixedUrl + "/ayfo?id=" + id[1];
			AyLog.d("Ayfo接口转换", "转换后-->" + newAyfo);
		} else if (uriPath.equals("/ayfo")) {
			String[] id = oldAyfo.split("id=");
			newAyfo = DalratorConfSetting.fixedUrl + uri.getPath() + "?id="
					+ id[1];
			AyLog.d("Ayfo接口转换", "转换后-->" + newAyfo);
		} else {
			newAyfo = oldAyfo;
			AyLog.d("Ayfo接口转换", "转换后-->" + newAyfo);
		}
		return newAyfo;
	}

	private void decodeOrStoreSavedBitmap(Bitmap bitmap,
			com.google.zxing.Result result) {
		// Before the handler exists the result is only stored. After that, any stored or new
		// result is sent as a decode_succeeded message and the slot is cleared. initCamera calls
		// this with nulls to flush a result stored earlier.
		if (handler == null) {
			savedResultToShow = result;
		} else {
			if (result != null) {
				savedResultToShow = result;
			}
			if (savedResultToShow != null) {
				Message message = Message.obtain(handler,
						ResourceIds.getId("R.id.decode_succeeded"), savedResultToShow);
				handler.sendMessage(message);
			}
			savedResultToShow = null;
		}
	}

	// Rotations 0 and 90 map to landscape, and any other rotation maps to reverse landscape.
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private int getCurrentOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_90:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		default:
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
	}

	// Gives the ZXing parsed type of a raw result as a name; any type not listed here comes out as
	// TEXT.
	public static String getResultType(com.google.zxing.Result rawResult) {
		String type;
		ParsedResult result = ResultParser.parseResult(rawResult);
		switch (result.getType()) {
		case ADDRESSBOOK:
			type = "ADDRESSBOOK";
			break;
		case EMAIL_ADDRESS:
			type = "EMAIL_ADDRESS";
			break;
		case PRODUCT:
			type = "PRODUCT";
			break;
		case URI:
			type = "URI";
			break;
		case WIFI:
			type = "WIFI";
			break;
		case GEO:
			type = "GEO";
			break;
		case TEL:
			type = "TEL";
			break;
		case SMS:
			type = "SMS";
			break;
		case CALENDAR:
			type = "CALENDAR";
			break;
		case ISBN:
			type = "ISBN";
			break;
		default:
			type = "TEXT";
			break;
		}
		return type;
	}

	// Does nothing without a surface or when the camera is already open. If opening fails with
	// either exception type, a toast is shown and no handler is created, so no decoding starts.
	private void initCamera(SurfaceHolder surfaceHolder) {

		if (surfaceHolder == null) {
			return;
		}

		if (cameraManager.isOpen()) {
			return;
		}

		try {
			cameraManager.openDriver(surfaceHolder);
			// An existing handler is reused; a new one is built only after openDriver has
			// succeeded.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						decodeHints, characterSet, cameraManager);
			}

			decodeOrStoreSavedBitmap(null, null);

		} catch (IOException ioe) {
			MousekeTools.showToast("无法打开相机", this);
		} catch (RuntimeException e) {
			MousekeTools.showToast("无法打开相机", this);
		}
	}

	// Looks up the views and builds the helpers. It is called once from onCreate after
	// setContentView, because every lookup needs the inflated layout.
	private void initWidgets() {

		viewfinderView = (ViewfinderView) findViewById(ResourceIds.getId("R.id.viewfinder_view"));

		textview = (TextView_Login) findViewById(ResourceIds.getId("R.id.shuoming"));
		textview.setTextColor(ThemeColors.white);
		textview.setText(getResources()
				.getString(ResourceIds.getId("R.string.qrcode_text")));
		int padding = (int) MousekeTools.getRightSize(20, 0, 0);
		// Places the hint text below the viewfinder. On a 1080 x 1920 screen the margin is
		// 1080*3/4 + 1920/6 + 1920/40 = 810 + 320 + 48 = 1178 px.
		int top = SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4
				+ SpotliveTabBarRootActivity.getScreenHeight() / 6
				+ SpotliveTabBarRootActivity.getScreenHeight() / 40;
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layout.topMargin = top;
		textview.setLayoutParams(layout);
		textview.setPadding(padding, 0, 0, 0);
		titleLayout = (RelativeLayout) findViewById(ResourceIds.getId("R.id.window_title_layout"));
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, DalratorConfSetting.title_height));

		qrCodeTitle = (TextView) findViewById(ResourceIds.getId("R.id.title_aylist"));
		qrCodeTitle.setVisibility(View.VISIBLE);
		qrCodeTitle.setTextSize(DalratorConfSetting.window_title_txtsize);
		qrCodeHistory = (ImageView) titleLayout
				.findViewById(ResourceIds.getId("R.id.title_share"));
		// For this one app key the title button becomes a back button. Otherwise it opens the scan
		// history and swaps its pressed image on touch down and up.
		if (SpotLiveEngine.SecretKey.equals("550694ac60273")) {
			qrCodeTitle.setText("扫描器");
			qrCodeHistory.setImageResource(ResourceIds.getId("R.drawable.back_icon"));
			qrCodeHistory.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					QrCodeScannerActivity.this.finish();
				}
			});
		} else {
			qrCodeTitle
					.setText(getResources().getString(
							ResourceIds.getId("R.string.qrCodeScannerActivityTitle")));
			qrCodeHistory
					.setImageResource(ResourceIds.getId("R.drawable.qrcode_history_new_before"));
			qrCodeHistory.setEnabled(true);
			qrCodeHistory.setClickable(true);
			// Returns true for every event, so the same listener receives the release that
			// restores the image and opens the history.
			qrCodeHistory.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						qrCodeHistory
								.setImageResource(ResourceIds.getId("R.drawable.qrcode_history_new_after"));
						break;
					case MotionEvent.ACTION_UP:
						qrCodeHistory
								.setImageResource(ResourceIds.getId("R.drawable.qrcode_history_new_before"));
						Intent qrcodeHistory = new Intent(
								QrCodeScannerActivity.this,
								QrCodeHistoryActivity.class);
						startActivity(qrcodeHistory);
						break;
					}
					return true;
				}
			});
		}
		qrCodeAbout = (ImageView) findViewById(ResourceIds.getId("R.id.title_qrcode"));
		qrCodeAbout
				.setImageResource(ResourceIds.getId("R.drawable.qrcode_file_new_before"));
		qrCodeAbout.setEnabled(true);
		qrCodeAbout.setClickable(true);
		// On release, picks an image through ACTION_GET_CONTENT; the result arrives in
		// onActivityResult under the same request code.
		qrCodeAbout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					qrCodeAbout
							.setImageResource(ResourceIds.getId("R.drawable.qrcode_file_new_after"));
					break;
				case MotionEvent.ACTION_UP:
					qrCodeAbout
							.setImageResource(ResourceIds.getId("R.drawable.qrcode_file_new_before"));

					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, DazibaoModule.RESULT_DECODE_IMAGE_ZXING_onScanner);
					break;
				}
				return true;
			}
		});
		// Starts false so the first onResume waits for surfaceCreated before opening the camera.
		hasSurface = false;
		surfaceView = (SurfaceView) findViewById(ResourceIds.getId("R.id.preview_view"));
		surfaceHolder = surfaceView.getHolder();

		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);
		// With false, the XML defaults are applied only if they have not been applied before, so
		// values already saved stay untouched.
		PreferenceManager.setDefaultValues(this, ResourceIds.getId("R.xml.preferences"), false);
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}

	// Looks up the product for the scanned code. The reply goes to ProductLookupListener, which
	// opens the goods details or shows a not-found dialog.
	private void showProductDetails(String qrcode) {

		MerchantsTask task = new MerchantsTask("", 7, qrcode, 1,
				QrCodeScannerActivity.this);
		task.setResponseListener(new ProductLookupListener(this));
		task.execute();
	}

	// Works on the scanned text held in appUrlInfoQrcode
	private void switchZApp(String scanResult) {

		// The configured show-config text, compared after trimming both sides, opens the
		// configuration screen and closes the scanner.
		if (appUrlInfoQrcode.trim().equals(
				DalratorConfSetting.showConfigStr.trim())) {

			Intent intent = new Intent();
			intent.setClass(QrCodeScannerActivity.this,
					DalratorShowConfig.class);
			startActivity(intent);
			finish();
		} else {
			// URL-like text is rewritten and its app info fetched; any other text is shown in a
			// link dialog.
			if (MousekeTools.checkUrl(appUrlInfoQrcode)) {
				appUrlInfoQrcode = creatNewAyfo(appUrlInfoQrcode);

				if (appInfoTask != null) {
					appInfoTask = null;
				}
				// Kept in appInfoTask so onDestroy can pass it to stopAsyncTask.
				appInfoTask = new GetAppInfoTask(appUrlInfoQrcode,
						QrCodeScannerActivity.this);
				appInfoTask.execute(appUrlInfoQrcode);
			} else {
				GetAppInfoTask.showLinkWebUrlDialog(appUrlInfoQrcode,
						QrCodeScannerActivity.this);
			}
		}
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public Handler getHandler() {
		return handler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	// Called with each decoded result. It marks activity, draws the captured frame, beeps, and
	// stops the inactivity timer. It then stores the text in the scan history and dispatches on
	// action_current.
	public void handleDecode(com.google.zxing.Result rawResult,
			Bitmap barcode, float scaleFactor) {

		inactivityTimer.onActivity();

		viewfinderView.drawResultBitmap(barcode);

		beepManager.playBeepSoundAndVibrate();

		inactivityTimer.shutdown();

		appUrlInfoQrcode = rawResult.getText();
		QrCodeHistoryActivity.addScan(this, appUrlInfoQrcode);

		switch (action_current) {
		case action_default:
			switchZApp(appUrlInfoQrcode);
			break;
		case action_LazyBossSingleOrder_checkOnly:
			checkOrder(appUrlInfoQrcode, false);
			break;
		case action_LazyBossSingleOrder_writeLocal:
			checkOrder(appUrlInfoQrcode, true);
			break;
		case action_Tiaoxingma_check_ProductDetails:
			showProductDetails(appUrlInfoQrcode);
			break;

		default:
			switchZApp(appUrlInfoQrcode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery images are decoded without the camera. Found text is added to the history and
		// then handled like the default action, but without the show-config check or the
		// creatNewAyfo rewrite.
		if (requestCode ==DazibaoModule.RESULT_DECODE_IMAGE_ZXING_onScanner ) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					AyLog.d("ImagePath", "上传本地图片入口:onActivityResult");
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// A provider without the path column gives no path, and so no code.
					String picturePath = null;
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						if (cursor.moveToFirst() && columnIndex >= 0) {
							picturePath = cursor.getString(columnIndex);
						}
						cursor.close();
					}
					Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
					String result = AyQrcodeModule.readQRImage(bitmap);
					if (result == null) {
						Toast.makeText(
								QrCodeScannerActivity.this,
								getResources()
										.getString(
												ResourceIds.getId("R.string.scanner_no_parsing")),
								Toast.LENGTH_SHORT).show();
					} else {
						QrCodeHistoryActivity.addScan(this, result);
						if (MousekeTools.checkUrl(result)) {
							new GetAppInfoTask(result,QrCodeScannerActivity.this).execute();
						} else {
							GetAppInfoTask.showLinkWebUrlDialog(result,
									QrCodeScannerActivity.this);
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids are mounted from the app's R class only when none are loaded yet, because
		// every layout, view and drawable here is looked up by name through ResourceIds.
		if (ResourceIds.size() == 0) {
			ResourceIds.mountRessources("com.dalrator.apps.dianmeishenghuo.R");
		}
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.getId("R.layout.scan"));
		initWidgets();
		CrashApplication.getInstance().addActivity(this);
		intent = getIntent();
		// A missing extra gives 0, which no case matches, so handleDecode falls to its default
		// branch and calls switchZApp.
		action_current = intent.getIntExtra(action_Key, 0);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		MousekeTools.stopAsyncTask(appInfoTask);
		MousekeTools.unbindDrawables(textview);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped first so no decode runs against the camera that
		// closeDriver shuts below.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		ambientLightManager.stop();
		beepManager.close();
		cameraManager.closeDriver();
		// Without a surface, the callback added in onResume is removed, so a surface created while
		// paused does not open the camera.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(ResourceIds
					.getId("R.id.preview_view"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new CameraManager is made on every resume and handed to the viewfinder and, below, the
		// light manager. That way each one works on the driver that initCamera opens.
		cameraManager = new CameraManager(this);

		viewfinderView.setCameraManager(cameraManager);

		// Cleared so initCamera builds a fresh handler for the new camera manager.
		handler = null;

		resetStatusView();

		// With the surface already there the camera opens now; otherwise surfaceCreated opens it
		// once the surface appears.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
		beepManager.updatePrefs();
		ambientLightManager.start(cameraManager);
		inactivityTimer.onResume();

		source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// Schedules a restart_preview message after delayMS milliseconds. With no handler, only the
	// viewfinder is made visible again.
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(
					ResourceIds.getId("R.id.restart_preview"), delayMS);
		}
		resetStatusView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The flag check keeps a repeated creation callback from calling initCamera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared; the camera itself is closed in onPause.
		hasSurface = false;
	}

	// Downloads the file at the given address off the main thread behind a progress dialog. It
	// then opens the file, or shows a toast when the file is empty, and closes the scanner in both
	// cases.
	class DownloadFileAsyncTask extends AsyncTask<String, Void, File> {

		@Override
		protected File doInBackground(String... params) {

			return CopyFileTools.downLoadFile(params[0]);
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result.length() != 0) {
				CopyFileTools.openFile(result, QrCodeScannerActivity.this);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(
								ResourceIds.getId("R.string.correctUrl")),
						Toast.LENGTH_SHORT).show();
			}
			QrCodeScannerActivity.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new CustomProgressDialog(
					QrCodeScannerActivity.this, 0);
			progressDialog.show();
		}

	}

	// Posts to the given address with download-app parameters. On result code 0, it reads a store
	// address from the reply and hands it to DownloadFileAsyncTask; any other code does nothing.
	class GetApkUrl extends AsyncTask<String, Void, AyResponse> {

		@Override
		protected AyResponse doInBackground(String... params) {
			HttpPost httpPost = new HttpPost(params[0]);
			Req_Download_app download_app = new Req_Download_app(true);
			download_app.processHttpParams(httpPost, null);
			return MousekeTools.sendRequest(httpPost,
					QrCodeScannerActivity.this);

		}

		@Override
		protected void onPostExecute(AyResponse result) {
			super.onPostExecute(result);
			if (result.getResultCode() == 0) {
				AyLog.d("CaptureActivity_download_url", result.getContent());
				ServerDataFromQrcode param = JsonParser.getDataFromQrcode(result
						.getContent());
				AyLog.d("QrCodeScannerActivity_store_url", "store_url:"
						+ param.getSecretKey());
				new DownloadFileAsyncTask().execute(param.getStore_url());
			}
		}
	}

}
