/*
 * Reads an InputStream to its end and decodes the bytes as UTF-8; inputStreamToString chains
 * readInputStream into byteToString. Failures are logged and give null instead of throwing.
 */
package cn.welrivel.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/*
 *流操作
 */
public class StreamUtil {
	private static final String TAG = "StreamUtil";

	/**
	 * 将输入流读取为字节数组
	 * 
	 * @param inStream
	 * @return
	 */
	private static byte[] readInputStream(InputStream inStream) {
		ByteArrayOutputStream outStream = null;
		try {
			byte[] buffer = new byte[1024];
			int len = -1;
			outStream = new ByteArrayOutputStream();
			// Copies up to 1024 bytes per read until read returns -1, then closes the input
			// stream, so callers cannot reuse it.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.close();
			inStream.close();
		} catch (Exception e) {
			Logger.d(TAG,"readInputStream()方法异常：" + e.getMessage()
					+ e.getCause());
			// byteToString catches the exception that new String throws on a null array, so
			// inputStreamToString also returns null.
			return null;
		}
		return outStream.toByteArray();
	}

	/**
	 * 将byte[]转换为String对象
	 * 
	 * @param data
	 * @return
	 */
	private static String byteToString(byte[] data) {
		String dataStr = null;
		try {
			dataStr = new String(data, "UTF-8");
		} catch (Exception e) {
			Logger.d(TAG,"byteToString()方法异常：" + e.getMessage() 
					+ e.getCause());
		}
		return dataStr;
	}

	/**
	 * 将输入流读取为字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String inputStreamToString(InputStream inputStream) {
		return byteToString(readInputStream(inputStream));
	}

}
