package com.brivitra.event.rocketmq;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.common.message.Message;

/**
 * 向一个 topic 发布带 tag 的消息，消息体为所给对象的 JSON 编码（字符串编码为 JSON 字符串字面量）
 */
public class RocketProducer {

    private final DefaultMQProducer producer;
    private final String topic;
    private final String tag;

    public RocketProducer(DefaultMQProducer producer, String topic, String tag) {
        this.producer = producer;
        this.topic = topic;
        this.tag = tag;
    }

    public void send(Object body) {
        sendDelay(body, DelayLevel.NONE);
    }

    public void sendDelay(Object body, DelayLevel delayLevel) {
        Message message = new Message(topic, tag, JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
        message.setDelayTimeLevel(delayLevel.getLevel());
        try {
            producer.send(message);
        } catch (Exception e) {
            throw new IllegalStateException("RocketMQ消息发送失败：" + topic + ":" + tag, e);
        }
    }
}
