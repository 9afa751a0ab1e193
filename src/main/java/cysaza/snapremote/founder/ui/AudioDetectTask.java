package cysaza.snapremote.founder.ui;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import com.cysaza.pitchdetector.Detector;

import cysaza.snapremote.founder.util.DebugLog;

/**
 * Task that listens to the microphone and reacts to the signals reported by
 * the pitch detector.
 */
class AudioDetectTask extends AsyncTask<Void, Integer, Void> {
  /** The activity to update. */
  private final CameraActivity activity;

  /**
   * The activity supplies the flags that control the loop and the capture methods that detected
   * signals trigger.
   */
  AudioDetectTask(CameraActivity activity) {
    this.activity = activity;
  }
  /**
   * Runs on a worker thread until listening turns false. Only detector results 1 to 3 reach
   * the UI thread, through publishProgress. All other values are dropped.
   */
  @Override
  protected Void doInBackground(Void... params) {
    // Pitch detection related vars.
    int sampleRate = 44100;
    int detectorBufferSize = 250;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
    int audioSource = MediaRecorder.AudioSource.MIC;
    AudioRecord audioRecord = null;
    int targetF0 = 400;
    int zeroCrossings = 10;
    int bitsPerSample = 16;
    // Initialize the pitch detector
    Detector.init(CameraActivity.instance, CameraActivity.codes,
            CameraActivity.edgeTable, CameraActivity.codes.length,
            zeroCrossings, targetF0, sampleRate, detectorBufferSize, 80, bitsPerSample);
    // Read from the mic
    try {
      int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
              channelConfiguration, audioFormat);
      // The recorder gets four times the minimum buffer, so it has room to keep capturing while
      // detection runs. For example, a minimum of 3584 bytes gives 14336.
      int pitchBufferSize = bufferSize * 4;
      // getMinBufferSize returns a negative error code for an unsupported format. Returning here
      // records nothing, but onPostExecute still runs and releases the detector.
      if (bufferSize <= 0) {
        return null;
      }
      audioRecord = new AudioRecord(audioSource, sampleRate, channelConfiguration,
              audioFormat, pitchBufferSize);
      audioRecord.startRecording();
      byte[] buffer = new byte[bufferSize];
      while (activity.listening) {
        // Taking and dropping the lock at once makes this loop wait while another thread holds
        // cameraLock. No audio is read during that time.
        activity.cameraLock.lock();
        activity.cameraLock.unlock();
        try {
          // The byte[] read returns a byte count or a negative error code, and the > 0 check
          // filters out the error code.
          int samplesRead = audioRecord.read(buffer, 0, buffer.length);
          // Detection pauses while a preview is captured, so no new signal arrives before that
          // preview is cleared.
          if (samplesRead > 0 && !activity.previewCaptured) {
            int signal = Detector.detect(buffer, samplesRead);
            switch (signal) {
              case 1:
              case 2:
              case 3:
                publishProgress(signal);
                break;
              default:
                break;
            }
          }
        } catch (Exception e) {
          // A failed read is logged and the loop carries on with the next read.
          e.printStackTrace();
        }
      }
      audioRecord.stop();
      audioRecord.release();
    } catch (Exception e) {
      e.printStackTrace();
      if (audioRecord != null) {
        audioRecord.release();
      }
    }
    return null;
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
    // Runs on the UI thread. Each action is ignored while a preview is captured or while a button
    // it depends on is at alpha 0.5. Signal 3 also needs zoom support.
    switch (values[0]) {
      case 1:
        if (!activity.previewCaptured && activity.shutterButton.getAlpha() != 0.5) {
          activity.captureWithShutter();
        }
        DebugLog.log("Update signal=3");
        break;
      case 2:
        if (!activity.previewCaptured && activity.reverseButton.getAlpha() != 0.5) {
          activity.switchCameraWithAnimation();
        }
        break;
      case 3:
        if (!activity.previewCaptured && activity.reverseButton.getAlpha() != 0.5
                && activity.shutterButton.getAlpha() != 0.5
                && activity.cameraSurface.getCameraManager().isZoomSupported()) {
          activity.stepZoom();
        }
        break;
    }
  }

  /**
   * Runs after doInBackground returns, including the early return. It releases the detector and
   * clears listening.
   */
  @Override
  protected void onPostExecute(Void aVoid) {
    Detector.release();
    activity.frameIndex = 0;
    activity.listening = false;
  }
}
