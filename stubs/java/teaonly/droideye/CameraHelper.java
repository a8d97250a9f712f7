/*
 * Stand-in for the camera capture helper (teaonly.droideye), a device that can't be had here: it
 * opens no camera, shows no preview and captures nothing, so the pusher's calls into it return at
 * once.
 */
package teaonly.droideye;

import android.content.Context;
import android.view.SurfaceView;

import com.mirono.livesdk.VolLivePusher;

public class CameraHelper {
	private static final CameraHelper instance = new CameraHelper();

	public static CameraHelper getInstance() {
		return instance;
	}

	public void initCamera(Context context, SurfaceView view, VolLivePusher livePusher) {
	}

	public void switchCamera() {
	}

	public void releaseAV() {
	}
}
