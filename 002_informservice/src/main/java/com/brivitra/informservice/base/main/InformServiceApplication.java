/*
 * Boots the inform service with Spring Boot auto-configuration minus its DataSource and Hibernate
 * JPA parts, and with Swagger 2 enabled. Components are scanned from the service's own package and
 * from an external controller package, with UniqueNameGenerator keeping same-named classes from
 * colliding. main hands this class and the arguments to Start.startWithSpringBoot.
 */
package com.brivitra.informservice.base.main;

import com.brivitra.informservice.base.web.UniqueNameGenerator;
import com.cloudrelation.customer.product.start.Start;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * inform启动类
 *
 */
@SpringBootApplication(
        exclude = {DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class}
)
@EnableSwagger2
@ComponentScan(
        basePackages = {
			"com.brivitra.informservice",
			"com.cloudrelation.customer.product.start.web.controller"
        },
        nameGenerator = UniqueNameGenerator.class
)
public class InformServiceApplication {

    public static void main(String[] args) {
        Start.startWithSpringBoot(InformServiceApplication.class, args);
    }
}
