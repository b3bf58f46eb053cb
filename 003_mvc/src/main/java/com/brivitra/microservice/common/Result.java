package com.brivitra.microservice.common;

import lombok.Data;

/**
 * 接口统一返回结果
 */
@Data
public class Result {

  /**
   * 结果码，成功为"0"
   */
  private String code;

  /**
   * 结果信息
   */
  private String msg;
}
