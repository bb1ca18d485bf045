/*
 * Decrypts videofile.dat into an already existing videofile.mp4 in the directory path, using
 * pathKey, and returns CryptUtil's result. An empty key or path returns false without touching
 * files. A missing source raises BadPaddingException and a missing destination raises IOException.
 */
package com.obdera.classroom.cdelplayer.util;

import android.content.Context;

import com.obdera.framework.crypto.CryptUtil;
import com.obdera.framework.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.BadPaddingException;

public class VideoFileDecryptor {
	public static boolean decrypt(Context context, String path, String pathKey) throws BadPaddingException, IOException, Exception{
		if(!StringUtil.isNotEmpty(pathKey)) {
			return false;
		}
		if(!StringUtil.isNotEmpty(path)) {
			return false;
		}
		
		File fileSrc = new File(path, "videofile.dat");
		File fileDest = new File(path, "videofile.mp4");
		
		if(!fileSrc.exists()) {
			throw new BadPaddingException();
		}
		
		if(!fileDest.exists()) {
			throw new IOException();
		}
		
		// Mode "rwd" writes each content update to the device synchronously.
		RandomAccessFile inputFile = new RandomAccessFile(fileDest, "rwd");
		return CryptUtil.decrypt(fileSrc, inputFile, pathKey);
	}
}
