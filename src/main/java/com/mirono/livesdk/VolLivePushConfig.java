/*
 * Holds the audio and video settings that a pusher reads when its configuration is applied. The
 * enum-taking setters turn a chosen option into the plain int or boolean kept in a public field,
 * and VolLivePusher.initPushConfig copies those fields directly. Because every field is public,
 * callers can also write them without going through the setters.
 */
package com.mirono.livesdk;

public class VolLivePushConfig {

	public int mAudioSampleRate = 8000;
	public int mAudioBitrate = 64;
	public int mAudioChannels = 1;
	public int mAudioSampleSize = 16;
	public boolean isMuxAudio = true;

	public int mVideoFPS = 15;
	public int mVideoResolution = 0;
	public int mVideoBitrate = 400;
	/**
	 * 1 is the value setScreenOrientation stores for SCREEN_ORIENTATION_LANDSCAPE, so the default
	 * is landscape; 0 means portrait.
	 */
	public int mScreenOrientation = 1;
	/**
	 * 0, 1 and 2 are the codes setVideoType stores for PHONE_SCREEN, FRONT_CAMERA and BACK_CAMERA;
	 * VolLivePusher.initPushConfig decides its encode flag from this code.
	 */
	public int videoType = 0;

	public boolean isMuxVideo = true;
	public boolean isVideoEncode = true;

	public static enum ScreenOrientation {
		SCREEN_ORIENTATION_PORTRAIT, SCREEN_ORIENTATION_LANDSCAPE
	}

	public static enum VideoType {
		PHONE_SCREEN, FRONT_CAMERA, BACK_CAMERA
	}

	public static enum AudioSampleSize {
		PCM_8BIT, PCM_16BIT
	}

	public static enum VideoResolution {
		VIDEO_RESOLUTION_TYPE_640_480, VIDEO_RESOLUTION_TYPE_960_540, VIDEO_RESOLUTION_TYPE_1280_720, VIDEO_RESOLUTION_TYPE_1280_960
	}

	public static enum VideoBitrate {
		VideoBit_300, VideoBit_400, VideoBit_600, VideoBit_800, VideoBit_1024, VideoBit_2048
	}

	public static enum AudioBitrate {
		AudioBit_32, AudioBit_64, AudioBit_128
	}

	public static enum AudioChannels {
		MONO, STEREO
	}

	public static enum AudioSampleRate {
		AudioSR_8000, AudioSR_16000, AudioSR_32000, AudioSR_44100, AudioSR_48000
	}

	public void setAudioBitrate(AudioBitrate audioBitrate) {
		switch (audioBitrate) {
		case AudioBit_32:
			mAudioBitrate = 64;
			break;
		case AudioBit_64:
			mAudioBitrate = 64;
			break;
		case AudioBit_128:
			mAudioBitrate = 64;
			break;
		default:
			break;
		}
	}

	public void setAudioChannels(AudioChannels audioChannels) {
		switch (audioChannels) {
		case MONO:
			mAudioChannels = 1;
			break;
		case STEREO:
			mAudioChannels = 1;
			break;
		default:
			break;
		}
	}

	public void setAudioSampleRate(AudioSampleRate audioSampleRate) {
		switch (audioSampleRate) {
		case AudioSR_8000:
			mAudioSampleRate = 8000;
			break;
		case AudioSR_16000:
			mAudioSampleRate = 8000;
			break;
		case AudioSR_32000:
			mAudioSampleRate = 8000;
			break;
		case AudioSR_44100:
			mAudioSampleRate = 8000;
			break;
		case AudioSR_48000:
			mAudioSampleRate = 8000;
			break;
		default:
			break;
		}
	}

	public void setAudioSampleSize(AudioSampleSize audioSampleSize) {
		switch (audioSampleSize) {
		case PCM_8BIT:
			mAudioSampleSize = 16;
			break;
		case PCM_16BIT:
			mAudioSampleSize = 16;
			break;
		default:
			break;
		}
	}

	public void setMuxAudio(boolean isMuxAudio) {
		this.isMuxAudio = isMuxAudio;
	}

	public void setMuxVideo(boolean isMuxVideo) {
		this.isMuxVideo = isMuxVideo;
	}

	/**
	 * As with every enum setter here, a null argument makes the switch throw NullPointerException
	 * before any field changes.
	 */
	public void setScreenOrientation(ScreenOrientation screenOrientation) {
		switch (screenOrientation) {
		case SCREEN_ORIENTATION_PORTRAIT:
			mScreenOrientation = 0;
			break;
		case SCREEN_ORIENTATION_LANDSCAPE:
			mScreenOrientation = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the number carried in the constant's name, so VideoBit_1024 gives 1024; VolLivePusher
	 * later passes it to LiveNative.InitVideoParam as the bitrate.
	 */
	public void setVideoBitrate(VideoBitrate videoBitrate) {
		switch (videoBitrate) {
		case VideoBit_300:
			mVideoBitrate = 300;
			break;
		case VideoBit_400:
			mVideoBitrate = 400;
			break;
		case VideoBit_600:
			mVideoBitrate = 600;
			break;
		case VideoBit_800:
			mVideoBitrate = 800;
			break;
		case VideoBit_1024:
			mVideoBitrate = 1024;
			break;
		case VideoBit_2048:
			mVideoBitrate = 2048;
			break;
		default:
			break;
		}
	}

	/**
	 * There is no range check: any int, including zero or a negative value, is stored and later
	 * handed to LiveNative.InitVideoParam as the frame rate.
	 */
	public void setVideoFPS(int fps) {
		mVideoFPS = fps;
	}

	public void setVideoResolution(VideoResolution videoResolution) {
		switch (videoResolution) {
		case VIDEO_RESOLUTION_TYPE_640_480:
			mVideoResolution = 0;
			break;
		case VIDEO_RESOLUTION_TYPE_960_540:
			mVideoResolution = 0;
			break;
		case VIDEO_RESOLUTION_TYPE_1280_720:
			mVideoResolution = 1;
			break;
		case VIDEO_RESOLUTION_TYPE_1280_960:
			mVideoResolution = 0;
			break;
		default:
			mVideoResolution = 0;
			break;
		}

	}

	public void setVideoType(VideoType videoType) {

		switch (videoType) {
		case PHONE_SCREEN:
			this.videoType = 0;
			// Only the screen source turns encoding off. Choosing a camera afterwards leaves this
			// false, though VolLivePusher.initPushConfig still turns encoding on for codes 1 and
			// 2.
			isVideoEncode = false;// 编码
			break;
		case FRONT_CAMERA:
			this.videoType = 1;
			break;
		case BACK_CAMERA:
			this.videoType = 2;
			break;
		default:
			break;
		}

	}

}
