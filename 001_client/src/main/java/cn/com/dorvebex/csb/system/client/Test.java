/*
 * Sends one fixed request with three JSON fields through goCallAPI and prints the request and the
 * reply, which is null when the call failed.
 */
package cn.com.dorvebex.csb.system.client;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口调用测试
 */
public class Test {
	public static void main(String[] args){
		String serviceName = "xxxxxxx";
		JSONObject inJson = new JSONObject();
		inJson.put("cityCode", "0128");
		inJson.put("accNbr", "xxxxxxxxxxx");
		inJson.put("accNbrType", "50");
		CsbApiHttpClient csb = new CsbApiHttpClient();
		System.out.println("入参："+inJson);
		String outPara = csb.goCallAPI(serviceName,inJson.toString());
		System.out.println("出参："+outPara);
	}
}
