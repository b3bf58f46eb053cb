package com.brivitra.event.rocketmq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;

/**
 * 每个生产者组与名称服务器只启动一个 DefaultMQProducer，之后的 createProducer 共用它
 */
public class DefaultRocketFactory implements RocketFactory {

    private final Map<String, DefaultMQProducer> producers = new ConcurrentHashMap<>();

    @Override
    public RocketProducer createProducer(String group, String namesrvAddr, String topic, String tag) {
        DefaultMQProducer producer = producers.computeIfAbsent(group + "@" + namesrvAddr, key -> {
            DefaultMQProducer started = new DefaultMQProducer(group);
            started.setNamesrvAddr(namesrvAddr);
            try {
                started.start();
            } catch (MQClientException e) {
                throw new IllegalStateException("RocketMQ生产者启动失败：" + key, e);
            }
            return started;
        });
        return new RocketProducer(producer, topic, tag);
    }
}
