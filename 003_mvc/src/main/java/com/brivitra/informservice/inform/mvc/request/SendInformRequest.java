/*
 * Carries a request to notify a third-party endpoint: the target URL and its payload are required,
 * while the callback URL, retry timing and format are optional; Lombok generates the accessors and
 * the annotations drive validation and API docs.
 */
package com.brivitra.informservice.inform.mvc.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 发送通知 参数
 */
@Data
@ApiModel
public class SendInformRequest {

  @ApiModelProperty(value = "请求第三方url", dataType = "String", required = true, example = "http://192.168.0.1:8080/test/test")
  @NotNull(message = "请求第三方url不能为空")
  private String sendUrl;

  @ApiModelProperty(value = "回调url", dataType = "String", required = false, example = "http://192.168.0.1:8080/test/test")
  private String callBackUrl;

  @ApiModelProperty(value = "请求第三方参数", dataType = "String", required = true, example = "{\"success\":true}", notes = "json格式")
  @NotNull(message = "请求第三方参数不能为空")
  private String parameter;

  /**
   * JSON array text such as "[5,5,5]", each element a delay in seconds.
   */
  @ApiModelProperty(value = "通知策略（时间:秒）", dataType = "String", required = false, example = "\"[5,5,5]\"", notes = "取其中任意值组成集合，单位秒:{1, 5, 10 ,30, 60,120 ,180, 240 ,300 ,360 ,420, 480 ,540, 600 ,1200, 1800, 3600 ,7200}")
  private String strategyTime;

  @ApiModelProperty(value = "消息格式(非必填，默认json)", dataType = "String", required = false, example = "json/form", notes = "form:form表单；json:json格式")
  private String formatType;
}
