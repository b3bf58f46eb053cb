package com.brivitra.microservice.jaeger;

import io.opentracing.contrib.java.spring.jaeger.starter.JaegerAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启 Jaeger 链路追踪：Jaeger Tracer 由 opentracing.jaeger.* 配置，请求的 span 由 opentracing web 过滤器生成
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(JaegerAutoConfiguration.class)
public @interface EnableJaeger {
}
