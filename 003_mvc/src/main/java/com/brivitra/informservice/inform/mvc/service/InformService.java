/*
 * Declares the notification service's HTTP contract as three POST endpoints: a general notice, a
 * text message and an email. Each takes its own request object and returns a shared Result type,
 * and Swagger annotations label each endpoint for API documentation.
 */
package com.brivitra.informservice.inform.mvc.service;

import com.brivitra.informservice.inform.mvc.request.SendEmailRequest;
import com.brivitra.informservice.inform.mvc.request.SendInformRequest;
import com.brivitra.informservice.inform.mvc.request.SendMessageRequest;
import com.brivitra.microservice.common.Result;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * The class-level path prefixes every method mapping, so sendEmail is reached at POST
 * /inform-service/sendEmail.
 */
@RequestMapping("/inform-service")
@Api(value = "通知服务",tags = "通知服务",description = "通知服务")
public interface InformService {

    @ApiOperation(value = "/sendInform", notes = "发送通知")
    @RequestMapping(value = "/sendInform", method = RequestMethod.POST)
    Result sendInform(SendInformRequest sendInformRequest);

    /**
     * This is the only operation declaring a checked IllegalAccessException, so callers must
     * handle or propagate it.
     */
    @ApiOperation(value = "/sendMessage", notes = "发送短信")
    @RequestMapping(value = "/sendMessage", method = RequestMethod.POST)
    Result sendMessage(SendMessageRequest sendMessageRequest) throws IllegalAccessException;

    @ApiOperation(value = "/sendEmail", notes = "发送邮件")
    @RequestMapping(value = "/sendEmail", method = RequestMethod.POST)
    Result sendEmail(SendEmailRequest sendEmailRequest);

}
