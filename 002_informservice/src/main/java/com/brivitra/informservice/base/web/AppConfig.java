/*
 * Imports the REST client, Jaeger and Swagger configuration and registers one servlet filter.
 * Spring Boot maps a Filter bean to every request, so each request reaches the controllers wrapped
 * in a ContentCachingRequestWrapper, which keeps the body bytes as they are read.
 */
package com.brivitra.informservice.base.web;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.util.ContentCachingRequestWrapper;

/**
 * 项目配置入口
 *
 */
@Configuration
@Import({ RestTemplateConfig.class, JaegerConfig.class, Swagger2Config.class })
public class AppConfig {

	/**
	 * 缓存请求体，使访问日志（AccessLog）能记录 Spring MVC 已读过的请求体
	 */
	@Bean
	public Filter requestBodyCachingFilter() {
		return (request, response, chain) -> chain.doFilter(
				new ContentCachingRequestWrapper((HttpServletRequest) request), response);
	}
}
