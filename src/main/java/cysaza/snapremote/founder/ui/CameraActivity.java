/*
 * Runs the camera screen: the camera opens through CameraSurfaceView on resume and is released on
 * pause, and each control is turned to match the device orientation. Shutter requests go through
 * toggleTimer, which runs its callback at once or after a countdown, and takePictureWithFlash
 * applies the chosen flash mode before capturing. disableControls greys the controls while a
 * capture, countdown or camera switch runs, and enableControls restores them; the controlsEnabled
 * flag also gates zoom. cameraLock is passed to each capture, held around a camera switch, taken
 * in onPause and released in onResume. The last picture's path comes from shared preferences, and
 * its thumbnail can be opened or posted to Facebook after a publish-permission login.
 */
package cysaza.snapremote.founder.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera.CameraInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.application.MyApplication;
import cysaza.snapremote.founder.application.OrientationListener;
import cysaza.snapremote.founder.device.CameraOpenListener;
import cysaza.snapremote.founder.device.CameraSurfaceView;
import cysaza.snapremote.founder.device.ZoomDoneListener;
import cysaza.snapremote.founder.ui.views.AutofocusView;
import cysaza.snapremote.founder.ui.views.GridView;
import cysaza.snapremote.founder.ui.views.RotateImageButton;
import cysaza.snapremote.founder.ui.views.RotateImageView;
import cysaza.snapremote.founder.util.BitmapRotator;
import cysaza.snapremote.founder.util.BitmapUtil;
import cysaza.snapremote.founder.util.DebugLog;
import cysaza.snapremote.founder.util.DensityUtil;
import cysaza.snapremote.founder.util.SoundPlayer;
import cysaza.snapremote.founder.util.YuvConverter;

/**
 * Camera screen: live preview with flash, timer, grid, zoom and reverse controls, a thumbnail of
 * the last picture and posting to Facebook.
 */
@SuppressLint("DefaultLocale")
public class CameraActivity extends Activity implements OrientationListener, CameraOpenListener {
	/**
	 * When false the zoom button stays hidden whatever zoomVisible says; resetZoom and onCreate
	 * both check it first.
	 */
	private static boolean zoomAllowed = true;
	public static CameraActivity instance;
	private static boolean zoomVisible = false;
	/**
	 * Durations in milliseconds: the preview shrinking onto the thumbnail, and the full reverse
	 * spin, which callers scale by a factor (0.5 gives 375 ms).
	 */
	private static long previewAnimDuration = 500;
	private static long rotateAnimDuration = 750;
	/**
	 * Shared preference file and key under which the path of the last picture or video is stored;
	 * getLastPictureFile reads it.
	 */
	static String PREF_NAME = "settings", LAST_PICTURE_KEY = "lastPicture";
	/**
	 * Posts to the UI thread; the memory check and elapsed-time ticker are scheduled and removed
	 * through it.
	 */
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static final int[] edgeTable = {0x01, 0x00, 0x02, 0x00, 0x03, 0x01, 0x03, 0x02};
	static final int[] codes = {15590, 15891, 16600, 15127};
	// Facebook login manager
	private CallbackManager callbackManager;
	private View topLayout, bottomLayout;
	private TimerMode timerMode;
	private FlashMode flashMode;
	private ZoomLevel zoomState;
	private CaptureMode mediaType;
	RotateImageButton reverseButton;
	RotateImageButton shutterButton;
	private RotateImageButton flashButton, gridButton, timerButton, facebookButton, zoomButton;
	private boolean zoomPending;
	boolean previewCaptured = false;
	/**
	 * True between startListening and stopListening; startListening resets the frame counters only
	 * when this goes from false to true.
	 */
	boolean listening = false;
	int counter = 0;
	long timestamp = 0;
	/**
	 * Six counters plus a position into them, all zeroed by resetFrameCounters whenever listening
	 * starts.
	 */
	int[] frameCounts = {0, 0, 0, 0, 0, 0};
	int frameIndex = 0;
	int snapshotCounter = counter;
	/**
	 * Seconds the countdown overlay starts from, copied from timerMode when a countdown begins.
	 */
	int timerValue;
	TextView timerText;
	private boolean returnedFromFacebook = false;
	/**
	 * postPending is set when a publish-permission login is requested, countingDown is true while
	 * a timed capture counts down, and focusing blocks new tap-to-focus requests while it is set.
	 */
	boolean postPending = false, countingDown = false, focusing = false;
	private CountDownTimer countDown;
	private AsyncTask audioTask;
	private ElapsedTimeTicker elapsedTimeTicker;
	private GridView gridView;
	AutofocusView autofocusView;
	private ImageView blinkerImage;
	ReentrantLock cameraLock;
	CameraSurfaceView cameraSurface;
	RotateImageView centerImage;
	private RotateImageView lastFrameBackground;
	private RotateImageView lastFrameImage;
	/**
	 * Runs for 1500 ms with a 1500 ms step, so it finishes 1.5 s after it is started.
	 */
	CountDownTimer focusClearTimer = new FocusClearTimer(this, 1500, 1500);
	private Runnable memoryCheckRunnable = new MemoryCheckRunnable(this);
	/**
	 * Device orientation snapped to 0, 90, 180 or 270; it is applied to every rotating control and
	 * passed to takePicture.
	 */
	private int cameraRotation;
	/**
	 * controlsEnabled gates changeZoom; lastPictureSaved stops onResume from reloading the
	 * thumbnail from disk once a capture in this instance has shown one.
	 */
	private boolean controlsEnabled, lastPictureSaved;
	File outputFile;

