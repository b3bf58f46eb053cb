/*
 * Carries a request to send a text message: a numeric template type, a comma-separated list of
 * phone numbers, the template parameters as JSON text and an optional timing strategy; Lombok
 * generates accessors and a no-argument constructor, and the three-argument constructor leaves
 * strategyTime null.
 */
package com.brivitra.informservice.inform.mvc.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发送短信 参数
 */
@Data
@NoArgsConstructor
@ApiModel
public class SendMessageRequest {

  @ApiModelProperty(value = "发送类型", dataType = "Integer", required = true, example = "0", notes = "0:发送代理商用户名短信模板;1:发送商户用户名短信模板;2:发送商户验证码;3:发送商+验证码;4:发送商户平台手机号登录模板;5:发送管理平台手机号登录模板")
  private Integer type;

  @ApiModelProperty(value = "手机号 多个,号分割", dataType = "String", required = true, example = "13133333333,13599999999")
  private String rec_num;

  @ApiModelProperty(value = "参数对象,List<MsgParmeter>转json,MsgParmerter:{\"rank\":\"1\",\"name\":\"password\",\"value\":\"123456\"}", dataType = "String", required = true)
  private String msgs;

  @ApiModelProperty(value = "通知策略（时间:秒）", dataType = "String", required = false, example = "\"[5,5,5]\"", notes = "取其中任意值组成集合，单位秒:{1, 5, 10 ,30, 60,120 ,180, 240 ,300 ,360 ,420, 480 ,540, 600 ,1200, 1800, 3600 ,7200}")
  private String strategyTime;

  public SendMessageRequest(Integer type, String rec_num, String msgs) {
    this.type = type;
    this.rec_num = rec_num;
    this.msgs = msgs;
  }
}
