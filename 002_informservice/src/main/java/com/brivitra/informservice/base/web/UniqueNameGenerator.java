/*
 * Gives each scanned bean Spring's default annotation-based name unless that name was already
 * handed out, in which case the fully qualified class name is used instead.
 */
package com.brivitra.informservice.base.web;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.AnnotationBeanNameGenerator;

/**
 * 默认Bean名称重复时使用全限定类名
 *
 */
public class UniqueNameGenerator extends AnnotationBeanNameGenerator {

    private static final Logger log = LoggerFactory.getLogger(UniqueNameGenerator.class);

    /**
     * Static, so names are remembered across all instances for as long as the class stays loaded.
     * The fully qualified fallback names are never added.
     */
    private static Set<String> beanNames = new HashSet<>();

    @Override
    protected String buildDefaultBeanName(BeanDefinition definition) {
        String defaultBeanName = super.buildDefaultBeanName(definition);
        if (beanNames.contains(defaultBeanName)) {
            log.info("非限定类名相同，修改使用全限定类名:{}", definition.getBeanClassName());
            return definition.getBeanClassName();
        }
        beanNames.add(defaultBeanName);
        return defaultBeanName;
    }
}
