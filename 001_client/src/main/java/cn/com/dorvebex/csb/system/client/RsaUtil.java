package cn.com.dorvebex.csb.system.client;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * RSA加解密，密钥为Base64文本（公钥X.509，私钥PKCS#8）
 */
public class RsaUtil {
	private static final String KEY_ALGORITHM = "RSA";

	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		Key publicKey = KeyFactory.getInstance(KEY_ALGORITHM)
				.generatePublic(new X509EncodedKeySpec(decryptBASE64(key)));
		return doFinal(Cipher.ENCRYPT_MODE, publicKey, data);
	}

	public static byte[] decryptByPrivateKey(byte[] data, String key) throws Exception {
		Key privateKey = KeyFactory.getInstance(KEY_ALGORITHM)
				.generatePrivate(new PKCS8EncodedKeySpec(decryptBASE64(key)));
		return doFinal(Cipher.DECRYPT_MODE, privateKey, data);
	}

	private static byte[] doFinal(int mode, Key key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(KEY_ALGORITHM);
		cipher.init(mode, key);
		return cipher.doFinal(data);
	}

	public static String encryptBASE64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decryptBASE64(String data) {
		return Base64.getMimeDecoder().decode(data);
	}
}
