/*
 * Starts a screen capture intent passed to a helper activity, then rebroadcasts the outcome inside
 * the app; the outer constructor ignores its context.
 */
package com.mirono.livesdk.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class VolScreenRecorder {
	public VolScreenRecorder(Context context) {
	}

    /**
     * Launches the screen capture permission intent and broadcasts its result.
     */
    public static class ScreenCaptureAssistantActivity extends Activity {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Intent intent = new Intent("ScreenCapture.OnAssistantActivityResult");
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(getPackageName());
            intent.putExtra("REQUEST_CODE", requestCode);
            intent.putExtra("RESULT_CODE", resultCode);
            intent.putExtra("RESULT_DATA", data);
            sendBroadcast(intent);
            finish();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Window features must be requested before any content is set.
            requestWindowFeature(1);
            // Skipping on restore keeps a recreated activity from launching a second request.
            if (savedInstanceState == null) {
                // The result returns to onActivityResult, which forwards it and finishes.
                startActivityForResult((Intent) getIntent().getParcelableExtra("SCREEN_CAPTURE_INTENT"), 1001);
            }
        }
    }
}
