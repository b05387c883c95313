/*
 * Stream handler for the main activity. Kind 0 only stores or clears the state event sink. Any
 * other kind drives native microphone capture: on listen it stores the mic sink and, unless a
 * recorder already exists, opens a 16 kHz recorder. When echo cancellation is on, it adds the echo
 * canceler and noise suppressor. It then starts recording, records the recorder and session on the
 * activity, logs routing details and launches a capture routine. Cancelling this kind hands
 * shutdown to the activity's stopMicCapture.
 */
package amap.map;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import app.speaker.MicCaptureRoutine;

import channel.EventSink;
import channel.StreamHandler;

import com.evdavel.gls.MainActivity;

import coroutines.CoroutineHelpers;

public final class MicEventHandler implements StreamHandler {
   public final int kind;
   public final MainActivity activity;

   public MicEventHandler(MainActivity mainActivity, int kind) {
      this.kind = kind;
      this.activity = mainActivity;
   }

   @Override
   public final void onListen(Object arguments, EventSink sink) {
      switch (kind) {
         case 0:
            this.activity.stateEventSink = sink;
            return;
         default:
            MainActivity activity = this.activity;
            activity.micEventSink = sink;
            // If a recorder already exists, only the sink is replaced. A second recorder is not
            // opened.
            if (activity.audioRecord != null) {
               return;
            }
            try {
               // Twice the platform minimum, but never below 8192 bytes. For example, a minimum of
               // 1280 doubles to 2560, so 8192 is used. A negative error result also ends up as
               // 8192.
               int bufferSize = Math.max(AudioRecord.getMinBufferSize(16000, 16, 2) * 2, 8192);
               boolean voiceCommunication = activity.aecEnabled;
               // 7 = VOICE_COMMUNICATION, 1 = MIC
               int source = voiceCommunication ? 7 : 1;
               AudioRecord audioRecord = new AudioRecord(source, 16000, 16, 2, bufferSize);
               // Anything other than the initialized state (1) releases the recorder at once and
               // skips capture. The activity's fields stay unchanged.
               if (audioRecord.getState() != 1) {
                  audioRecord.release();
                  Log.e("Glowtide", "[NativeMic] AudioRecord init failed");
               } else {
                  int sessionId = audioRecord.getAudioSessionId();
                  activity.micSessionId = sessionId;
                  if (voiceCommunication && AcousticEchoCanceler.isAvailable()) {
                     // create may return null. The field is then null, and the log below reports
                     // aec=false.
                     AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(sessionId);
                     activity.echoCanceler = acousticEchoCanceler;
                     if (acousticEchoCanceler != null) {
                        acousticEchoCanceler.setEnabled(true);
                     }
                  }
                  if (voiceCommunication && NoiseSuppressor.isAvailable()) {
                     NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(sessionId);
                     activity.noiseSuppressor = noiseSuppressor;
                     if (noiseSuppressor != null) {
                        noiseSuppressor.setEnabled(true);
                     }
                  }
                  // Recording starts before audioRecord and micRecording are published, so the
                  // capture routine and stopMicCapture see a running recorder.
                  audioRecord.startRecording();
                  activity.audioRecord = audioRecord;
                  activity.micRecording = true;
                  // The values from here to the log line are gathered only for diagnostics and do
                  // not affect capture.
                  AudioDeviceInfo deviceInfo = audioRecord.getRoutedDevice();
                  Integer routedType = deviceInfo != null ? Integer.valueOf(deviceInfo.getType()) : null;
                  boolean aec = activity.echoCanceler != null;
                  boolean ns = activity.noiseSuppressor != null;
                  AudioManager audioManager = activity.audioManager;
                  Boolean scoOn = audioManager != null ? Boolean.valueOf(audioManager.isBluetoothScoOn()) : null;
                  AudioManager audioManager2 = activity.audioManager;
                  AudioDeviceInfo communicationDevice;
                  Integer communicationType;
                  if (audioManager2 != null && (communicationDevice = audioManager2.getCommunicationDevice()) != null) {
                     communicationType = communicationDevice.getType();
                  } else {
                     communicationType = null;
                  }
                  Log.i("Glowtide", "[NativeMic] start source=" + source + " session=" + sessionId + " aec=" + aec
                        + " ns=" + ns + " routed=" + routedType + " sco=" + scoOn + " comm=" + communicationType);
                  // The capture routine gets the same buffer size used to build the recorder.
                  CoroutineHelpers.launch(activity.scope, null, new MicCaptureRoutine(bufferSize, activity, audioRecord, null), 3);
               }
            } catch (Exception e) {
               // Any exception while setting up is logged. The mic sink stays set even though no
               // capture runs.
               Log.e("Glowtide", "[NativeMic] start failed", e);
            }
            return;
      }
   }

   @Override
   public final void onCancel() {
      switch (kind) {
         case 0:
            this.activity.stateEventSink = null;
            return;
         default:
            this.activity.stopMicCapture();
            return;
      }
   }
}
