/*
 * Streams the device screen as H.264 through a native push layer. A MediaProjection virtual
 * display renders into a SurfaceTexture owned by a GL HandlerThread. GLRenderHandler draws each
 * frame into the input surface of a hardware AVC encoder, and VideoSenderThread drains that
 * encoder and hands every output buffer, with its timestamp, to LiveNative. The constructor reads
 * the push config, picks the capture size and starts the GL thread; start() then posts the encoder
 * setup and a periodic frame loop to that thread, and quit() stops the threads before release()
 * frees the codec, display and projection. A second path captures RGBA frames through an
 * ImageReader into a three-slot YUV history for a paced encoder feed, and prepareOffer queues
 * packets once SPS and PPS are known.
 */
package com.mirono.livesdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.Image.Plane;
import android.media.ImageReader;
import android.media.ImageReader.OnImageAvailableListener;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.mirono.livesdk.VolLivePushConfig;
import com.mirono.livesdk.VolLivePusher;
import com.mirono.livesdk.model.MediaCodecGLWapper;
import com.mirono.livesdk.service.ScreenRecordService;
import com.mirono.livesdk.util.ByteDealUtil;
import com.mirono.livesdk.util.LiveNative;
import com.mirono.livesdk.util.LogUtils;
import com.mirono.livesdk.video.opengles.glutils.EGLBase;
import com.mirono.livesdk.video.opengles.glutils.GLDrawer2D;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Captures the screen through a MediaProjection and encodes it for live
 * pushing.
 */
@SuppressLint("NewApi")
public class ScreenRecorder extends Thread {
	private static final String TAG = "ScreenRecorder";
	private final boolean isDebug = false;
	/**
	 * Wait passed to each dequeueOutputBuffer call, in microseconds: 10 ms. When the encoder has
	 * no output, the drain loop rechecks mQuit at least that often.
	 */
	private static final int TIMEOUT_US = 10000;
	private static String path = Environment.getExternalStorageDirectory()
			+ "/test32.h264";

	private Thread mWorker;

	
	/**
	 * Capture size chosen by selectScreenOrientationAndVideoResolution. It sizes the virtual
	 * display, the SurfaceTexture buffers and the ImageReader.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * Copies of mWidth/mHeight that initParams writes into resCoreParameters for the hardware
	 * encoder.
	 */
	private int mEncodeWidth;
	private int mEncodeHeight;
	private int mScreenOrientation;
	private int mVideoResolution;
	private int VideoType;
	private int bitrate;
	private int fps;
	/**
	 * Forced by initPushConfig: true only when VideoType is 0. start() does nothing while it is
	 * false.
	 */
	private boolean isMuxVideo;
	private boolean isEncode;
	

	private int mDpi;
	private MediaProjection mMediaProjection;
	private MediaCodec mEncoder;

	private MediaMuxer mMuxer;

	/**
	 * Set once by resetOutputFormat, so a second format change throws instead of adding another
	 * muxer track.
	 */
	private boolean mMuxerStarted = false;
	private int mVideoTrackIndex = -1;
	/**
	 * Shared stop flag. quit() sets it, and the drain loop, the pacing loop and getStatus() read
	 * it from their own threads.
	 */
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	@SuppressLint("NewApi")
	private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
	private Surface mSurface;
	private Surface mSurfaceA;

	private Context mContext;
	private VirtualDisplay mVirtualDisplay;
	/**
	 * Bound to the Looper of the thread that runs the constructor, so that thread needs a Looper.
	 * ImageReader callbacks registered with it run there.
	 */
	private Handler mHandler;
	private ImageReader mImgReader;

	private VolLivePusher mlivePusher;
	int OVERWATCH_TEXTURE_ID = 10;
	/**
	 * Allocated once from the first plane buffer's capacity and refilled in place for every
	 * captured image.
	 */
	private byte[] bufferData = null;
	/**
	 * Target for the native RGBA-to-YUV conversion, width*height*3/2 bytes: for 360x640 that is
	 * 345600.
	 */
	private byte[] bufferData_arraycopy = null;

	/**
	 * Bounded at 100 packets. offer() returns false and drops the packet when the queue is full
	 * instead of blocking.
	 */
	private ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(100);
	/**
	 * Stored by prepareOffer with START_CODE prefixed, so they can be queued in front of later IDR
	 * packets as-is.
	 */
	private byte[] SPS = null;
	private byte[] PPS = null;
	/**
	 * hasFirstI and canStartOffer flip together when the first IDR after SPS and PPS is queued.
	 * From then on prepareOffer stops scanning.
	 */
	private boolean hasFirstI = false;
	private boolean canStartOffer = false;
	private final byte[] START_CODE = new byte[] { 0, 0, 0, 1 };

	long pre_timeStamp = System.currentTimeMillis();
	/**
	 * Presentation times of the previous IDR and non-IDR pushes, in microseconds. Zero means none
	 * yet, so the first logged span is 0.
	 */
	long pre_iframe_timeStamp = 0;
	long pre_pframe_timeStamp = 0;

	/**
	 * The frame loop (message 4) reschedules itself only while one of these is true.
	 */
	private boolean isPreviewing = false;
	private boolean isStreaming = false;

	private GLRenderHandler videoGLHander;
	private HandlerThread videoGLHandlerThread;
	private VideoSenderThread videoSenderThread;
	private MediaCodec dstVideoEncoder;
	private MediaFormat dstVideoFormat;
	private RESCoreParameters resCoreParameters;
	/**
	 * Nanoseconds between frame-loop ticks, 1e9 / fps: 15 fps gives 66,666,666. fps 0 makes
	 * initParams throw ArithmeticException.
	 */
	private long loopingInterval;


	/**
	 * The init order matters. selectScreenOrientationAndVideoResolution needs the orientation and
	 * resolution read by initPushConfig, and initParams needs the sizes, fps and bitrate set by
	 * both.
	 */
	public ScreenRecorder(int width, int height, int dpi,
			MediaProjection mp,VolLivePusher mlivePusher) {
		super();
		this.mlivePusher = mlivePusher;
		mContext = mlivePusher.mContext;
		mDpi = dpi;
		mHandler = new Handler();
		mMediaProjection = mp;
		initPushConfig();
		selectScreenOrientationAndVideoResolution();
		initParams();
	}

