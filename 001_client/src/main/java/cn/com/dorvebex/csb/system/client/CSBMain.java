/*
 * Command-line entry that treats the first argument as the service name and each later key=value
 * argument as a JSON field. It sends both through CsbApiHttpClient.goCallAPI and prints the
 * request and the reply.
 */
package cn.com.dorvebex.csb.system.client;

import com.alibaba.fastjson.JSONObject;

/**
 * 接口请求
 * java CSBMain 接口名 key1=value1 key2=value2 key3=value3 
 *
 */
public class CSBMain {
    public static void main( String[] args )
    {
    	try {
			if(args!=null && args.length>=1){
				String serviceName = args[0];
				JSONObject inJson = new JSONObject();
				for (int i = 1; i < args.length; i++) {
					String paramStr = args[i];
					// Limit 2 keeps any later '=' in the value, so a=b=c gives key a and value
					// b=c.
					String[] paramL = paramStr.split("=", 2);
					inJson.put(paramL[0], paramL[1]);
				}
				System.out.println("入参："+inJson.toString());
				CsbApiHttpClient client = new CsbApiHttpClient();
				System.out.println("出参："+client.goCallAPI(serviceName, inJson.toString()));
				
			}else{
				System.out.println("入参不正确");
				System.out.println("示例：接口名 key1=value1 key2=value2 key3=value3");
			}
		} catch (Exception e) {
			System.out.println("异常："+e.getMessage());
		}
    }
}
