/*
 * Lists the parameters a text-message template can take, each constant pairing a camel-case key
 * string with a short readable label; the getters expose both and the setters can overwrite them.
 */
package com.brivitra.informservice.inform.mvc.request;

/**
 * <p>
 * 短信参数
 * </p>
 */
public enum MessageParamEnum {

  /**
   * 公司名称
   */
  COMPANY_NAME("companyName", "公司名称"),
  /**
   * 用户名
   */
  USERNAME("username", "用户名"),
  /**
   * 密码
   */
  PASSWORD("password", "密码"),
  /**
   * 验证码
   */
  CODE("code", "验证码"),
  /**
   * 联系人名称
   */
  CONTACT_NAME("contactName", "联系人名称"),
  /**
   * 服务商名称
   */
  AGENT_NAME("agentName", "服务商名称"),
  /**
   * 链接
   */
  URL("url", "链接"),
  /**
   * 手机号
   */
  MOBILE_NUMBER("mobileNumber", "手机号"),
  /**
   * 行业名称
   */
  INDUSTRY_NAME("industryName", "行业名称");

  /**
   * Key string as written in message parameters, for example "mobileNumber" for MOBILE_NUMBER.
   */
  private String name;
  private String note;

  MessageParamEnum(String name, String note) {
    this.name = name;
    this.note = note;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }
}
