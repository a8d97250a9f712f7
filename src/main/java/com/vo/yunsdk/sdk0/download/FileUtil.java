/*
 * Holds file helpers: copyFile streams one file into a directory, and unzip extracts a zip archive
 * entry by entry under a destination directory. unzip returns the absolute paths of the files it
 * wrote. Both methods log failures instead of throwing and release their streams through
 * closeQuietly in finally blocks, so a partly copied or partly extracted result can remain on disk
 * after an error. unzip checks each entry's target with isInsideDir before creating anything for
 * it.
 */
package com.vo.yunsdk.sdk0.download;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.util.StringUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

	/**
	 * Copies filePath into newFilePath under the name from StringUtil.getFilePathName. The name is
	 * appended directly and starts with the separator, so newFilePath names the directory alone.
	 * A missing source does nothing, and errors are logged rather than thrown.
	 */
	public static void copyFile(String filePath, String newFilePath) {
		int bytesum = 0;
		int byteread = 0;

		YunLogUtil.d("开始复制文件");
		FileInputStream is = null;
		FileOutputStream fs = null;
		try {
			File oldFile = new File(filePath);
			if (oldFile.exists()) { // 文件存在时
				is = new FileInputStream(filePath); // 读入原文件
				String fileName=StringUtil.getFilePathName(filePath);
				YunLogUtil.d("fileName>>>>-------------.>>>>"+fileName);
				File newfile = new File(newFilePath + fileName);
				if (newfile.exists()) {// 删除已存在的文件
					YunLogUtil.d("newfile-----exists------------->>>>");
					newfile.delete();
				}
				fs = new FileOutputStream(newFilePath
						+ fileName);
				YunLogUtil.d("fs");
				byte[] buffer = new byte[8 * 1024];
				YunLogUtil.d("buffer");
				while ((byteread = is.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小

					YunLogUtil.d("字节数 文件大小" + bytesum);
					fs.write(buffer, 0, byteread);
				}
				// Closing here and again in finally has no extra effect, since closing an already
				// closed stream does nothing.
				is.close();
				fs.close();
			}
		} catch (Exception e) {

			YunLogUtil.d("复制文件操作出错" + e.getMessage());

			e.printStackTrace();

		} finally {
			closeQuietly(fs);
			closeQuietly(is);
		}
	}

	/**
	 * Returns a raw ArrayList of absolute path strings, one for each file entry written; directory
	 * entries are not listed. After an error the list holds the files extracted before it.
	 */
	public static ArrayList unzip(String sZipPathFile, String sDestPath) {
		YunLogUtil.d( "开始解压");
		YunLogUtil.d( "压缩包所在路径sZipPathFile>>>>>>>>>>>>>>--------->>>>"+ sZipPathFile);
		YunLogUtil.d( "解压输出路径sDestPath>>>>>>>>>>>>>>--------->>>>"+ sDestPath);
		
		ArrayList fileCollection = new ArrayList();
		FileInputStream fis = null;
		ZipInputStream zis = null;
		FileOutputStream fout = null;
		try {
			// 打开压缩文件
			fis = new FileInputStream(sZipPathFile);
			zis = new ZipInputStream(fis);
			// The destination's canonical path is computed once, and each entry's canonical path
			// is compared with it. Names that resolve outside the destination through ".." are
			// therefore skipped.
			String destCanonical = new File(sDestPath + File.separator).getCanonicalPath();
			// A 256-byte buffer; any size works, and a larger one only means fewer read calls.
			byte[] buffer = new byte[1024 / 4];
			ZipEntry ze;
			int count;
			// 读取zip文件内的所有文件
			while ((ze = zis.getNextEntry()) != null) {
				String zeName = ze.getName();
				File f = new File(sDestPath + File.separator + zeName);
				YunLogUtil.d("解压文件的名称》---------------->>>>"+ ze.getName());
				if (!isInsideDir(destCanonical, f)) {
					YunLogUtil.d("跳过解压输出路径之外的文件------------------->>"+ zeName);
					zis.closeEntry();
					continue;
				}
				// The parent directory is created on demand, so a file entry can arrive before its
				// directory entry or without one.
				File fdir = new File(f.getParentFile().getPath());
				YunLogUtil.d( "文件父目录------------------->>"+ f.getParentFile().getPath());
				if (ze.isDirectory()) {
					if (!f.exists())
						f.mkdirs();
					zis.closeEntry();
				} else {
					if (!fdir.exists()) {
						fdir.mkdirs();
					}
					// fout is reassigned for each entry and closed after it, so the finally block
					// only has to close a stream left open by an error.
					fout = new FileOutputStream(f);
					YunLogUtil.d( "文件的绝对路径------------------->"+ f.getAbsolutePath());
					fileCollection.add(f.getAbsolutePath());
					// Read zip file and write to the destination folder
					while ((count = zis.read(buffer)) != -1)
						fout.write(buffer, 0, count);
					zis.closeEntry();
					fout.close();
				}
			}

			fis.close();
			zis.close();
		} catch (Exception e) {
			YunLogUtil.d( "Extract error:"+ e.getMessage());
		} finally {
			closeQuietly(fout);
			closeQuietly(zis);
			closeQuietly(fis);
		}
		

		return fileCollection;
	}

	/**
	 * Logs an IOException instead of propagating it, so cleanup in finally never replaces the
	 * outcome of the try block.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (java.io.IOException e) {
			YunLogUtil.d("close error:" + e.getMessage());
		}
	}

	/**
	 * Canonical paths resolve "..". Appending the separator keeps a sibling such as /data/out2
	 * from matching the prefix /data/out. The equality check admits the directory itself, for
	 * example an entry named "./".
	 */
	private static boolean isInsideDir(String dirCanonical, File file) throws java.io.IOException {
		String fileCanonical = file.getCanonicalPath();
		String prefix = dirCanonical.endsWith(File.separator) ? dirCanonical : dirCanonical + File.separator;
		return fileCanonical.equals(dirCanonical) || fileCanonical.startsWith(prefix);
	}

}
