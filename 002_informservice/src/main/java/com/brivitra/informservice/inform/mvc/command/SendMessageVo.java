/*
 * Carries one SMS send request: type number, recipient, ordered message values, template
 * parameters as JSON, and the same delay-level retry schedule used for notifications.
 */
package com.brivitra.informservice.inform.mvc.command;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class SendMessageVo {

    /**
     * 短信类型编号
     */
    private Integer type;

    /**
     * 发往号码
     */
    private String rec_num;

    /**
     * 发送内容
     */
    private String[] message;

    /**
     * 提交时间
     */
    private String timestamp;

    /**
     * 请求參数model
     */
    private String smsParam;

    /**
     * 延时策略集合（延时等级）
     */
    private List<Integer> strategyLevel;

    /**
     * 通知第三方次数
     */
    private Integer nextIndex;

    public SendMessageVo() {
    }

    public SendMessageVo(Integer type, String smsParam, String rec_num) {
        this.type = type;
        this.smsParam = smsParam;
        this.rec_num = rec_num;
    }

    /**
     * Ignores the stored timestamp field and formats the current clock as year-month-day
     * hour:minute:second on each call, so JSON written through this getter carries the time of
     * serialization.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }
}
