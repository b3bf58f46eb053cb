package cn.com.dorvebex.csb.system.client;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 读取类路径上的客户端配置文件 csb-client.properties
 */
public class GetProperties {
	private static final String FILE_NAME = "csb-client.properties";
	private static final Properties properties = new Properties();

	static {
		try (InputStream in = GetProperties.class.getClassLoader().getResourceAsStream(FILE_NAME)) {
			properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("读取配置文件出错：" + FILE_NAME);
			e.printStackTrace();
		}
	}

	public static String readValue(String key) {
		return properties.getProperty(key);
	}
}
