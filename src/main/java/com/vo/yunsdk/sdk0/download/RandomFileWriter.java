/*
 * Wraps a RandomAccessFile that is opened read-write and seeked to a start offset, so several
 * writers can fill different regions of one file. The constructor lets any open or seek failure
 * propagate unchanged.
 */
package com.vo.yunsdk.sdk0.download;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;

public class RandomFileWriter implements Serializable {
	RandomAccessFile file ;
	long position;
	public RandomFileWriter() {
		this("", 0);
	}
	public RandomFileWriter(String sFileName, long position) {
		try {
			file = new RandomAccessFile(sFileName, "rw");
			this.position = position;
			file.seek(this.position);
			
		}
		catch (Throwable e){
			// 异常原样抛出，不声明受检异常
			throw rethrow(e);
		}
	}
	/**
	 * synchronized per instance. Returns len on success and -1 when the underlying write throws an
	 * IOException.
	 */
	public synchronized int write(byte[] buff, int from, int len){
		try{
			file.write(buff, from, len);
			return len;
		}
		catch (IOException e){
			e.printStackTrace();
			return -1;
		}
	}
	public void close(){
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
