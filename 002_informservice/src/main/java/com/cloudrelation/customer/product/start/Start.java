package com.cloudrelation.customer.product.start;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 启动 Spring Boot 应用
 */
public class Start {

    public static ConfigurableApplicationContext startWithSpringBoot(Class<?> primarySource, String[] args) {
        return SpringApplication.run(primarySource, args);
    }
}
