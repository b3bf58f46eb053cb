/*
 * Posts form-encoded requests to the CSB gateway and keeps a login session. goCallAPI stamps a
 * transaction ID and hands the table to goCall. goCall logs in first when no session is stored,
 * and again when the server answers retCode 400, retrying once each time. When the switch is on,
 * payloads are 3DES-encrypted with the key login obtains. Session ID and key live in static
 * CsbConfig fields, so every instance shares one session.
 */
package cn.com.dorvebex.csb.system.client;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Map;

/**
 * 连接CSB接口发送请求
 */
public class CsbApiHttpClient{
	private static String charset = "UTF-8";
	/**
	 * Timeouts are copied from CsbConfig when the instance is built; the setters change only this
	 * instance.
	 */
	private int soTimeout = CsbConfig.soTimeout;
	private int connectionTimeout = CsbConfig.connectionTimeout;
	
	public int getSoTimeout() {
		return soTimeout;
	}

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}
	
	public static CsbApiHttpClient getInstance(){
		return new CsbApiHttpClient();
	}
	
	/**
	 * 对外调用
	 * @param serviceName
	 * @param jsonObj
	 * @return
	 */
	public String goCallAPI(String serviceName,String jsonObj){
		Hashtable<String, String> inPara = new Hashtable<String, String>();
		inPara.put("transactionID", PrimaryGenerater.getInstance()
				.generaterNextNumber());
		inPara.put("serviceName", serviceName);
		// goCall overwrites this value in the copy it sends, so a session from a later re-login is
		// the one used.
		inPara.put("csbSessionID", CsbConfig.csbSessionID);
		inPara.put("jsonObj", jsonObj);
		// goCall returns null when sending, parsing or decryption failed or the reply body was
		// empty, and this method passes that null on.
		Object result = goCall(inPara, true);
		if(result==null){
			return null;
		}else{
			return result.toString();
		}
		
	}
	
	/**
	 * 请求CSB接口
	 * @param inPara
	 * @param isLogin
	 * @return
	 */
	public JSONObject goCall(Hashtable<String, String> inPara,boolean isLogin){
		// isLogin allows a single login-and-retry: the recursive call passes false. If login
		// fails, the retry returns the local 400 reply or the server's reply instead of looping.
		try {
			if(CsbConfig.csbSessionID==null || "".equals(CsbConfig.csbSessionID)){
				if(isLogin){
					this.login();
					return this.goCall(inPara,false);
				}else{
					JSONObject outJson = new JSONObject();
					outJson.put("retCode", "400");
					outJson.put("retMsg", "本地异常:客户端未登陆");
					return outJson;
				}
			}else{
				//加密（加密到副本，重新登陆后重试时仍用明文）
				Hashtable<String, String> outPara = new Hashtable<String, String>(inPara);
				if(CsbConfig.isDes){
					outPara.put("jsonObj", ThreeDES.byte2hex(ThreeDES.encryptMode(CsbConfig.threeDesKey.getBytes(), inPara.get("jsonObj").getBytes())));
				}
				outPara.put("csbSessionID", CsbConfig.csbSessionID);
				String str = this.doPostResponse(outPara);
				if(str==null || "".equals(str)){
					return null;
				}
				//解密
				if(CsbConfig.isDes && !str.startsWith("{") && !str.endsWith("}")){
					// Reached only when the body does not start with '{'. doPostResponse appends a
					// newline after each line, so a non-empty body never ends with '}' and the end
					// check never blocks decryption.
					str = new String(ThreeDES.decryptMode(CsbConfig.threeDesKey.getBytes(), ThreeDES.hex2byte(str)));
				}
				JSONObject ret = JSONObject.parseObject(str);
			    // A missing retCode becomes "error", which is not 400, so the reply is returned
			    // unchanged.
			    String retCode = ret.getString("retCode") == null ?"error":ret.getString("retCode");
				if("400".equals(retCode.trim())){
					if(isLogin){
						this.login();
						return this.goCall(inPara,false);
					}else{
						return ret;
					}
				}else{
					return ret;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("数据格式错误或者加解密错误："+e.getMessage());
		}
		return null;
	}
	
	
	/**
	 * 客户端登陆认证
	 * @throws Exception
	 */
	public void login() throws Exception {
		// Username and password are RSA-encrypted with the configured public key and
		// Base64-encoded before going into the login JSON.
		String username = RsaUtil.encryptBASE64(RsaUtil
				.encryptByPublicKey(CsbConfig.username.getBytes(),
						CsbConfig.publicKey));
		String password = RsaUtil.encryptBASE64(RsaUtil
				.encryptByPublicKey(CsbConfig.password.getBytes(),
						CsbConfig.publicKey));
		JSONObject outJson = new JSONObject();
		outJson.put("secretId", CsbConfig.secretId);
		outJson.put("username", username);
		outJson.put("password", password);

		Hashtable<String, String> inPara = new Hashtable<String, String>();
		inPara.put("transactionID", PrimaryGenerater.getInstance()
				.generaterNextNumber());
		inPara.put("serviceName", "login");
		inPara.put("jsonObj", outJson.toString());
		// The login request carries no csbSessionID and is never 3DES-encrypted, since the key is
		// only known after login succeeds.
		String str = doPostResponse(inPara);
		if(str==null || "".equals(str)){
			return;
		}
		try {
			JSONObject ret = JSONObject.parseObject(str);
		    String retCode = ret.getString("retCode") == null ?"error":ret.getString("retCode");
			// Only retCode 0 stores new values; any other code leaves csbSessionID unchanged, so
			// goCall's retry reports the failure.
			if("0".equals(retCode.trim())){
				//登陆成功，缓存sessionId
				String csbSessionID = ret.getJSONObject("message").getString("csbSessionID");
				String threeDesKey = ret.getJSONObject("message").getString("threeDesKey");
				csbSessionID = new String(RsaUtil.decryptByPrivateKey(RsaUtil.decryptBASE64(csbSessionID), CsbConfig.privateKey));
				threeDesKey = new String(RsaUtil.decryptByPrivateKey(RsaUtil.decryptBASE64(threeDesKey), CsbConfig.privateKey));
				CsbConfig.csbSessionID = csbSessionID;
				CsbConfig.threeDesKey = threeDesKey;
			}else{
				System.out.println("登陆失败。认证错误！接口返回：" + str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("数据格式错误：" + e.getMessage());
		}
	}

	/******************************************************************************************************************
	 * 公共接口
	 * @param params
	 * @return
	 */
	public String doPostResponse(Hashtable<String, String> params) {
		URL url = null;
		HttpURLConnection con = null;
		// 构建请求参数
		StringBuffer sb = new StringBuffer();
		// Each value is URL-encoded in UTF-8 and followed by '&', and the last '&' is cut off.
		// Keys are not encoded, and Hashtable gives no fixed parameter order.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(e.getKey());
				sb.append("=");
				sb.append(URLEncoder.encode(e.getValue(), Charset.forName(charset)));
				sb.append("&");
			}
			sb.setLength(sb.length() - 1);
		}
		try {
			url = new URL(CsbConfig.SERVER_URL);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setConnectTimeout(connectionTimeout);
			con.setReadTimeout(soTimeout);
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			// 添加head头
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStreamWriter osw = new OutputStreamWriter(
					con.getOutputStream(), charset);
			osw.write(sb.toString());
			osw.flush();
			osw.close();

		} catch (Exception e) {
			// A failure here is only printed. The read below then fails too, so the method returns
			// an empty string, which callers treat like no reply.
			e.printStackTrace();
		}
		StringBuffer buffer = new StringBuffer();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					con.getInputStream(), charset));
			String temp;
			while ((temp = br.readLine()) != null) {
				buffer.append(temp);
				buffer.append("\n");
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		return buffer.toString();
	}
}
