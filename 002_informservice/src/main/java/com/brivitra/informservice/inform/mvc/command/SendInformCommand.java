/*
 * Holds one third-party notification request: target URL, optional callback URL, the JSON
 * parameter string, its send format, and a retry schedule of delay levels with the index of the
 * next level to use. Lombok @Data supplies accessors, equals and hashCode.
 */
package com.brivitra.informservice.inform.mvc.command;

import java.util.List;

import lombok.Data;

@Data
public class SendInformCommand {

    /**
     * 第三方通知地址
     */
    private String sendUrl;

    /**
     * 回调地址（回调结果以json字符串作为请求体发送）
     */
    private String callBackUrl;

    /**
     * 第三方需要的参数（json字符串）
     */
    private String parameter;

    /**
     * 参数格式：json（默认）或 form（按表单发送参数json的各字段）
     */
    private String formatType;

    /**
     * 延时策略集合（延时等级）
     */
    private List<Integer> strategyLevel;

    /**
     * 通知第三方次数
     */
    private Integer nextIndex;

    /**
     * Replaces the Lombok toString and prints every field in declaration order.
     */
    @Override
    public String toString() {
        return "SendInformCommand{sendUrl='" + sendUrl + '\''
                + ", callBackUrl='" + callBackUrl + '\''
                + ", parameter='" + parameter + '\''
                + ", formatType='" + formatType + '\''
                + ", strategyLevel=" + strategyLevel
                + ", nextIndex=" + nextIndex
                + '}';
    }
}
