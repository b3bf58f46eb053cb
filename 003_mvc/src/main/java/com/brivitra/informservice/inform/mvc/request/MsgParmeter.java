package com.brivitra.informservice.inform.mvc.request;

import lombok.Data;

/**
 * 短信参数，如 {"rank":"1","name":"password","value":"123456"}
 */
@Data
public class MsgParmeter {

  /**
   * 在短信内容中的顺序
   */
  private String rank;

  /**
   * 参数名，见 MessageParamEnum
   */
  private String name;

  /**
   * 参数值
   */
  private String value;
}
