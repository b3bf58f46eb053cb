package com.brivitra.informservice.base.log;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.util.ContentCachingRequestWrapper;
import org.springframework.web.util.WebUtils;

/**
 * 请求日志工具
 */
public class RequestUtils {

	/**
	 * 请求体。Spring MVC 在切面之前已读过请求体，从 ContentCachingRequestWrapper（见 AppConfig）的缓存中取出
	 */
	public static String forceReadRequestBody(HttpServletRequest request) {
		ContentCachingRequestWrapper wrapper = WebUtils.getNativeRequest(request, ContentCachingRequestWrapper.class);
		return wrapper == null ? "" : new String(wrapper.getContentAsByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * 请求效率：按执行用时（毫秒）折算的每秒请求数
	 */
	public static String efficiency(long execTime) {
		return String.format("%.2f次/秒", 1000.0 / Math.max(execTime, 1));
	}
}
