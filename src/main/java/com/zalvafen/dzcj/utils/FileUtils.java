/*
 * Stores data as files under a SurfingTV folder on external storage, or in the app's private files
 * when that storage is not mounted, and builds the Intent that opens a saved APK in the package
 * installer. Instances share one lazily made object from getInstance, whose constructor fixes
 * SDPATH and diskurl and creates the SurfingTV folder. The relative-path helpers prefix SDPATH.
 * getFileFromUrl and getFileFromName map a URL to a file inside diskurl, and getFileName and
 * installAPK reuse them. The static write2SD, LogWrite2SD and write2Memory need no instance and
 * rebuild the folder path themselves.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;

public class FileUtils {
	public static final String TAG = "FileUtils";
	/**
	 * Created on the first getInstance call and returned to every later caller.
	 */
	private static FileUtils fileUtils = null;
	public int downLoadSize = 0;// 已经下载的大小
	/**
	 * External storage root with a trailing separator, so relative names can be appended directly.
	 */
	private String SDPATH;
	/**
	 * Absolute SurfingTV folder path without a trailing separator; getFileFromUrl and
	 * getFileFromName add one.
	 */
	private String diskurl;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + File.separator;
		diskurl = SDPATH + "SurfingTV";
		File diskfile = new File(diskurl);
		if (!diskfile.exists()) {
			// mkdir makes only the last path level; its result is only logged.
			boolean result = diskfile.mkdir();
			ULog.d("diskurl = " + result);
		}
	}

	public static FileUtils getInstance() {
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		return fileUtils;
	}

	public String getSDPATH() {
		return SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File createSDFile(String fileName) throws IOException {
		// fileName is relative to SDPATH and may hold subfolders, e.g. "a/b.txt" gives the root
		// plus "a/b.txt"; createNewFile leaves an existing file as it is and throws IOException if
		// the parent folder is missing.
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File craeteSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// Only the last level is created, so the parent of dirName must already exist; an existing
		// folder is left alone.
		dir.mkdir();
		return dir;

	}

	/**
	 * 判断SD卡上的文件夹是否存在
	 */
	public boolean isFileExist(String fileName) {
		// Works for files and folders alike, relative to SDPATH.
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			// path and fileName are joined with no separator added, so path must end with one,
			// e.g. "dl/" and "x.mp4" give SDPATH plus "dl/x.mp4".
			craeteSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int i = -1;
			// Copies in 4 KB chunks until read returns -1; the input stream is not closed here, so
			// closing it stays with the caller.
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the File is dropped so the caller gets null, though a partly written file
			// may remain on disk.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2MemoryFromInput(String path, String fileName,
			InputStream input, MediaPlayer.OnBufferingUpdateListener bufferListener) {
		File file = null;
		OutputStream output = null;
		try {
			// Here path is an absolute folder rather than one under SDPATH, and a separator is put
			// before fileName.
			File really = new File(path);
			if (!really.exists()) {
				really.mkdir();
			}
			file = new File(path + File.separator + fileName);
			file.createNewFile();

			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int downsize = 0;
			int i = -1;
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
				downsize += i;
				// Reports the running byte total after each chunk, e.g. 4096, then 8192, then 8192
				// plus the last partial chunk; the listener gets no MediaPlayer and must not be
				// null.
				bufferListener.onBufferingUpdate(null, downsize);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed close makes the method return null even when the copy itself succeeded.
				return null;
			}
		}
		return file;
	}
	

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2MemoryFromInputNo(Handler handler, String path,
			String fileName, InputStream input) {
		// Same copy as write2MemoryFromInput but with no progress reports.
		File file = null;
		OutputStream output = null;
		try {
			File really = new File(path);
			if (!really.exists()) {
				really.mkdir();
			}
			file = new File(path + File.separator + fileName);
			file.createNewFile();

			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int i = -1;
			while ((i = input.read(buffer)) != -1) {
				output.write(buffer, 0, i);
			}
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public String readerFile( FileInputStream fis )
	{
		BufferedReader br = null;
		// The result always starts with this header and each line read is prefixed with CRLF, so
		// input "a\nb" gives the header, CRLF, "a", CRLF, "b".
		String str = "log file is : " ;
		try 
		{
			br = new BufferedReader(new InputStreamReader(fis) );   

                    String line;
                    while ((line = br.readLine()) != null) 
                    {
                    	str += "\r\n" ;
                    	str += line ;
                    }

		} 
		catch (IOException e) 
		{
			// On a read error the text gathered so far is returned.
			e.printStackTrace();
		}
		finally
		{
			// Both fis and the reader are closed here, so the caller must not reuse fis.
			if(null != fis)
			{
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			if(null != br)
			{
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return str ;
	}
	public static boolean write2SD(Context context, byte[] b, String filename)
			throws Exception {
		// When mounted, the SurfingTV file is overwritten; otherwise the bytes are appended to the
		// app's private file of the same name.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String tmppath = Environment.getExternalStorageDirectory()
					+ File.separator + "SurfingTV";
			File ddd = new File(tmppath);
			if (!ddd.exists()) {
				ddd.mkdir();
			}
			File filePath = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "SurfingTV", filename);
			if (!filePath.exists()) {
				filePath.createNewFile();
			}
			// false means truncate, so each call replaces the old contents.
			FileOutputStream outStream = new FileOutputStream(filePath, false);
			try {
				outStream.write(b);
			} finally {
				outStream.close();
			}
		} else {
			FileUtils.write2Memory(context, b, filename);
		}
		// Returns true on both branches; errors on the external branch are thrown, while
		// write2Memory only prints its own.
		return true;
	}

	/**
	 * Like write2SD but appends text and catches every Exception, so a logging failure never
	 * reaches the caller.
	 */
	public static void LogWrite2SD(Context context, String b, String filename) {
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String tmppath = Environment.getExternalStorageDirectory()
						+ File.separator + "SurfingTV";
				File ddd = new File(tmppath);
				if (!ddd.exists()) {
					ddd.mkdir();
				}
				File filePath = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "SurfingTV", filename);
				if (!filePath.exists()) {
					filePath.createNewFile();
				}
				FileOutputStream outStream = new FileOutputStream(filePath,
						true);
				try {
					// Text is encoded with the platform default charset.
					outStream.write(b.getBytes());
				} finally {
					outStream.close();
				}

			} else {
				byte[] a = b.getBytes();
				FileUtils.write2Memory(context, a, filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void write2Memory(Context context, byte[] b, String filename) {
		try {
			// MODE_APPEND keeps earlier contents in the app's private files folder.
			FileOutputStream outStream = context.openFileOutput(filename,
					Context.MODE_APPEND);
			try {
				outStream.write(b);
			} finally {
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查SD卡是否存在并且有写权限
	 */
	public static boolean isSdCardWrittenable() {

		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 获取文件的格式
	 */
	public String getFileFormat(String url) {
		int index = url.lastIndexOf('.');
		String format = url.substring(index + 1);
		return format;
	}

	/**
	 * 获取文件
	 */
	public File getFileFromUrl(String url, boolean tempflag) {
		String fileName = "";
		if (tempflag) {
			// The name is the hex of the URL's hashCode, so one URL always maps to one file, e.g.
			// hash 255 gives "ff.temp"; negative hashes give eight hex digits, and URLs with equal
			// hashes share a file.
			fileName = Integer.toHexString(url.hashCode()) + ".temp";
		} else {
			fileName = Integer.toHexString(url.hashCode()) + "."
					+ getFileFormat(url);
		}
		File file = new File(diskurl + File.separator + fileName);
		// An absent file is created empty, so callers get an existing file unless creation failed.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 获取文件
	 */
	public File getFileFromName(String url, String filename, boolean tempflag) {
		String fileName = "";
		if (tempflag) {
			fileName = filename + ".temp";
		} else {
			// Uses the caller's name but still takes the extension from url.
			fileName = filename + "." + getFileFormat(url);
		}
		File file = new File(diskurl + File.separator + fileName);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * 根据url获取本地文件的路径
	 */
	public String getFileName(String url) {
		// Also creates the empty file if it is missing.
		return getFileFromUrl(url, false).getAbsolutePath();
	}

	/**
	 * Picks the largest unit reached by integer division: 1536 gives "1KB" since only MB keeps
	 * decimals, while 1572864 gives "1.5MB".
	 */
	public String size(long size) {
		String str = "";
		if (size / (1024 * 1024) > 0) {
			float tmpSize = (float) size / (float) (1024 * 1024);
			DecimalFormat df = new DecimalFormat("#.##");
			str = "" + df.format(tmpSize) + "MB";
		} else if (size / 1024 > 0) {
			str = "" + (size / (1024)) + "KB";
		} else
			str = "" + size + "B";
		return str;
	}

	public void installAPK(Context context, String filename, String url) {
		File file;
		if (!TextUtils.isEmpty(filename)) {
			// A non-empty filename selects the named file, otherwise the URL-hash file; both sit
			// in diskurl and are created empty if missing.
			file = getFileFromName(url, filename, false);
		} else {
			file = getFileFromUrl(url, false);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String fileurl = file.getAbsolutePath();
		intent.setDataAndType(Uri.fromFile(new File(fileurl)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The installer activity is named explicitly, so the call needs that package and activity
		// on the device.
		intent.setClassName("com.android.packageinstaller",
				"com.android.packageinstaller.PackageInstallerActivity");
		context.startActivity(intent);
	}
}
