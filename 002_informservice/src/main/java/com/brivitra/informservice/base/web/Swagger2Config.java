package com.brivitra.informservice.base.web;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;

/**
 * Swagger2 接口文档（/v2/api-docs）：本服务的接口
 */
@Configuration
public class Swagger2Config {

	@Bean
	public Docket informServiceApi() {
		return new Docket(DocumentationType.SWAGGER_2)
				.select()
				.apis(RequestHandlerSelectors.basePackage("com.brivitra.informservice"))
				.paths(PathSelectors.any())
				.build();
	}
}
