/*
 * Wraps every method of the classes whose names end in Service in the inform mvc service package,
 * logging a request line before the call and a response line after it. Inside a web request thread
 * both lines come from one AccessLogData, so they share a request number and timing; outside a
 * request nothing is logged, but the method still runs.
 */
package com.brivitra.informservice.base.log;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 此方法记录服务调用日志传入参数和结束日志
 *
 */
@Aspect
@Component
public class AccessLog {
    private static final Logger log = LoggerFactory.getLogger(AccessLogData.ACCESS);

    /**
     * 定义切入点
     */
    @Around("execution(* com.brivitra.informservice.inform.mvc.service.*Service.*(..))")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        //获取request
        ServletRequestAttributes sra = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        AccessLogData accessLogData = null;
        if (sra != null) {
            HttpServletRequest request = sra.getRequest();
            accessLogData = new AccessLogData(request,
                null);
            //打印请求信息
            accessLogData.execBegin(log);
        }
        Object result = null;
        try {
        	// 执行方法
            result = pjp.proceed();
        } catch (Exception e) {
            throw e;
        } finally {
            if (accessLogData != null) {
                // Runs on success and on exception alike; after an exception result is still null,
                // so the response line records a null result.
                accessLogData.execEnd(result, log);
            }
        }
        // 返回方法执行结果
        return result;
    }
}
