/*
 * Handles POST /open-transaction/micropay with a single handler that prints an empty line to
 * standard output and returns nothing, while Swagger annotations describe the endpoint for
 * generated API docs.
 */
package com.brivitra.informservice.inform.mvc.service;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class-level mapping prefixes each handler path, so the full route is
 * /open-transaction/micropay.
 */
@RestController
@RequestMapping("/open-transaction")
@Api(value = "开放交易处理业务",
        description = "开放交易处理业务API",
        tags = "开放交易处理业务API",
        consumes = "application/json",
        produces = "application/json")
public class TestController {

    /**
     * These annotations only shape the generated documentation; the method binds no request data.
     */
    @ApiOperation(value = "B2C支付交易", notes = "B2C支付交易")
    @ApiImplicitParam(name = "B扫C支付交易请求对象", value = "B扫C支付交易请求对象", required = true, dataType = "MicropayRequest")
    @RequestMapping(value = "/micropay", method = RequestMethod.POST)
    public void test(){
        // Because the method returns void, Spring sends an empty response body.
        System.out.println("");
    }

}