	/**
	 * Spins the reverse icon on centerImage half a turn counter-clockwise about its own center for
	 * factor times rotateAnimDuration; AnimationEndListener receives the callback for when the
	 * spin ends.
	 */
	private void playReverseAnimation(float factor, final FinishCallback callback) {
		centerImage.setImageResource(R.drawable.reverse);
		centerImage.setVisibility(View.VISIBLE);
		centerImage.invalidate();
		RotateAnimation anim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration((long) (factor * rotateAnimDuration));
		anim.setAnimationListener(new AnimationEndListener(this, callback));
		centerImage.startAnimation(anim);
	}

	/**
	 * Scales the captured bitmap to the thumbnail view's layout size at the view's current
	 * rotation, writes it as a quality-100 JPEG to the thumbnail file, then shows it and makes it
	 * tappable. A failed write is only logged and the thumbnail is still shown; a null bitmap or
	 * resize result leaves everything as it was.
	 */
	void saveAndShowPicture(Bitmap data, int cameraId) {
		if (data != null) {
			ViewGroup.LayoutParams lp = lastFrameImage.getLayoutParams();
			Bitmap thumb = BitmapUtil.resize(data, lp.width, lp.height, lastFrameImage.getDegree());
			// Save the thumbnail in JPEG format
			if (thumb != null) {
				File f = BitmapUtil.thumbnailFile();
				try {
					FileOutputStream fos = new FileOutputStream(f);
					thumb.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				lastFrameImage.setImageBitmap(thumb);
				enableLastPictureClick();
				lastPictureSaved = true;
			}
		}
	}

	// Tap to focus on the touched point
	void handleTouchFocus(MotionEvent event) {
		// Acts only when the finger lifts, and only if no focus is in progress and the camera
		// supports autofocus; other touches are ignored here, though the listener still consumes
		// them.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (!focusing && cameraSurface.getCameraManager().supportsAutoFocus()) {
				// Set before the request so further taps are ignored while it stays set.
				focusing = true;
				autofocusView.focusAt((int) event.getX(), (int) event.getY());
				autofocusView.setColor(Color.WHITE);
				cameraSurface.focusOnPoint(event.getX(), event.getY(), new AutoFocusListener(this));
			}
		}
	}

	@SuppressLint("NewApi")
	void disableView(View view) {
		view.setClickable(false);
		// Only change the alpha on Honeycomb and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(0.5f);
		}
		view.setPressed(false);
	}

	/**
	 * Steps zoom 1x to 2x to 4x and back, updating the icon and zoomState before the camera
	 * manager's zoomTo reports to listener. It does nothing while controls are disabled, and going
	 * back to 1x hides the button again unless zoomVisible is set.
	 */
	private void changeZoom(final ZoomDoneListener listener) {
		if (controlsEnabled) {
			// Zoom icons go from 1x to 2x to 4x and back to 1x
			if (zoomState == ZoomLevel.X1) {
				zoomButton.setImageResource(R.drawable.icon_zoom_2);
				zoomButton.setVisibility(View.VISIBLE);
				zoomState = ZoomLevel.X2;
				// zoomTo takes a fraction of the zoom range: 0.0 for 1x, 0.5 for 2x, 1.0 for 4x.
				cameraSurface.getCameraManager().zoomTo(0.5f, listener);
				DebugLog.log("X1-->X2");
			} else if (zoomState == ZoomLevel.X2) {
				zoomButton.setImageResource(R.drawable.icon_zoom_4);
				zoomButton.setVisibility(View.VISIBLE);
				zoomState = ZoomLevel.X4;
				cameraSurface.getCameraManager().zoomTo(1.0f, listener);
				DebugLog.log("X2-->X4");
			} else if (zoomState == ZoomLevel.X4) {
				zoomButton.setImageResource(R.drawable.icon_zoom_1);
				zoomButton.setVisibility(zoomVisible ? View.VISIBLE : View.GONE);
				zoomState = ZoomLevel.X1;
				cameraSurface.getCameraManager().zoomTo(0.0f, listener);
				DebugLog.log("X4-->X1");
			}
		}
	}

	/**
	 * With the timer off the callback runs at once. Otherwise, a call during a countdown cancels
	 * it, hides the overlay and restores the controls, while a call with no countdown running
	 * shows the first number, disables everything but the shutter and starts OverlayCountdownTimer
	 * with the callback.
	 */
	private void toggleTimer(final TimerCallback callback) {
		if (timerMode == TimerMode.OFF) { // With a timer mode of "OFF", immediately trigger the callback
			callback.onTimerDone();
		} else // timed image capture
		{
			if (countingDown) { // stop the countdown timer
				if (countDown != null) {
					countDown.cancel();
				}
				// Hide the overlay
				centerImage.setVisibility(View.INVISIBLE);
				enableControls();
				updateReverseButton();
				updateFlashButton();
				countingDown = false;
			} else { // start the countdown; only the shutter button stays enabled so it can cancel
				timerValue = timerMode.seconds;
				centerImage.setVisibility(View.VISIBLE);
				centerImage.setImageResource(timerDrawableId(timerValue));
				disableControls();
				enableView(shutterButton);
				// One extra second is added so the timer also ticks for the first number shown: a
				// mode of n seconds runs (n + 1) * 1000 ms, e.g. 3000 ms for n = 2.
				countDown = new OverlayCountdownTimer(this, (timerMode.seconds + 1) * 1000, 1000L, callback);
				countingDown = true;
				countDown.start();
			}
		}
	}

	/**
	 * Turns an NV21 preview frame into a bitmap, rotates it to match the display, shows it full
	 * size and animates it shrinking onto the thumbnail; a null frame is logged and nothing is
	 * shown.
	 */
	void showPreviewSnapshot(byte[] frame) {
		if (frame == null) {
			DebugLog.logError("PreviewData is null");
		} else {
			centerImage.setVisibility(View.INVISIBLE);
			previewCaptured = true;
			int width = cameraSurface.getCameraManager().getPreviewWidth();
			int height = cameraSurface.getCameraManager().getPreviewHeight();
			Bitmap preview = null;
			// Android 4.3 and above
			if (Build.VERSION.SDK_INT >= 18) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Direct byte[] NV21 -> JPEG conversion
				YuvImage yuv = new YuvImage(frame, ImageFormat.NV21, width, height, null);
				yuv.compressToJpeg(new Rect(0, 0, width, height), 100, out);
				byte[] bytes = out.toByteArray();
				preview = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else {
				// convert the NV21 frame into RGB pixels
				int[] prev = new int[width * height];
				YuvConverter.nv21ToArgb(prev, frame, width, height);
				// RGB_565 uses two bytes per pixel, half of ARGB_8888, for the converted frame.
				preview = Bitmap.createBitmap(prev, width, height, Bitmap.Config.RGB_565);
			}
			// Front-camera frames are rotated by the display orientation with auto-detection on;
			// back-camera frames always use a fixed 90 degrees.
			boolean autoDetectRotation = cameraSurface.getCameraManager().isFrontCamera();
			int actDegree = autoDetectRotation ? cameraSurface.getCameraManager().getDisplayOrientation() : 90;
			Bitmap rotatedPreview = BitmapRotator.rotate(preview, actDegree, autoDetectRotation);
			// Start off rendering preview centered on the screen
			ImageView v = (ImageView) findViewById(R.id.previewImageView);
			v.setImageBitmap(rotatedPreview);
			int[] localCoords = new int[2];
			v.getLocationInWindow(localCoords);
			// The thumbnail's window position supplies the absolute pivot for the scale.
			int[] bottomRightCoords = new int[2];
			lastFrameImage.getLocationInWindow(bottomRightCoords);
			// Animate from the center of the preview screen down onto the thumbnail
			// Scales down to the thumbnail's size, e.g. a 100 px thumbnail over a 1000 px preview
			// gives 0.1. It pivots on the thumbnail's horizontal center and top edge.
			ScaleAnimation anim = new ScaleAnimation(1.0f, lastFrameImage.getWidth() / (float) v.getWidth(), 1.0f,
					lastFrameImage.getHeight() / (float) v.getHeight(), ScaleAnimation.ABSOLUTE,
					bottomRightCoords[0] + lastFrameImage.getWidth() / 2, ScaleAnimation.ABSOLUTE,
					bottomRightCoords[1]);
			anim.setDuration(previewAnimDuration);
			anim.setStartOffset(0);
			// PreviewFadeListener is given the preview view to act on as the shrink animation
			// runs.
			anim.setAnimationListener(new PreviewFadeListener(this, v));
			v.setVisibility(View.VISIBLE);
			anim.setInterpolator(new DecelerateInterpolator(2.0f));
			AnimationSet animation = new AnimationSet(true);
			animation.addAnimation(anim);
			v.startAnimation(animation);
		}
	}

	/**
	 * Judged by file name alone: only names ending in .mp4, matched case-sensitively, count as
	 * video.
	 */
	boolean isVideo(File f) {
		return f.getName().endsWith(".mp4");
	}

	// Rounds to the nearest multiple of 90 in [0, 360)
	public static int normalizeDegrees(int degrees) {
		// Adding 45 before integer division rounds to the nearest quarter turn: 134 gives 179 / 90
		// = 1, so 90; 315 gives 360 / 90 = 4, so 360 % 360 = 0.
		int i = (degrees + 45) / 90;
		return (i * 90) % 360;
	}

	/**
	 * Shows the shutter icon on centerImage, then after secs seconds (0.5 gives 500 ms) runs
	 * HideThenCallbackRunnable with the callback on the UI thread.
	 */
	final void showShutterThen(float secs, final FinishCallback callback) {
		centerImage.setImageResource(R.drawable.shutter);
		centerImage.setVisibility(View.VISIBLE);
		centerImage.invalidate();
		new Handler(Looper.getMainLooper()).postDelayed(new HideThenCallbackRunnable(this, callback),
				(long) (1000 * secs));
	}

	@SuppressLint("NewApi")
	private void enableView(View view) {
		view.setClickable(true);
		// Only change the alpha on Honeycomb and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			view.setAlpha(1.0f);
		}
		view.setPressed(false);
	}

	/**
	 * Greys the controls, applies flashMode to the camera, then captures at the current rotation
	 * under cameraLock; ShutterSoundCallback receives showShutter and JpegCaptureCallback receives
	 * the picture.
	 */
	void takePictureWithFlash(boolean showShutter) {
		disableControls();
		switch (flashMode) {
			case ON:
				cameraSurface.getCameraManager().setOnFlash();
				break;
			case OFF:
				cameraSurface.getCameraManager().setFlashOff();
				break;
			case AUTO:
				cameraSurface.getCameraManager().setAutoFlash();
		}
		cameraSurface.getCameraManager().takePicture(cameraLock, cameraRotation, new ShutterSoundCallback(this,
				showShutter), new JpegCaptureCallback(this));
	}

	/**
	 * Finds the drawable named timer_N at run time, e.g. 10 gives timer_10; getIdentifier returns
	 * 0 for a missing name, which is turned into a RuntimeException.
	 */
	final int timerDrawableId(int seconds) {
		String timerName = String.format("timer_%d", seconds);
		int resourceId = getResources().getIdentifier(timerName, "drawable", getPackageName());
		if (resourceId == 0) {
			throw new RuntimeException(String.format("No resource found with name \"timer_%d\"", seconds));
		} else {
			return resourceId;
		}
	}

	/**
	 * Called when the camera opens and after a switch: zoom returns to 1x with no change pending,
	 * and the button shows only if zoomAllowed, zoomVisible and the open camera's zoom support are
	 * all true.
	 */
	private void resetZoom() {
		zoomState = ZoomLevel.X1;
		zoomPending = false;
		zoomButton.setEnabled(true);
		zoomButton.setImageResource(R.drawable.icon_zoom_1);
		if (!zoomAllowed) {
			zoomButton.setVisibility(View.GONE);
		} else {
			zoomButton.setVisibility(zoomVisible && cameraSurface.getCameraManager().isZoomSupported() ? View.VISIBLE
					: View.GONE);
		}
	}

	/**
	 * Does nothing until a camera manager exists and its camera is open. Without a flash the
	 * button is greyed, loses its listener and shows the off icon; otherwise it shows flashMode's
	 * icon and gets a FlashClickListener.
	 */
	final void updateFlashButton() {
		if ((cameraSurface.getCameraManager() != null) && cameraSurface.getCameraManager().isCameraOpen()) {
			if (!cameraSurface.getCameraManager().isFlashAvailable()) {
				disableView(flashButton);
				flashButton.setOnClickListener(null);
				flashButton.setImageResource(R.drawable.icon_flash_off);
			} else {
				if (flashMode == FlashMode.OFF) {
					flashButton.setImageResource(R.drawable.icon_flash_off);
				} else if (flashMode == FlashMode.ON) {
					flashButton.setImageResource(R.drawable.icon_flash_on);
				} else if (flashMode == FlashMode.AUTO) {
					flashButton.setImageResource(R.drawable.icon_flash_auto);
				}
				enableView(flashButton);
				flashButton.setOnClickListener(new FlashClickListener(this));
			}
		}
	}

	final void cycleFlashMode() {
		// Cycle the flash mode OFF -> AUTO -> ON -> OFF, skipping unsupported modes
		if (flashMode == FlashMode.OFF) {
			if (cameraSurface.getCameraManager().canUseAutoFlash()) {
				flashMode = FlashMode.AUTO;
			} else if (cameraSurface.getCameraManager().canUseOnFlash()) {
				flashMode = FlashMode.ON;
			}
		} else if (flashMode == FlashMode.AUTO) {
			if (cameraSurface.getCameraManager().canUseOnFlash()) {
				flashMode = FlashMode.ON;
			} else {
				flashMode = FlashMode.OFF;
			}
		} else if (flashMode == FlashMode.ON) {
			flashMode = FlashMode.OFF;
		}
		// The chosen mode is pushed to the camera at once and its icon set; when OFF has neither
		// alternative, the mode stays OFF and OFF is applied again.
		switch (flashMode) {
			case OFF:
				cameraSurface.getCameraManager().setFlashOff();
				flashButton.setImageResource(R.drawable.icon_flash_off);
				break;
			case ON:
				cameraSurface.getCameraManager().setOnFlash();
				flashButton.setImageResource(R.drawable.icon_flash_on);
				break;
			case AUTO:
				cameraSurface.getCameraManager().setAutoFlash();
				flashButton.setImageResource(R.drawable.icon_flash_auto);
				break;
		}
	}

	final void updateReverseButton() {
		// With a single camera there is nothing to switch to
		if (cameraSurface.getCameraManager().getNumberOfCameras() == 1) {
			reverseButton.setOnClickListener(null);
			disableView(reverseButton);
		} else {
			// Any camera count other than one, including zero, enables the button.
			enableView(reverseButton);
			reverseButton.setOnClickListener(new ReverseClickListener(this));
		}
	}

	final void cycleTimerMode() {
		// Cycle the timer mode OFF -> 2s -> 10s -> OFF
		switch (timerMode) {
			case OFF:
				timerMode = TimerMode.TWO;
				timerButton.setImageResource(R.drawable.icon_timer_2s);
				return;
			case TWO:
				timerMode = TimerMode.TEN;
				timerButton.setImageResource(R.drawable.icon_timer_10s);
				return;
			case TEN:
				timerMode = TimerMode.OFF;
				timerButton.setImageResource(R.drawable.icon_timer_off);
				return;
		}
	}

	/**
	 * Does nothing when no last picture is recorded; otherwise marks a post as pending and starts
	 * a login asking for publish_actions, whose result comes back through onActivityResult to
	 * callbackManager.
	 */
	final void requestPublishPermission() {
		File f = getLastPictureFile();
		if (f != null) {
			postPending = true;
			LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
		}
	}

	/**
	 * Asks to confirm posting the last file, choosing the video or photo message by its extension;
	 * UploadConfirmListener receives the file on confirm, and the negative button only closes the
	 * dialog.
	 */
	final void showPostDialog() {
		File f = getLastPictureFile();
		if (f != null) {
			boolean isVideo = isVideo(f);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.post_to_facebook_title);
			builder.setMessage(isVideo ? R.string.post_to_facebook_message_video
					: R.string.post_to_facebook_message_photo);
			builder.setPositiveButton(R.string.post_to_facebook_positive, new UploadConfirmListener(this,
					isVideo, f));
			builder.setNegativeButton(R.string.post_to_facebook_negative, null);
			builder.create().show();
		}
	}

	final void toggleGrid() {
		if (gridView.getVisibility() == View.VISIBLE) {
			gridView.setVisibility(View.GONE);
			gridButton.setImageResource(R.drawable.icon_grid_off);
		} else {
			gridView.setVisibility(View.VISIBLE);
			gridButton.setImageResource(R.drawable.icon_grid_on);
		}
	}

	/**
	 * Clears the click handler first, so the thumbnail stays unclickable unless both the thumbnail
	 * file and the last picture file exist.
	 */
	private void loadLastPicture() {
		// Initialize the on-click handler in case a media file exists
		lastFrameImage.setOnClickListener(null);
		File file = BitmapUtil.thumbnailFile();
		if (file != null && file.exists()) {
			File lastPicture = getLastPictureFile();
			if (lastPicture != null && lastPicture.exists()) {
				lastFrameImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				enableLastPictureClick();
			}
		}
	}

	/**
	 * Returns null when no path has been stored; whether the file still exists is not checked
	 * here.
	 */
	final File getLastPictureFile() {
		String lastPath = getSharedPreferences(PREF_NAME, MODE_PRIVATE).getString(LAST_PICTURE_KEY, null);
		return (lastPath != null) ? new File(lastPath) : null;
	}

	private void enableLastPictureClick() {
		lastFrameImage.setClickable(true);
		lastFrameImage.setOnClickListener(new OpenMediaClickListener(this));
	}

	/**
	 * Flips between the back and front cameras while holding cameraLock, then restores the
	 * controls and refreshes the flash and reverse buttons for the new camera; zoom is reset after
	 * the lock is released. Any camera id other than back switches to back.
	 */
	final void switchCamera() {
		autofocusView.clear();
		disableControls();
		cameraLock.lock();
		if (cameraSurface.getCameraManager().getCameraId() == CameraInfo.CAMERA_FACING_BACK) {
			cameraSurface.switchCamera(CameraInfo.CAMERA_FACING_FRONT);
		} else {
			cameraSurface.switchCamera(CameraInfo.CAMERA_FACING_BACK);
		}
		enableControls();
		updateReverseButton();
		updateFlashButton();
		cameraLock.unlock();
		resetZoom();
	}

	/**
	 * Greys the controls, plays the spin at half length (375 ms) and lets SwitchCameraCallback
	 * continue when it ends.
	 */
	final void switchCameraWithAnimation() {
		disableControls();
		playReverseAnimation(0.5f, new SwitchCameraCallback(this));
	}

	/**
	 * Only these six controls are greyed; the Facebook and zoom buttons keep their state.
	 */
	private void disableControls() {
		controlsEnabled = false;
		disableView(lastFrameImage);
		disableView(shutterButton);
		disableView(flashButton);
		disableView(gridButton);
		disableView(reverseButton);
		disableView(timerButton);
	}

	final void enableControls() {
		controlsEnabled = true;
		enableView(lastFrameImage);
		enableView(shutterButton);
		enableView(flashButton);
		enableView(gridButton);
		enableView(reverseButton);
		enableView(timerButton);
	}

	/**
	 * Both capture paths go through toggleTimer and differ only in the callback run when the
	 * countdown ends, or at once with the timer off.
	 */
	final void captureWithShutter() {
		toggleTimer(new ShowOverlayCallback(this));
	}

	final void captureWithTimer() {
		toggleTimer(new HideOverlayCallback(this));
	}

	final void stopRecording() {
		// Removes a pending memoryCheckRunnable. An ongoing recording is stopped and its result goes
		// to MediaSavedCallback.
		mainHandler.removeCallbacks(memoryCheckRunnable);
		if (cameraSurface.isRecording()) {
			cameraSurface.stopRecording(new MediaSavedCallback(this));
		}
	}

	@SuppressLint("NewApi")
	final void resetOverlays() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			topLayout.setAlpha(1.0f);
			bottomLayout.setAlpha(1.0f);
		}
		enableView(lastFrameImage);
		enableView(reverseButton);
		enableView(facebookButton);
		timerText.setVisibility(View.GONE);
		mainHandler.removeCallbacks(elapsedTimeTicker);
		blinkerImage.clearAnimation();
		blinkerImage.setVisibility(View.GONE);
	}

	final void stepZoom() {
		changeZoom(null);
	}

	protected void resetFrameCounters() {
		frameIndex = 0;
		for (int i = 0; i < frameCounts.length; i++) {
			frameCounts[i] = 0;
		}
	}

	/**
	 * Called when the device orientation changes, with the raw angle in degrees.
	 */
	@Override
	public void onAngleChanged(int degree) {
		// The raw angle is snapped first, so e.g. 100 degrees turns every control to 90.
		cameraRotation = normalizeDegrees(degree);
		// Rotate all views to fit the given orientation
		flashButton.setDegree(cameraRotation);
		timerButton.setDegree(cameraRotation);
		gridButton.setDegree(cameraRotation);
		centerImage.setDegree(cameraRotation);
		reverseButton.setDegree(cameraRotation);
		shutterButton.setDegree(cameraRotation);
		facebookButton.setDegree(cameraRotation);
		lastFrameBackground.setDegree(cameraRotation);
		lastFrameImage.setDegree(cameraRotation);
		zoomButton.setDegree(cameraRotation);
	}

	@Override
	public void onCameraOpened(boolean previewOk) {
		updateFlashButton();
		updateReverseButton();
		resetZoom();
		DebugLog.log("Camera preview started = " + previewOk);
		startListening();
		audioTask = new AudioDetectTask(this).execute();
	}

	/**
	 * Counters are zeroed only when listening starts, so repeated calls keep the current counts.
	 */
	protected void startListening() {
		if (!listening) {
			this.listening = true;
			resetFrameCounters();
		}
	}

	protected void stopListening() {
		this.listening = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 marks a return from Facebook; every result is still passed to
		// callbackManager so the login can complete.
		if (requestCode == 100) {
			returnedFromFacebook = true;
		}
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Create callback manager for handling login responses
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookLoginCallback(this));
		this.mediaType = CaptureMode.PHOTO;
		this.cameraLock = new ReentrantLock();
		// Locked to portrait; controls are turned one by one through onAngleChanged instead.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		SoundPlayer.initPlayers();
		setContentView(R.layout.camera_activity);
		// Static reference to the current screen, replaced on each onCreate and cleared when it is
		// destroyed.
		instance = this;
		lastPictureSaved = false;
		flashButton = (RotateImageButton) findViewById(R.id.flashButton);
		timerButton = (RotateImageButton) findViewById(R.id.timerButton);
		gridButton = (RotateImageButton) findViewById(R.id.gridButton);
		reverseButton = (RotateImageButton) findViewById(R.id.reverseButton);
		shutterButton = (RotateImageButton) findViewById(R.id.shutterButton);
		facebookButton = (RotateImageButton) findViewById(R.id.fbButton);
		zoomButton = (RotateImageButton) findViewById(R.id.zoomButton);
		timerText = (TextView) findViewById(R.id.timerTextView);
		topLayout = findViewById(R.id.topLinearLayout);
		bottomLayout = findViewById(R.id.bottomLinearLayout);
		blinkerImage = (ImageView) findViewById(R.id.blinkerImageView);
		// zoomAllowed being false overrides zoomVisible.
		zoomButton.setVisibility(zoomVisible ? View.VISIBLE : View.GONE);
		if (!zoomAllowed) {
			zoomButton.setVisibility(View.GONE);
		}
		lastFrameBackground = (RotateImageView) findViewById(R.id.lastFrameBgImageView);
		lastFrameImage = (RotateImageView) findViewById(R.id.lastFrameImageView);
		cameraSurface = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
		centerImage = (RotateImageView) findViewById(R.id.centerImageView);
		// Caps the center overlay at 266 dp, doubled on tablets.
		if (MyApplication.isTablet(this)) {
			centerImage.setMaxSize(DensityUtil.dpToPx(266 * 2), DensityUtil.dpToPx(266 * 2));
		} else {
			centerImage.setMaxSize(DensityUtil.dpToPx(266), DensityUtil.dpToPx(266));
		}
		gridView = (GridView) findViewById(R.id.gridView);
		autofocusView = (AutofocusView) findViewById(R.id.autofocusView);
		// Each new screen starts at 1x zoom with the flash and timer off.
		zoomState = ZoomLevel.X1;
		flashMode = FlashMode.OFF;
		timerMode = TimerMode.OFF;
		listening = false;
		DebugLog.log("Camera APP onCreate = ");
		cameraSurface.setOnTouchListener(new CameraTouchListener(this));
		shutterButton.setOnClickListener(new IdleShutterClickListener(this));
		gridButton.setOnClickListener(new GridClickListener(this));
		timerButton.setOnClickListener(new TimerClickListener(this));
		facebookButton.setOnClickListener(new FacebookClickListener(this));
		zoomButton.setOnClickListener(new ZoomClickListener(this));
	}

	@Override
	protected void onDestroy() {
		DebugLog.log("onDestroy");
		stopListening();
		// Clearing instance only when it still points here keeps a newer screen's reference if an
		// older one is destroyed later.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		DebugLog.log("onLowMemory");
		stopListening();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		DebugLog.log("onPause");
		stopListening();
		super.onPause();
		// Stops orientation updates and pending handler callbacks so none of them reach the views
		// while paused.
		MyApplication.getInstance().removeOrientationListener(this);
		mainHandler.removeCallbacks(memoryCheckRunnable);
		if (elapsedTimeTicker != null) {
			mainHandler.removeCallbacks(elapsedTimeTicker);
		}
		// if video is in recording when user pressed 'Home' key, then stop
		if (cameraSurface.isRecording()) {
			cameraSurface.stopRecording(null);
			resetOverlays();
		}
		// cameraLock is taken before the release and stays held until onResume unlocks it on the
		// same thread.
		if (cameraSurface != null) {
			if (cameraSurface.getCameraManager() != null) {
				cameraLock.lock();
				cameraSurface.releaseCamera();
			}
		}
	}

	@Override
	protected void onResume() {
		DebugLog.log("onResume");
		super.onResume();
		startListening();
		controlsEnabled = true;
		autofocusView.clear();
		MyApplication.getInstance().addOrientationListener(this);
		// Reads the thumbnail from disk only if no capture in this instance has already shown one.
		if (!lastPictureSaved) {
			loadLastPicture();
		}
		if ((cameraSurface != null)) {
			if (cameraSurface.getCameraManager() != null) {
				// The camera is reopened only when it is not already open, as after onPause
				// released it.
				if (!cameraSurface.getCameraManager().isCameraOpen()) {
					cameraSurface.openCamera();
				}
			}
		}
		// Release the lock taken in onPause
		if (cameraLock.isHeldByCurrentThread() && cameraLock.isLocked()) {
			cameraLock.unlock();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
