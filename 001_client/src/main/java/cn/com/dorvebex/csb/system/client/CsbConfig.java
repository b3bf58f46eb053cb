/*
 * Holds the client's settings and session state as static fields shared by every CsbApiHttpClient.
 * The static block fills keys, credentials, URL, the encryption switch and timeouts from
 * properties when the class is first used. csbSessionID and threeDesKey start empty and are
 * replaced by a successful login.
 */
package cn.com.dorvebex.csb.system.client;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 加载配置文件
 *
 */
public class CsbConfig {
	public static String SERVER_URL = ""; 
	public static String SYSTEM_ID = "";
	public static String csbSessionID = "";
	public static String threeDesKey = "";
	public static boolean isDes = false;
	public static String username;
	public static String password;
	public static String secretId;
	public static String publicKey = "";
	public static String privateKey = "";
	public static String SN = "";
	/**
	 * Timeouts are in milliseconds as passed to HttpURLConnection; the static block replaces these
	 * defaults.
	 */
	public static int connectionTimeout = 100;
	public static int soTimeout = 100;
	
	static{
		publicKey = readTxtFile(GetProperties.readValue("csb.publicKey"));
		privateKey = readTxtFile(GetProperties.readValue("client.privateKey"));
		username = GetProperties.readValue("username");
		password = GetProperties.readValue("password");
		secretId = GetProperties.readValue("secretId");
		SERVER_URL = GetProperties.readValue("SERVER_URL");
		isDes = Boolean.parseBoolean(GetProperties.readValue("isDes"));
		SN = username+"_";
		connectionTimeout = Integer.parseInt(GetProperties.readValue("client.connectionTimeout"));
		soTimeout = Integer.parseInt(GetProperties.readValue("client.soTimeout"));
		System.out.println("DqCsb配置文件加载......");
		System.out.println("SERVER_URL:"+SERVER_URL);
	}
	
	public static String readTxtFile(String fileName) {
		try {
			String encoding = "GBK";
			// 获取流
			InputStream in = GetProperties.class.getClassLoader()
					.getResourceAsStream(fileName);
			InputStreamReader read = new InputStreamReader(in, encoding);
			BufferedReader bufferedReader = new BufferedReader(read);
			String str = "";
			String lineTxt = null;
			// Lines are joined with no separator, so a key file split over several lines becomes
			// one string.
			while ((lineTxt = bufferedReader.readLine()) != null) {
				str += lineTxt;
			}
			read.close();
			return str;
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
		// Any failure, including a missing resource, is printed and yields null.
		return null;
	}
}
