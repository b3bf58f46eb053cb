/*
 * Holds the log record for one service call. The constructor captures a request number, the URI
 * and the parameters from the servlet request. execBegin stamps the start time and logs the
 * record, and execEnd stamps the end, derives the elapsed time and efficiency, stores the result
 * and logs again. Both lines print the whole record through toString as a JSON-like object, so the
 * response line repeats the request fields.
 */
package com.brivitra.informservice.base.log;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;

/**
 * 日志内容数据
 *
 */
public class AccessLogData {

	/**
	 * Used as a logger name: AccessLog gets its logger with ACCESS.
	 */
	public static final String ACCESS = "ACCESS";
	public static final String PAY = "PAY";

	/**
	 * 请求开始时间 结束时间
	 */
	private long startTimeMillis;
	private long endTimeMillis;
	/**
	 * 用户信息
	 */
	private Object user;
	/**
	 * 请求编号
	 */
	private String requestNO;
	/**
	 * 请求地址
	 */
	private String requestURI;
	/**
	 * 请求参数
	 */
	private String params;
	/**
	 * 执行用时
	 */
	private long execTime;
	/**
	 * 请求效率
	 */
	private String efficiency;

	/**
	 * 执行结果
	 */
	private Object result;

	public AccessLogData(HttpServletRequest request, Object user) {
		this.user = user;
		// The request number is a 14-digit yyyyMMddHHmmss timestamp followed by 20 random digits,
		// 34 characters in all. A new SimpleDateFormat is built on each call, so no instance is
		// shared between threads.
		this.requestNO = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())
				+ RandomStringUtils.randomNumeric(20);
		this.requestURI = request.getRequestURI();
		Map<String, String[]> parameterMap = request.getParameterMap();
		// With no query or form parameters, the body text from RequestUtils.forceReadRequestBody
		// is logged instead. Otherwise the map is serialized with each value as an array, e.g.
		// {"id":["7"]}.
		if (parameterMap.size() < 1) {
			this.params = RequestUtils.forceReadRequestBody(request);
		} else {
			this.params = JSONObject.toJSONString(parameterMap);
		}
	}

	/**
	 * Same as the two-argument constructor except that user stays null, so toString leaves out the
	 * user field.
	 */
	public AccessLogData(HttpServletRequest request) {
		this.requestNO = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis())
				+ RandomStringUtils.randomNumeric(20);
		this.requestURI = request.getRequestURI();
		Map<String, String[]> parameterMap = request.getParameterMap();
		if (parameterMap.size() < 1) {
			this.params = RequestUtils.forceReadRequestBody(request);
		} else {
			this.params = JSONObject.toJSONString(parameterMap);
		}
	}

	public void execBegin(Logger log) {
		this.startTimeMillis = System.currentTimeMillis();
		doPrintLog("request", log);
	}

	public void execEnd(Object result, Logger log) {
		this.endTimeMillis = System.currentTimeMillis();
		// execBegin must run first; otherwise startTimeMillis is still 0 and execTime becomes the
		// current epoch milliseconds.
		this.execTime = this.endTimeMillis - this.startTimeMillis;
		this.efficiency = RequestUtils.efficiency(this.execTime);
		this.result = result;
		doPrintLog("response", log);
	}

	private void doPrintLog(String op, Logger log) {
		log.info("【{}】=========>{}", op, this.toString());
	}

	@Override
	public String toString() {
		StringBuilder sbuilder = new StringBuilder();
		sbuilder.append('{');
		sbuilder.append("\"requestNO\":\"").append(requestNO).append('"');
		sbuilder.append(", \"requestURI\":\"").append(requestURI).append('"');
		sbuilder.append(user != null ? ", \"user\":" + JSONObject.toJSONString(this.user) : "");
		// params is inserted without quotes, as already serialized text, while result is
		// serialized here through fastjson.
		sbuilder.append(", \"params\":").append(params);
		sbuilder.append(", \"startTimeMillis\":\"").append(startTimeMillis).append('\"');
		sbuilder.append(", \"endTimeMillis\":\"").append(endTimeMillis).append('\"');
		sbuilder.append(", \"execTime\":\"").append(execTime).append('\"');
		sbuilder.append(", \"efficiency\":\"").append(efficiency).append('\"');
		sbuilder.append(", \"result\":").append(JSONObject.toJSONString(result));
		sbuilder.append('}');
		return sbuilder.toString();
	}

	public long getStartTimeMillis() {
		return startTimeMillis;
	}

	public long getEndTimeMillis() {
		return endTimeMillis;
	}

	public Object getUser() {
		return user;
	}

	public String getRequestNO() {
		return requestNO;
	}

	public String getRequestURI() {
		return requestURI;
	}

	public String getParams() {
		return params;
	}

	public long getExecTime() {
		return execTime;
	}

	public String getEfficiency() {
		return efficiency;
	}

	public Object getResult() {
		return result;
	}
}
