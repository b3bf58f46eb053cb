package com.brivitra.informservice.base.web;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * 项目配置入口
 *
 */
@Configuration
@Import({ RestTemplateConfig.class, JaegerConfig.class, Swagger2Config.class })
public class AppConfig {
}
