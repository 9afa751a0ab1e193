package cysaza.snapremote.founder.ui;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import cysaza.snapremote.founder.R;
import cysaza.snapremote.founder.util.DebugLog;

/**
 * Listener for a response from requesting new Facebook permissions.
 */
class FacebookLoginCallback implements FacebookCallback {
  /** The activity to update. */
  private final CameraActivity activity;

  /**
   * Creates a login callback for the specified activity.
   *
   * @param activity The activity to update.
   */
  FacebookLoginCallback(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * The permission was granted, so the post dialog opens to continue the upload.
   */
  public void onLoginSuccess(LoginResult loginResult) {
    activity.showPostDialog();
  }

  /**
   * Cancel and error both set listening back to true and reset the frame counters, so the
   * microphone listening resumes.
   */
  @Override
  public void onCancel() {
    Toast.makeText(activity, R.string.user_canceled_upload, Toast.LENGTH_SHORT).show();
    DebugLog.trace("User canceled upload");
    activity.listening = true;
    activity.resetFrameCounters();
  }

  @Override
  public void onError(FacebookException exception) {
    Toast.makeText(activity, R.string.upload_fail_photo, Toast.LENGTH_SHORT).show();
    DebugLog.trace("Failed to get permission");
    exception.printStackTrace();
    activity.listening = true;
    activity.resetFrameCounters();
  }

  /**
   * The raw FacebookCallback passes an Object. It is cast to LoginResult, and any other type
   * throws ClassCastException.
   */
  @Override
  public void onSuccess(Object o) {
    onLoginSuccess((LoginResult)o);
  }
}
