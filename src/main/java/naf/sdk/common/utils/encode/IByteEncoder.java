/*
 * Contract for converting byte arrays to strings and back.
 */
package naf.sdk.common.utils.encode;

public interface IByteEncoder {

	/**
	 * 将二进制数组用指定字符编码，然后封装到String
	 */
	public String encode(byte[] b);
	
	/**
	 * 将编码过的字符串解成二进制
	 */
	public byte[] decode(String s);
}
