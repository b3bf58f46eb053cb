package cn.com.dorvebex.csb.system.client;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易流水号生成：时间戳（到毫秒）+ 4位序号，每次调用都不同
 */
public class PrimaryGenerater {
	private static final PrimaryGenerater instance = new PrimaryGenerater();
	private int sequence = 0;

	public static PrimaryGenerater getInstance() {
		return instance;
	}

	public synchronized String generaterNextNumber() {
		sequence = (sequence + 1) % 10000;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + String.format("%04d", sequence);
	}
}
