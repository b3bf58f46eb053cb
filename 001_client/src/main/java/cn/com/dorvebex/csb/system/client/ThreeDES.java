package cn.com.dorvebex.csb.system.client;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密，密钥为登陆时CSB下发的threeDesKey（24字节）
 */
public class ThreeDES {
	private static final String ALGORITHM = "DESede";

	public static byte[] encryptMode(byte[] keybyte, byte[] src) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, keybyte, src);
	}

	public static byte[] decryptMode(byte[] keybyte, byte[] src) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, keybyte, src);
	}

	private static byte[] doFinal(int mode, byte[] keybyte, byte[] src) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(mode, new SecretKeySpec(keybyte, ALGORITHM));
		return cipher.doFinal(src);
	}

	public static String byte2hex(byte[] b) {
		StringBuilder hs = new StringBuilder();
		for (byte n : b) {
			hs.append(String.format("%02X", n & 0xFF));
		}
		return hs.toString();
	}

	/**
	 * 应答末尾带换行（doPostResponse逐行读取后追加），先去掉首尾空白
	 */
	public static byte[] hex2byte(String hex) {
		String str = hex.trim();
		byte[] b = new byte[str.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
