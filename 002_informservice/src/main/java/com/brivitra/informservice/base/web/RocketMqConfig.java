/*
 * Holds the RocketMQ settings read from configuration and hands out producers through a single
 * DefaultRocketFactory. getInformProducer and getMessageProducer pass the same producer group,
 * name server address and topic and differ only in tag. getLevelListByTimeList maps delay values
 * to delay levels using the table below.
 */
package com.brivitra.informservice.base.web;

import com.brivitra.event.rocketmq.DefaultRocketFactory;
import com.brivitra.event.rocketmq.RocketFactory;
import com.brivitra.event.rocketmq.RocketProducer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RocketMqConfig {
	
	private static final Logger log = LoggerFactory.getLogger(RocketMqConfig.class);
	/**
	 * Must stay sorted in ascending order for binarySearch. Levels are 1-based positions: 1 maps
	 * to level 1, 30 to level 4 and 7200 to level 18.
	 */
	private static final int[] messageDelayLevel = {1,5,10,30,60,120,180,240,300,360,420,480,540,600,1200,1800,3600,7200};
	
	@Value("${rocketMQ.producerGroup.inform:''}")
    private String producerGroup;
	
	@Value("${rocketMQ.consumerGroup.inform:''}")
    private String comsumerGroup;
	
	@Value("${spring.rocketMQ.namesrvAddr:''}")
    private String namesrvAddr;
	
	@Value("${rocketMQ.topic.inform:''}")
    private String topic;
	
	@Value("${rocketMQ.tags.infrom:''}")
    private String informTag;

	@Value("${rocketMQ.tags.message:''}")
	private String messageTag;
	
	private final RocketFactory rocketFactory = new DefaultRocketFactory();

	public RocketProducer getInformProducer(){
		return rocketFactory.createProducer(producerGroup,namesrvAddr,topic,informTag);
	}

	public RocketProducer getMessageProducer(){
		return rocketFactory.createProducer(producerGroup,namesrvAddr,topic,messageTag);
	}

	/**
	 * A value not in the table gives binarySearch's negative insertion result plus one. For
	 * example, 2 has insertion point 1, which gives -2 and then -1. A null element in the list
	 * fails when it is unboxed.
	 */
	public static List<Integer> getLevelListByTimeList(List<Integer> timeList){
		return timeList.stream()
				.map(t -> Arrays.binarySearch(messageDelayLevel, t) + 1)
				.collect(Collectors.toList());
	}
	
	public String getProducerGroup() {
		return producerGroup;
	}

	public String getComsumerGroup() {
		return comsumerGroup;
	}

	public String getNamesrvAddr() {
		return namesrvAddr;
	}

	public String getTopic() {
		return topic;
	}

	public String getInformTag() {
		return informTag;
	}

	public String getMessageTag() {
		return messageTag;
	}

	public RocketFactory getRocketFactory() {
		return rocketFactory;
	}
	
	
}
