package com.brivitra.informservice.inform.mvc.service.impl;

import cn.com.dorvebex.csb.system.client.CsbApiHttpClient;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.event.rocketmq.DelayLevel;
import com.brivitra.informservice.base.web.RocketMqConfig;
import com.brivitra.informservice.inform.mvc.command.SendMessageVo;
import com.brivitra.informservice.inform.mvc.service.SmsInterface;
import com.brivitra.informservice.rocketmq.NewDelayLevel;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 经CSB总线发送短信（001_client），失败时按延时策略重新入队
 */
@Service
public class SmsInterfaceImpl implements SmsInterface {

    private static final Logger log = LoggerFactory.getLogger(SmsInterfaceImpl.class);

    @Autowired
    private RocketMqConfig mqConfig;

    /**
     * CSB短信服务名
     */
    @Value("${csb.sms.serviceName}")
    private String serviceName;

    @Override
    public void sendSMS(String message) throws Exception {
        String result = CsbApiHttpClient.getInstance().goCallAPI(serviceName, message);
        log.info("短信发送结果={}", result);
        if (result != null && "0".equals(JSONObject.parseObject(result).getString("retCode"))) {
            return;
        }
        SendMessageVo sendMessageVo = JSONObject.parseObject(message, SendMessageVo.class);
        List<Integer> strategyLevel = sendMessageVo.getStrategyLevel();
        Integer nextIndex = sendMessageVo.getNextIndex();
        if (strategyLevel != null && nextIndex != null && nextIndex < strategyLevel.size()) {
            //再次发送短信
            sendMessageVo.setNextIndex(nextIndex + 1);
            String nameByLevel = NewDelayLevel.getNameByLevel(strategyLevel.get(nextIndex));
            mqConfig.getMessageProducer().sendDelay(JSONObject.toJSONString(sendMessageVo), DelayLevel.valueOf(nameByLevel));
        }
    }
}