	/**
	 * Routes the display into the ImageReader, so initImageReader must have run first or
	 * mImgReader is null.
	 */
	private void createVirtualDisplay() {
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				"ScreenRecorder-display", mWidth, mHeight, mDpi, 1,
				mImgReader.getSurface(), null, null);
	}

	private boolean startVideo() {
		return true;
	}

	private byte[] mFrameByte;
	BufferedOutputStream outputStream1;

	/**
	 * Copies info.size bytes into mFrameByte, which only grows. The flags are compared with ==, so
	 * a buffer carrying several flags matches neither branch. A buffer flagged exactly as a sync
	 * frame is kept in configbyte. One flagged exactly as codec config is written to outputStream1
	 * after that stored data as one block.
	 */
	protected void onEncodedSample(BufferInfo info, ByteBuffer data) {
		if (mFrameByte == null || mFrameByte.length < info.size) {
			mFrameByte = new byte[info.size];
		}
		data.get(mFrameByte, 0, info.size);
		if (info.flags == MediaCodec.BUFFER_FLAG_SYNC_FRAME) {
			configbyte = new byte[info.size];
			configbyte = mFrameByte;
		} else if (info.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
			byte[] keyframe = new byte[info.size + configbyte.length];
			System.arraycopy(configbyte, 0, keyframe, 0, configbyte.length);
			System.arraycopy(mFrameByte, 0, keyframe, configbyte.length,
					mFrameByte.length);
			try {
				outputStream1.write(keyframe, 0, keyframe.length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public byte[] configbyte;
	/**
	 * Three-slot history filled by the ImageReader callback: third is newest, second is next,
	 * first is oldest. The pacing loop reads only first.
	 */
	private int last_framedata_inserting;
	private byte[] last_framedata_buffer;
	private int last_framedata_length;
	private long last_framedata_timestamp;
	private byte[] third_framedata_buffer;
	private long third_framedata_timestamp;
	private byte[] second_framedata_buffer;
	private long second_framedata_timestamp;
	private byte[] first_framedata_buffer;
	private long first_framedata_timestamp;
	/**
	 * Static, so these counters are shared by all instances. pre_system_time and data_packets
	 * count frames per wall-clock second for both the ImageReader callback and the GL handler.
	 */
	static long videoframe_pushtime = 0;
	static long data_packets=0;
	static long pre_system_time=0;

	/**
	 * Runs on VideoSenderThread until mQuit is set, draining every ready output buffer each round.
	 * Byte 4 follows a 4-byte start code, and its low five bits are the H.264 NAL type: 7 SPS, 8
	 * PPS, 5 IDR. Only the first NAL in a buffer is checked. outData starts empty, so an IDR that
	 * arrives before any SPS/PPS buffer is pushed without a prefix.
	 */
	private void encoderAndTransfer() {
		byte[] outData = new byte[0];
		while (!mQuit.get()) {
			int outputBufferIndex = mEncoder.dequeueOutputBuffer(mBufferInfo,
					TIMEOUT_US);
			while (outputBufferIndex >= 0) {
				ByteBuffer outputBuffer = mEncoder.getOutputBuffer(outputBufferIndex);
				byte[] outData1 = new byte[mBufferInfo.size];
				outputBuffer.get(outData1);
				int type = outData1[4] & 0x1f;
				// A buffer that starts with SPS or PPS is kept, not pushed. It becomes the prefix
				// for every following IDR until the next such buffer.
				if (outData1[0] == 0 && outData1[1] == 0 && outData1[2] == 0
						&& outData1[3] == 1
						&& (type == 7 || type == 8)) {
					// keep SPS/PPS to prepend to the next key frame
					outData = outData1;
				} else if (outData1[0] == 0 && outData1[1] == 0
						&& outData1[2] == 0 && outData1[3] == 1 && type == 5) {
					// Prefixes the IDR with the stored parameter sets. A 30-byte SPS/PPS buffer
					// and a 20000-byte IDR are pushed as one 20030-byte packet.
					byte[] keyframe1 = new byte[outData.length
							+ outData1.length];
					System.arraycopy(outData, 0, keyframe1, 0, outData.length);
					System.arraycopy(outData1, 0, keyframe1, outData.length,
							outData1.length);
					LiveNative.PushEncodeData(keyframe1, keyframe1.length,
							mBufferInfo.presentationTimeUs);
					if (0 == pre_iframe_timeStamp) {
						pre_iframe_timeStamp = mBufferInfo.presentationTimeUs;
					}
					long iframe_time_spen = mBufferInfo.presentationTimeUs
							- pre_iframe_timeStamp;
					Log.i(TAG, "LiveNative ====>PushYUVData(i_frame) length="
							+ keyframe1.length + " time= "
							+ mBufferInfo.presentationTimeUs
							+ " iframe_time_spen= " + iframe_time_spen);

					pre_iframe_timeStamp = mBufferInfo.presentationTimeUs;
				} else {
					LiveNative.PushEncodeData(outData1, outData1.length,
							mBufferInfo.presentationTimeUs);
					if (0 == pre_pframe_timeStamp) {
						pre_pframe_timeStamp = mBufferInfo.presentationTimeUs;
					}
					long pframe_time_spen = mBufferInfo.presentationTimeUs
							- pre_pframe_timeStamp;
					Log.i(TAG, "LiveNative ====>PushYUVData(p_frame) length="
							+ outData1.length + " time= "
							+ mBufferInfo.presentationTimeUs
							+ " pframe_time_spen= " + pframe_time_spen);
					pre_pframe_timeStamp = mBufferInfo.presentationTimeUs;
				}

				// The buffer goes back to the codec only after its bytes are copied into outData1.
				// The inner loop then keeps dequeuing until the codec reports no more output.
				mEncoder.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mEncoder
						.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
			}
		}
	}

	/**
	 * Thread wrapper that runs the pacing loop framerate_control_thread_proc.
	 */
	public class framerate_control extends Thread {
		public void run() {
			framerate_control_thread_proc();
		}
	}

	/**
	 * Idles in 1 ms sleeps until the ImageReader callback sets last_framedata_inserting. It then
	 * queues at most one input frame per 40,000,000 ns. On the first pass current_time equals
	 * pre_time, so the difference is 0 and a frame goes out at once.
	 */
	private void framerate_control_thread_proc() {
		long start_time = 0;
		long pre_time = 0;
		long current_time = 0;
		while (!mQuit.get()) {
			if (last_framedata_inserting == 1) {
				current_time = System.nanoTime();
				if (0 == start_time)
					start_time = current_time;
				if (0 == pre_time)
					pre_time = current_time;
				// feed at most one frame every 40 ms
				if (0 != current_time - pre_time
						&& 40000000 > current_time - pre_time) {
					LiveNative.waitNextTimestmp(1);
					continue;
				}
				System.nanoTime();
				ByteBuffer[] inputBuffers = mEncoder.getInputBuffers();
				// A timeout of 0 does not block. If no input buffer is free, this frame is
				// skipped, but pre_time still advances, so the next attempt waits another 40 ms.
				int inputBufferIndex = mEncoder.dequeueInputBuffer(0);
				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					last_framedata_length = 460800;
					byte[] frameData = new byte[last_framedata_length];
					System.arraycopy(first_framedata_buffer, 0,
							frameData, 0, last_framedata_length);
					inputBuffer.put(frameData);
					// The timestamp is nanoseconds elapsed since the first paced frame, and each
					// copy is taken from the oldest history slot.
					mEncoder.queueInputBuffer(inputBufferIndex, 0,
							last_framedata_length, current_time - start_time, 0);
				}
				pre_time = current_time;
			} else {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		}
	}

	/**
	 * The constructor stores the codec in the outer mEncoder. That is how encoderAndTransfer and
	 * release() reach the encoder created on the GL thread.
	 */
	private class VideoSenderThread extends Thread {

		public VideoSenderThread(String name, MediaCodec mediaCodec) {
			super(name);
			mEncoder = mediaCodec;
		}

		@Override
		public void run() {
			// Any exception from the drain loop ends this thread and is reported through the
			// pusher's callback with code 1, if a callback is set.
			try {
				encoderAndTransfer();
			} catch (Exception e) {
				LogUtils.d("encoderAndTransfer ==>exception "
						+ e.toString());
				if (mlivePusher.mReponseCallBack != null) {
					mlivePusher.mReponseCallBack.onLivePusherException(1,
							"当前系统资源占用过多导致编码器初始化失败，建议重启后推流");
				}
			}
		}
	}

	/**
	 * Walks every codec the platform lists and matches MIME types case-insensitively. Returns null
	 * when no encoder supports mimeType.
	 */
	private static MediaCodecInfo getSelectCodec(String mimeType) {
		MediaCodecInfo selectedInfo = null;
		int codecCount = MediaCodecList.getCodecCount();
		for (int i = 0; i < codecCount; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			LogUtils.d("codecInfo.toString == " + codecInfo.getName()
					+ "[encoder=1,decoder=0] <==> " + codecInfo.isEncoder());
			if (codecInfo.isEncoder()) {
				String[] types = codecInfo.getSupportedTypes();
				for (int j = 0; j < types.length; j++) {
					LogUtils.d("codecInfo.getSupportedTypes == " + types[j]);
					if (types[j].equalsIgnoreCase(mimeType)) {
						LogUtils.d("get codecInfo.getSupportedTypes == "
								+ types[j]);
						// the last matching encoder wins
						selectedInfo = codecInfo;
					}
				}
			}
		}
		return selectedInfo;
	}

	/**
	 * Configures a surface-input AVC encoder at a fixed 640x480, 1,000,000 bit/s, 15 fps and one
	 * key frame per IFRAME_INTERVAL second. If no encoder supports MIME_TYPE, getSelectCodec
	 * returns null and the getName call throws NullPointerException.
	 */
	private void prepareEncoder() throws IOException {
		LogUtils.d("ScreenRecorder ====>prepareEncoder");
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, 640, 480);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

		format.setInteger(MediaFormat.KEY_BIT_RATE, 1 * 1000 * 1000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);

		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
				IFRAME_INTERVAL);
		LogUtils.d("created video format: " + format);

		// Create a MediaCodec encoder, configure it with our format and get
		// its input Surface.
		mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		printColorFormat(mEncoder.getCodecInfo(), MIME_TYPE);
		// configure must precede createInputSurface, and both must precede start(), as MediaCodec
		// requires.
		mEncoder.configure(format, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		mSurface = mEncoder.createInputSurface();
		LogUtils.d("created input surface: " + mSurface);
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				"ScreenRecorder-display", mWidth, mHeight, mDpi, 1, mSurfaceA,
				null, null);
		LogUtils.d("created virtual display: " + mVirtualDisplay);
		MediaCodecInfo mediaCodecInfo = getSelectCodec(MIME_TYPE);
		LogUtils.d("getSelectCodec:" + mediaCodecInfo.getName());
		// Socket failures are only logged, leaving socket or address unset, and the encoder is
		// still started below.
		try {
			socket = new DatagramSocket();
			address = InetAddress.getByName("10.9.5.126");
			LogUtils.d("socket sendbuffer_size: " + socket.getSendBufferSize());
			socket.setSendBufferSize(1024 * 1024);
			LogUtils.d("socket sendbuffer_size: " + socket.getSendBufferSize());
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		mEncoder.start();
		LogUtils.d("getSelectCodec:" + mediaCodecInfo.getName());
	}

	DatagramSocket socket;
	ServerSocket tcp_serverSocket;
	Socket tcp_socket;
	InetAddress address;
	OutputStream tcp_outputStream;
	SurfaceDecoder SDecoder = new SurfaceDecoder();
	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	byte[] spsPpsInfo=null;
	
	
	/**
	 * rowPadding is the unused tail of each pixel row. With width 360 and pixelStride 4, pixels
	 * take 1440 bytes, so a rowStride of 1472 leaves 32.
	 */
	@SuppressLint("NewApi")
	private void processScreenImage(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		Plane[] planes = image.getPlanes();
		int pixelStride = planes[0].getPixelStride();
		int rowStride = planes[0].getRowStride();
		ByteBuffer buffer = planes[0].getBuffer();
		int rowPadding = rowStride - pixelStride * w;

	}

	/**
	 * Logs each color format the codec offers for mime, with the three YUV420 variants named.
	 */
	private static void printColorFormat(MediaCodecInfo codecInfo, String mime) {
		CodecCapabilities capabilities = codecInfo
				.getCapabilitiesForType(mime);
		for (int i = 0; i < capabilities.colorFormats.length; i++) {
			int colorFormat = capabilities.colorFormats[i];
			switch (colorFormat) {
			case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				LogUtils.d("COLOR_FormatYUV420SemiPlanar");
				break;
			case CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
				LogUtils.d("COLOR_FormatYUV420PackedSemiPlanar");
				break;
			case CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				LogUtils.d("COLOR_FormatYUV420PackedPlanar");
				break;
			default:
				LogUtils.d("mediacodec[" + mime
						+ "] supported colorFormat == " + colorFormat);
				break;
			}
		}
	}

	/**
	 * Must run after the encoder reports its output format and while mMuxer exists. It adds the
	 * single video track and starts the muxer, and a second call throws IllegalStateException.
	 */
	private void resetOutputFormat() {
	    // should only happen once
	    if (mMuxerStarted) {
	      throw new IllegalStateException("output format already changed!");
	    }
	    MediaFormat newFormat = mEncoder.getOutputFormat();
	    Log.i("ScreenRecorder", "output format changed.\n new format: " + newFormat.toString());
	    
	    mVideoTrackIndex = mMuxer.addTrack(newFormat);
	    mMuxer.start();
	    mMuxerStarted = true;
	    Log.i("ScreenRecorder", "started media muxer, videoIndex=" + mVideoTrackIndex);
	  }

	/**
	 * mQuit is set before the joins, so the drain loop leaves within one TIMEOUT_US wait.
	 * HandlerThread.quit() drops pending messages, which ends the message-4 loop. If the join is
	 * interrupted, release() still runs.
	 */
	public void quit() {
		stopScreenRecordService();
		mQuit.set(true);
		// The GL thread's frame loop and the sender thread end first, so nothing draws into or
		// drains the encoder while release() frees it with the display and projection.
		videoGLHandlerThread.quit();
		try {
			videoGLHandlerThread.join();
			// Null when message 256 was never handled, for example when start() was skipped
			// because isMuxVideo was false.
			if (videoSenderThread != null) {
				videoSenderThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		release();
	}

	/**
	 * Logs up to length bytes as two-digit hex; a length past the array is clamped. The whole line
	 * is uppercased, so bytes 00 00 00 01 67 log as "SRC_DATA: 00 00 00 01 67 ".
	 */
	public static void printHexString(byte[] b, int length) {
		if (length >= b.length) {
			length = b.length;
		}
		String src = "src_data:";
		for (int i = 0; i < length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			src += " " + hex;
		}
		LogUtils.d(src.toUpperCase() + " ");
	}

	/**
	 * Overrides Thread.start, so no new thread runs run(); everything here happens on the caller's
	 * thread. Encoder setup is only posted to the GL thread here. Integer.parseInt throws
	 * NumberFormatException if transPort is not numeric.
	 */
	@Override
	public void start() {
		LogUtils.d("ScreenRecorder ===>isMuxVideo " + isMuxVideo);
		if (isMuxVideo) {
			startStreaming();
			// Native transfer targets the local host on the pusher's transPort.
			LiveNative.startTransfer("127.0.0.1",
					Integer.parseInt(mlivePusher.transPort));
			startScreenRecordService();
		}
	}

	/**
	 * Needs mImgReader already created. The listener set here replaces any earlier one and closes
	 * each latest image after processScreenImage.
	 */
	@SuppressLint("NewApi")
	private void setupVirtualDisplay() {
		mVirtualDisplay = mMediaProjection.createVirtualDisplay(
				"ScreenRecorder-display", mWidth, mHeight, mDpi,
				DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
				mImgReader.getSurface(), null, null);
		mImgReader.setOnImageAvailableListener(new OnImageAvailableListener() {

			@Override
			public void onImageAvailable(ImageReader reader) {
				Image image = mImgReader.acquireLatestImage();
				if (image != null) {
					processScreenImage(image);

					image.close();
				}

			}
		}, null);

	}

	/**
	 * RGBA_8888 with up to 3 images in flight, and callbacks run on mHandler's thread.
	 * acquireLatestImage discards older queued images, and the trailing break means one image is
	 * converted per callback. Exceptions are caught and logged so the callback never throws.
	 */
	@SuppressLint("NewApi")
	private void initImageReader() {
		mImgReader = ImageReader.newInstance(mWidth, mHeight,
				PixelFormat.RGBA_8888, 3);
		mImgReader.setOnImageAvailableListener(new OnImageAvailableListener() {
			@Override
			public void onImageAvailable(ImageReader reader) {
				try {
					while (true) {
						Image image = mImgReader.acquireLatestImage();
						if (image == null) {
							LogUtils.d("********** into acquireLatestImage break ::"
									+ System.currentTimeMillis());
							break;
						}
						Plane[] planes = image.getPlanes();
						if (planes[0].getBuffer() == null) {
							LogUtils.d("********** into getBuffer=null return ::"
									+ System.currentTimeMillis());
							return;
						}

						// Counts images per wall-clock second. When the second changes, the
						// previous second's count is logged and counting restarts at 1.
						long system_time = System.currentTimeMillis() / 1000;
						if (0 == pre_system_time)
							pre_system_time = system_time;
						if (pre_system_time == system_time) {
							data_packets += 1;
						} else {
							LogUtils.d("[data_packets]pre_system_time="
									+ pre_system_time + "|data_packets="
									+ data_packets);
							data_packets = 1;
							pre_system_time = system_time;
						}
						int width = image.getWidth();
						int height = image.getHeight();
						int pixelStride = planes[0].getPixelStride();
						int rowStride = planes[0].getRowStride();
						int rowPadding = rowStride - pixelStride * width;
						ByteBuffer buffer = planes[0].getBuffer();
						if (rowPadding < 0) {
							continue;
						}
						if (bufferData == null) {
							bufferData = new byte[buffer.capacity()];
						}
						if (bufferData_arraycopy == null) {
							bufferData_arraycopy = new byte[width * height
									* 3 / 2];
						}

						buffer.get(bufferData);

						// Native conversion from RGBA rows, skipping rowPadding bytes per row,
						// into a width*height*3/2 YUV frame.
						byte[] yuvframe = LiveNative.ConvertABGRPToYUV(
								bufferData, bufferData_arraycopy,
								bufferData.length, width, height,
								pixelStride, rowPadding);
						// keep the last three frames, shifting third -> second -> first
						if (0 == videoframe_pushtime) {
							videoframe_pushtime += 1;
							third_framedata_timestamp = image.getTimestamp();
							System.arraycopy(yuvframe, 0, third_framedata_buffer,
									0, width * height * 3 / 2);
						} else if (1 == videoframe_pushtime) {
							videoframe_pushtime += 1;
							second_framedata_timestamp = third_framedata_timestamp;
							third_framedata_timestamp = image.getTimestamp();
							System.arraycopy(third_framedata_buffer, 0,
									second_framedata_buffer, 0,
									width * height * 3 / 2);
							System.arraycopy(yuvframe, 0, third_framedata_buffer,
									0, width * height * 3 / 2);
						} else {
							// Third and later images: every slot shifts one step toward first. The
							// pacing loop is only enabled once all three slots hold frames.
							videoframe_pushtime += 1;
							first_framedata_timestamp = second_framedata_timestamp;
							second_framedata_timestamp = third_framedata_timestamp;
							third_framedata_timestamp = image.getTimestamp();
							System.arraycopy(second_framedata_buffer, 0,
									first_framedata_buffer, 0,
									width * height * 3 / 2);
							System.arraycopy(third_framedata_buffer, 0,
									second_framedata_buffer, 0,
									width * height * 3 / 2);
							System.arraycopy(yuvframe, 0, third_framedata_buffer,
									0, width * height * 3 / 2);
							videoframe_pushtime += 1;
							last_framedata_inserting = 1;
						}
						image.close();
						break;
					}
				} catch (Exception e) {

					e.printStackTrace();
					LogUtils.d("********** into localException return ::"
							+ System.currentTimeMillis());
				}
			}
		}, mHandler);
	}

	/**
	 * Stops the foreground service that startScreenRecordService started.
	 */
	private void stopScreenRecordService() {
		Intent service = new Intent(mContext, ScreenRecordService.class);
		mContext.stopService(service);
	}

	/**
	 * Every step is guarded by a null check, so it tolerates parts that were never created.
	 * mEncoder and mMuxer are nulled, so a repeated call skips them.
	 */
	private void release() {

		if (mEncoder != null) {
			mEncoder.stop();
			mEncoder.release();
			mEncoder = null;
		}
		if (mVirtualDisplay != null) {
			mVirtualDisplay.release();
		}
		if (mMediaProjection != null) {
			mMediaProjection.stop();
		}
		if (mMuxer != null) {
			mMuxer.stop();
			mMuxer.release();
			mMuxer = null;
		}

		if (mImgReader != null) {
			mImgReader.close();
		}
	}

	private static final String MIME_TYPE = "video/avc";
	private static final int FRAME_RATE = 20;
	/**
	 * Seconds between key frames, used by prepareEncoder.
	 */
	private static final int IFRAME_INTERVAL = 1;

	/**
	 * The config bitrate is multiplied by 1000: 800 becomes 800000. The HandlerThread is started
	 * here, and GLRenderHandler is bound to its Looper, so every GL call and the encoder setup run
	 * on that one thread. The empty dstVideoFormat goes to createHardVideoMediaCodec when message
	 * 256 is handled.
	 */
	private boolean initParams() {
		resCoreParameters = new RESCoreParameters();
		resCoreParameters.mediacdoecAVCBitRate = bitrate * 1000;
		resCoreParameters.mediacodecAVCIFrameInterval = 1;
		resCoreParameters.mediacodecAVCFrameRate = fps;
		resCoreParameters.videoWidth = mEncodeWidth;
		resCoreParameters.videoHeight = mEncodeHeight;
		loopingInterval = 1000000000 / fps;
		dstVideoFormat = new MediaFormat();
		videoGLHandlerThread = new HandlerThread("GLThread");
		videoGLHandlerThread.start();
		videoGLHander = new GLRenderHandler(videoGLHandlerThread.getLooper());
		return true;
	}

	/**
	 * VideoType 0 forces muxing on and encoding off. Any other type turns muxing off whatever the
	 * config says, and start() then does nothing.
	 */
	private void initPushConfig() {
		VolLivePushConfig config = mlivePusher.getConfig();
		VideoType = config.videoType;
		mVideoResolution = config.mVideoResolution;
		fps = config.mVideoFPS;
		bitrate = config.mVideoBitrate;
		mScreenOrientation = config.mScreenOrientation;
		isMuxVideo = config.isMuxVideo;
		isEncode = config.isVideoEncode;
		if (VideoType == 0) {
			isMuxVideo = true;
			isEncode = false;
		} else {
			isMuxVideo = false;
		}
	}

	/**
	 * The local mEncodeWidth/mEncodeHeight shadow the fields and take mWidth/mHeight. The mux flag
	 * goes to the native layer as 1 or 0.
	 */
	private void initVideoParamSo() {
		LogUtils.d("ScreenRecorder ===>initVideoParamSo ");
		int isMuxVideo1;
		if (this.isMuxVideo) {
			isMuxVideo1 = 1;
		} else {
			isMuxVideo1 = 0;
		}
		int mEncodeWidth = mWidth;
		int mEncodeHeight = mHeight;
		
			LogUtils.d("ScreenRecorder ===>getTransPort "
					+ mlivePusher.transPort);
			LiveNative.InitVideoParam(isMuxVideo1, VideoType, 0, mEncodeWidth,
					mEncodeHeight, fps, bitrate);
			LogUtils.d("LiveNative ====>InitVideoParamt ");
			LogUtils.d("LiveNative ====>startTransfer ");
		
	}

	/**
	 * Ratio 2 gives 3:4 sizes and any other ratio gives 9:16. Orientation 0 makes the capture
	 * taller than wide and 1 wider than tall. Resolution 1 doubles both sides, and other values
	 * fall back to the resolution-0 size. Ratio 2, orientation 1, resolution 1 gives 1280x960. An
	 * orientation other than 0 or 1 leaves both sizes at 0.
	 */
	private void selectScreenOrientationAndVideoResolution() {
		switch (mlivePusher.getVideoWidthHeightRatio()) {
		case 1:
			LogUtils.d("ScreenRecorder ==> mScreenOrientation = "
					+ mScreenOrientation);
			if (mScreenOrientation == 0) {
				if (mVideoResolution == 0) {
					mWidth = 360;
					mHeight = 640;
				} else if (mVideoResolution == 1) {
					mWidth = 720;
					mHeight = 1280;
				} else {
					// Default Resolution
					mWidth = 360;
					mHeight = 640;
				}

			} else if (mScreenOrientation == 1) {
				if (mVideoResolution == 0) {
					mWidth = 640;
					mHeight = 360;
				} else if (mVideoResolution == 1) {
					mWidth = 1280;
					mHeight = 720;
				} else {
					// Default Resolution
					mWidth = 640;
					mHeight = 360;
				}

			}
			break;
		case 2:
			if (mScreenOrientation == 0) {
				if (mVideoResolution == 0) {
					mWidth = 480;
					mHeight = 640;
				} else if (mVideoResolution == 1) {
					mWidth = 960;
					mHeight = 1280;
				} else {
					// Default Resolution
					mWidth = 480;
					mHeight = 640;
				}
			} else if (mScreenOrientation == 1) {
				if (mVideoResolution == 0) {
					mWidth = 640;
					mHeight = 480;
				} else if (mVideoResolution == 1) {
					mWidth = 1280;
					mHeight = 960;
				} else {
					// Default Resolution
					mWidth = 640;
					mHeight = 480;
				}
			}
			break;
		default:
			if (mScreenOrientation == 0) {
				if (mVideoResolution == 0) {
					mWidth = 360;
					mHeight = 640;
				} else if (mVideoResolution == 1) {
					mWidth = 720;
					mHeight = 1280;
				} else {
					// Default Resolution
					mWidth = 360;
					mHeight = 640;
				}

			} else if (mScreenOrientation == 1) {
				if (mVideoResolution == 0) {
					mWidth = 640;
					mHeight = 360;
				} else if (mVideoResolution == 1) {
					mWidth = 1280;
					mHeight = 720;
				} else {
					// Default Resolution
					mWidth = 640;
					mHeight = 360;
				}

			}
			break;
		}
		mEncodeWidth = mWidth;
		mEncodeHeight = mHeight;
		LogUtils.d("ScreenRecorder ==> mEncodeWidth = " + mEncodeWidth
				+ "&mEncodeHeight =" + mEncodeHeight);
	}

	/**
	 * Skipped once quit() has set mQuit.
	 */
	private void startScreenRecordService() {
		if (getStatus()) {
			Intent service = new Intent(mContext, ScreenRecordService.class);
			mContext.startService(service);
		}
	}

	private final boolean getStatus() {
		return !mQuit.get();
	}

	/**
	 * Until the first usable IDR, scans the packet's NAL offsets and keeps the first SPS and first
	 * PPS found. The code reads the byte at each offset as the NAL header. When an IDR arrives
	 * after both are known, it queues SPS+PPS as one packet, then the packet itself. After that,
	 * every packet is queued, with SPS and PPS queued first before an IDR.
	 */
	public void prepareOffer(byte[] all_packet_buffer) {
		if (canStartOffer) {
			if (ByteDealUtil.getTypeFromData(all_packet_buffer) == 5) {
				frameQueue.offer(SPS);
				frameQueue.offer(PPS);
			}
			frameQueue.offer(all_packet_buffer);
		} else {
			List<Integer> startCodeOffSet = ByteDealUtil.findStartCodeOffSet(
					all_packet_buffer, 0);
			int size = startCodeOffSet.size();
			for (int i = 0; i < size; i++) {
				if (SPS == null
						&& (all_packet_buffer[startCodeOffSet.get(i)] & 0x1F) == 7) {
					int spsLength;
					// The length runs to the next NAL minus its 4-byte start code, or to the end
					// of the buffer. With offsets 4 and 20, the SPS is 20-4-4=12 bytes, stored as
					// 16 with START_CODE.
					if (i + 1 < size) {
						spsLength = startCodeOffSet.get(i + 1)
								- startCodeOffSet.get(i) - START_CODE.length;
					} else {
						spsLength = all_packet_buffer.length
								- startCodeOffSet.get(i);
					}

					SPS = new byte[spsLength + START_CODE.length];
					System.arraycopy(START_CODE, 0, SPS, 0, START_CODE.length);
					System.arraycopy(all_packet_buffer, startCodeOffSet.get(i),
							SPS, START_CODE.length, spsLength);
					Log.i(TAG, "prepareOffer() SPS is prepare!");
				}
				if (PPS == null
						&& (all_packet_buffer[startCodeOffSet.get(i)] & 0x1F) == 8) {
					int ppsLength;
					if (i + 1 < size) {
						ppsLength = startCodeOffSet.get(i + 1)
								- startCodeOffSet.get(i) - START_CODE.length;
					} else {
						ppsLength = all_packet_buffer.length
								- startCodeOffSet.get(i);
					}
					PPS = new byte[ppsLength + START_CODE.length];
					System.arraycopy(START_CODE, 0, PPS, 0, START_CODE.length);
					System.arraycopy(all_packet_buffer, startCodeOffSet.get(i),
							PPS, START_CODE.length, ppsLength);
					Log.i(TAG, "prepareOffer() PPS is prepare!");
				}
				if (SPS != null
						&& PPS != null
						&& !hasFirstI
						&& (all_packet_buffer[startCodeOffSet.get(i)] & 0x1F) == 5) {
					hasFirstI = true;
					byte[] info = new byte[SPS.length + PPS.length];
					System.arraycopy(SPS, 0, info, 0, SPS.length);
					System.arraycopy(PPS, 0, info, SPS.length, PPS.length);
					frameQueue.offer(info);
					frameQueue.offer(all_packet_buffer);
					canStartOffer = true;
					Log.i(TAG, "prepareOffer() offer prepare finish!");
				}
			}
		}
	}

	/**
	 * Starts the encoder on the GL thread and the frame loop.
	 */
	public boolean startStreaming() {
		// 256: start streaming
		videoGLHander.sendMessage(videoGLHander
				.obtainMessage(256));
		// Only the first call schedules the frame loop. Its message carries the current nanoTime
		// as the base for the first deadline.
		if (!isPreviewing && !isStreaming) {
			// 4: periodic frame loop
			videoGLHander.removeMessages(4);
			videoGLHander.sendMessage(videoGLHander.obtainMessage(
					4, System.nanoTime()));
		}
		// Set after the loop message is sent, so message 4's first run sees isStreaming true and
		// reschedules itself.
		isStreaming = true;
		return true;
	}

	/**
	 * Handles four messages on the GL thread: 256 sets up the encoder and GL pipeline, 768 changes
	 * bitrate, 3 draws once, and 4 runs the paced frame loop. Draws go to the encoder's input
	 * surface, and each swap timestamp becomes the frame's presentation time.
	 */
	@SuppressLint("NewApi")
	private class GLRenderHandler extends Handler implements
			SurfaceTexture.OnFrameAvailableListener {

		/**
		 * Guards pendingFrameCount between onFrameAvailable and the GL thread, which reads and
		 * resets it.
		 */
		private final Object frameLock = new Object();
		/**
		 * Frames signalled by the SurfaceTexture but not yet latched with updateTexImage.
		 */
		private int pendingFrameCount = 0;

		/**
		 * Becomes 1 after the first latched frame. Until then, a tick with no new frames draws
		 * nothing, because the texture holds no image.
		 */
		private int hasDrawn = 0;

		private final Object stateLock = new Object();
		private int frameIndex = 0;

		private final Object textureLock = new Object();
		private SurfaceTexture surfaceTexture;
		private Surface surface;
		private EGLBase eglBase = null;
		private EGLBase.IEglSurface offscreenSurface;
		private EGLBase.IEglSurface windowSurface;
		private int textureId = -12345;
		private GLDrawer2D drawer;
		/**
		 * Transform of the last latched frame, reused when a tick redraws it.
		 */
		private final float[] transformMatrix = new float[16];

		/**
		 * Time of the last swap. The frame loop spreads the timestamps of queued frames between
		 * this value and the present.
		 */
		long lastRenderNanos = 0;
		long lastFrameAvailableNanos = 0;

		private MediaCodecGLWapper encoderWrapper = null;

		public GLRenderHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Must run on the GL thread. A 1x1 offscreen surface is made current so GL calls work
		 * before any window surface exists. The texture feeds a SurfaceTexture of mWidth x mHeight
		 * that the virtual display renders into, and the encoder's input surface is wrapped as the
		 * EGL window surface that draws target.
		 */
		public void setupGlPipeline(Surface encoderSurface,
				MediaProjection mp) {
			eglBase = EGLBase.createFrom(3, (EGLBase.IContext) null, false, 0, false);
			if (eglBase != null) {
				offscreenSurface = eglBase.createOffscreen(
						1,
						1);
				offscreenSurface.makeCurrent();
			}
			drawer = new GLDrawer2D();
			textureId = drawer.initTex();

			surfaceTexture = new SurfaceTexture(textureId);
			surfaceTexture.setDefaultBufferSize(mWidth, mHeight);
			surface = new Surface(surfaceTexture);
			surfaceTexture.setOnFrameAvailableListener(this);
			windowSurface = eglBase
					.createFromSurface(encoderSurface);
			
			mVirtualDisplay = mp.createVirtualDisplay(
					"ScreenRecorder-display", mWidth, mHeight, mDpi,
					DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
					surface, null, null);

		}

		@Override
		public void handleMessage(Message msg) {
			long time;
			switch (msg.what) {
			case 256:
				LogUtils.d("case : WHAT_START_STREAMING [System.nanoTime="
						+ System.nanoTime() + "]");
				// The encoder is created only once, but configure runs on every 256 message.
				if (dstVideoEncoder == null) {
					YunLogUtil.i("ScreenRecorder--->WHAT_START_STREAMING--->resCoreParameters::" + resCoreParameters);
					dstVideoEncoder = MediaCodecHelper.createHardVideoMediaCodec(resCoreParameters,
							dstVideoFormat);
					if (dstVideoEncoder == null) {
						throw new RuntimeException(
								"create Video MediaCodec failed");
					}
				}
				dstVideoEncoder.configure(dstVideoFormat, null, null,
						MediaCodec.CONFIGURE_FLAG_ENCODE);
				// The input surface is taken after configure and before start, as MediaCodec
				// requires, and the GL pipeline must exist before frames arrive.
				setupGlPipeline(dstVideoEncoder.createInputSurface(),
						mMediaProjection);
				dstVideoEncoder.start();
				// Started only after the encoder is running, so its first dequeueOutputBuffer
				// finds a started codec.
				videoSenderThread = new VideoSenderThread("AvdioRecord",
						dstVideoEncoder);
				videoSenderThread.start();
				break;
			// msg.arg1 is the new bitrate in bits per second. setParameters needs API 19 or later.
			case 768:
				// set video bitrate
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
						&& (encoderWrapper != null)) {
					Bundle bitrates = new Bundle();
					bitrates.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE,
							msg.arg1);
					dstVideoEncoder.setParameters(bitrates);
				}
				break;
			// Latches every pending frame; each updateTexImage moves to the next queued image. It
			// then draws the latest one once, with the current time as its timestamp.
			case 3: {
				LogUtils.d("case : WHAT_FRAME[System.nanoTime=" + System.nanoTime()
						+ "]currentframeNum=" + pendingFrameCount);
				synchronized (frameLock) {
					if (surfaceTexture != null) {
						while (pendingFrameCount != 0) {
							LogUtils.d("case:WHAT_FRAME mSourceTexture.updateTexImage,currentframeNum="
									+ pendingFrameCount);
							surfaceTexture.updateTexImage();
							pendingFrameCount--;
						}
					}
				}
				long frame_time_ns = System.nanoTime();
				surfaceTexture.getTransformMatrix(transformMatrix);
				windowSurface.makeCurrent();
				drawer.draw(textureId, transformMatrix);
				windowSurface.swap(frame_time_ns);
				// After each swap the 1x1 offscreen surface is made current again, then cleared
				// and flushed, so the GL thread is left on the offscreen surface.
				offscreenSurface.makeCurrent();
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
				GLES20.glFlush();
				long frame_system_time = System.currentTimeMillis() / 1000;
				if (0 == pre_system_time)
					pre_system_time = frame_system_time;
				if (pre_system_time == frame_system_time) {
					data_packets += 1;
				} else {
					LogUtils.d("[data_packets]"
							+ "pre_system_time="+ pre_system_time + "|" + "data_packets="
							+ data_packets);
					data_packets = 1;
					pre_system_time = frame_system_time;
				}
				lastRenderNanos = frame_time_ns;
				break;
			}
			case 4:
				// Remaining time to this tick's deadline. The next message is scheduled before
				// drawing, so draw time does not shift the cadence.
				time = (Long) msg.obj + loopingInterval - System.nanoTime();
				if (isPreviewing || isStreaming) {
					if (time > 0) {
						// The delay is in whole milliseconds. The next base is the current
						// deadline, base+interval: at 15 fps, handled 6 ms late, the delay is 60
						// ms. A late tick is sent at once with base now+interval.
						sendMessageDelayed(obtainMessage(
								4,
								System.nanoTime() + time), time / 1000000);
					} else {
						sendMessage(obtainMessage(
								4,
								System.nanoTime() + loopingInterval));
					}
				}
				long system_time = System.currentTimeMillis() / 1000;
				if (0 == pre_system_time)
					pre_system_time = system_time;
				
				int previousFrameCount =0;
				// Takes the count and resets it under the lock, so frames arriving during the
				// draws below are left for the next tick.
				synchronized (frameLock) {
					previousFrameCount = pendingFrameCount;
					pendingFrameCount = 0;
				}
				// With no new frame, the last texture is drawn again with a fresh timestamp, so
				// the encoder still gets one frame per tick.
				if (previousFrameCount == 0) {
					// no new frame: redraw the last one
					if (hasDrawn != 0) {
						windowSurface.makeCurrent();
						drawer.draw(textureId, transformMatrix);
						lastRenderNanos = System.nanoTime();
						windowSurface.swap(lastRenderNanos);
						offscreenSurface.makeCurrent();
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
						GLES20.glFlush();
						if (pre_system_time == system_time) {
							data_packets += 1;
						} else {
							LogUtils.d("[data_packets]"+ "current_frame_number="+ 0 +" " + "pre_system_time="
									+ pre_system_time + "|"
									+ "data_packets="
									+ data_packets);
							data_packets = 1;
							pre_system_time = system_time;
						}
					}
				} else {
					// Spreads the swap timestamps of several queued frames evenly up to now. With
					// the last render at 100 ms, now at 200 ms and 3 frames, each step is 33.3 ms,
					// giving about 133.3, 166.7 and 200 ms. If the span is 0, a 10 ms step is
					// used.
					long current_time_ns = System.nanoTime();
					if (0 == lastRenderNanos) {
						lastRenderNanos = current_time_ns;
					}
					long pre_time_ns = lastRenderNanos;
					long ms_avg_ov = 0;
					if (0 == ms_avg_ov) {
						// spread the pending frames evenly since the last render
						ms_avg_ov = (current_time_ns - pre_time_ns) / previousFrameCount;
						if (0 == ms_avg_ov) {
							ms_avg_ov=10000000;
						}
					}
					while (previousFrameCount != 0) {
						hasDrawn = 1;
						surfaceTexture.updateTexImage();
						surfaceTexture.getTransformMatrix(transformMatrix);
						windowSurface.makeCurrent();
						drawer.draw(textureId, transformMatrix);
						time = current_time_ns - (previousFrameCount - 1)* ms_avg_ov;
						// Keeps each timestamp after the previous render and, if it lies beyond
						// now, sets it 1 ms before now.
						if (time < pre_time_ns) {
							time = pre_time_ns + ms_avg_ov;
						}
						if (time > current_time_ns) {
							time = current_time_ns - 1000000;
						}

						windowSurface.swap(time);
						
						offscreenSurface.makeCurrent();
						GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
						GLES20.glFlush();
						if (pre_system_time == system_time) {
							data_packets += 1;
						} else {
							LogUtils.d("[data_packets]"
									+ "pre_system_time="+ pre_system_time + "|" + "data_packets="
									+ data_packets);
							data_packets = 1;
							pre_system_time = system_time;
						}
						previousFrameCount--;
					}
				}
				break;
			default:
				// Unknown message codes are ignored.
				return;
			}
		}

		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			synchronized (frameLock) {
				pendingFrameCount++;
			}

			long current_time_ns = System.nanoTime();
			long pre_time_ns = lastFrameAvailableNanos;
			if (0 == pre_time_ns) {
				pre_time_ns = current_time_ns;
			}
			if ((current_time_ns - pre_time_ns) > 66000000) {
				Log.i(TAG,"[katimestamp]" + "frame_available: " + "currentframeNum="
						+ pendingFrameCount + "|pre_time="
						+ pre_time_ns + "|"
						+ "current_frame_available_time_ns="
						+ current_time_ns + "|"
						+ "frame_available_span="
						+ (current_time_ns - pre_time_ns));
			}
			lastFrameAvailableNanos = current_time_ns;
		}

	}
}
