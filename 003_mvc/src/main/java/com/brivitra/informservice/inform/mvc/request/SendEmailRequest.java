package com.brivitra.informservice.inform.mvc.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import javax.validation.constraints.NotNull;

/**
 * 发送邮件 参数
 */
@Data
@ApiModel
public class SendEmailRequest {

  @ApiModelProperty(value = "收件人邮箱", dataType = "String", required = true, example = "user@example.com")
  @NotNull(message = "收件人邮箱不能为空")
  private String to;

  @ApiModelProperty(value = "邮件主题", dataType = "String", required = true)
  @NotNull(message = "邮件主题不能为空")
  private String subject;

  @ApiModelProperty(value = "邮件内容", dataType = "String", required = true)
  @NotNull(message = "邮件内容不能为空")
  private String text;
}
