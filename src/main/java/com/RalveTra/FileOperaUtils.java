/*
 * Static helpers that delete a file, write a string to a file and read a file back as UTF-8 text;
 * each reports failures only by printing the stack trace.
 */
package com.RalveTra;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件操作工具类
 */
public class FileOperaUtils {
	/**
	 * 删除文件
	 * 
	 * @param filePath 文件路径
	 */
	public static boolean deleteFile(String filePath) {
		// A null or empty path returns false without touching the file system.
		if (filePath == null || filePath.equals("")) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
			// True means the file existed when checked; the result of delete() is not consulted.
			return true;
		}
		return false;
	}
	/**
	 * 保存文件
	 * 
	 * @param content
	 *            String 文件内容
	 * @param dirPath
	 *            String 文件路径
	 */
	public static void saveFile(String content, String dirPath) {
		// Null, empty or whitespace-only content, or a null path, ends the call with nothing
		// written; dirPath is the target file itself, and its missing parent directories are
		// created first.
		if (content == null || content.trim().equals("") || dirPath == null) {
			return;
		}
		File file = new File(dirPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			// Opening without append mode replaces any existing content.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes()); // 这里的getBytes()是与平台相关的，用其它方法可能导致“乱码”
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 从文件中读取string
	 */
	public static String readTextFromFile(String filePath) {
		// Reads 1024 chars at a time until read returns -1; on any failure the text gathered so
		// far, possibly empty, is returned.
		StringBuffer text = new StringBuffer();
		try {
			FileInputStream ins = new FileInputStream(filePath);
			InputStreamReader inr = new InputStreamReader(ins, "utf-8");
			char[] buffer = new char[1024];
			int n = 0;
			while ((n = inr.read(buffer)) > 0) {
				text.append(new String(buffer, 0, n));
			}
			inr.close();
			ins.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return text.toString();
	}
}
