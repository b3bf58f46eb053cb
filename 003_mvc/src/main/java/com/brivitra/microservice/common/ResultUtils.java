package com.brivitra.microservice.common;

/**
 * 构造统一返回结果
 */
public class ResultUtils {

  public static Result success() {
    return result("0", "成功");
  }

  public static Result error(String code, String msg) {
    return result(code, msg);
  }

  private static Result result(String code, String msg) {
    Result result = new Result();
    result.setCode(code);
    result.setMsg(msg);
    return result;
  }
}
