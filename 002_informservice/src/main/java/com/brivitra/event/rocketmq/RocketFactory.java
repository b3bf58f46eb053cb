package com.brivitra.event.rocketmq;

/**
 * RocketMQ 生产者工厂
 */
public interface RocketFactory {

    /**
     * 生产者：向 topic 发布带 tag 的消息
     */
    RocketProducer createProducer(String group, String namesrvAddr, String topic, String tag);
}
