package teaonly.droideye;

import android.content.Context;
import android.view.SurfaceView;

import com.mirono.livesdk.VolLivePusher;

/**
 * Stand-in for the camera capture helper (teaonly.droideye), a device that can't be had here: it
 * opens no camera and captures nothing; it only keeps which camera is chosen and whether capture
 * is on, for the pusher it was started for.
 */
public class CameraHelper {
	private static final CameraHelper instance = new CameraHelper();

	private VolLivePusher pusher;
	private SurfaceView preview;
	private boolean frontCamera;

	public static CameraHelper getInstance() {
		return instance;
	}

	public void initCamera(Context context, SurfaceView view, VolLivePusher livePusher) {
		preview = view;
		pusher = livePusher;
	}

	public void switchCamera() {
		frontCamera = !frontCamera;
	}

	public void releaseAV() {
		preview = null;
		pusher = null;
	}
}
