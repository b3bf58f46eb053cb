/*
 * When the Spring bean is built, starts a RocketMQ push consumer that reads messages with either
 * of two tags from one topic and passes each one to a sender. Inform-tagged bodies become a
 * SendInformCommand for the inform service. Message-tagged bodies are passed as text to the SMS
 * interface. The group, topic, tags and name-server address all come from the injected config,
 * which is ready by the time @PostConstruct runs.
 */
package com.brivitra.informservice.rocketmq.comsumer;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.informservice.base.web.RocketMqConfig;
import com.brivitra.informservice.inform.mvc.command.SendInformCommand;
import com.brivitra.informservice.inform.mvc.service.SendInformService;
import com.brivitra.informservice.inform.mvc.service.SmsInterface;

import java.util.List;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyContext;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.protocol.heartbeat.MessageModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 通知服务消息消费者
 */
@Component
public class InformServiceConsumer {

    private static final Logger log = LoggerFactory.getLogger(InformServiceConsumer.class);

    @Autowired
    private RocketMqConfig rocketMqConfig;

    @Autowired
    private SendInformService informService;

    @Autowired
    private SmsInterface smsInterface;

    @PostConstruct
    public void init() {
        // All instances started with the same configured group share one consumer group.
        DefaultMQPushConsumer consumer = new DefaultMQPushConsumer(rocketMqConfig.getComsumerGroup());
        try {
            //设置topic与tag
            consumer.subscribe(rocketMqConfig.getTopic(), rocketMqConfig.getInformTag() + "||" + rocketMqConfig.getMessageTag());
            //指定namesrv
            consumer.setNamesrvAddr(rocketMqConfig.getNamesrvAddr());
            // A random instance name keeps this consumer from sharing a client instance with other
            // RocketMQ clients in the same process.
            consumer.setInstanceName(UUID.randomUUID().toString());
            // Applies only when the group has no stored offset: consumption then starts at the end
            // of each queue, so earlier messages are skipped.
            consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_LAST_OFFSET);
            // In clustering mode, each message goes to only one consumer in the group, not to all
            // of them.
            consumer.setMessageModel(MessageModel.CLUSTERING);
            consumer.registerMessageListener((List<MessageExt> list, ConsumeConcurrentlyContext context) -> {

                try {
                    for (MessageExt messageExt : list) {

                        // The checked encoding exception this declares is handled by the catch
                        // below, like any other failure.
                        String messageBody = new String(messageExt.getBody(), "UTF-8");
                        // The two tag checks are independent ifs. A message whose tag matches
                        // neither is ignored but still counts toward a successful batch.
                        if (messageExt.getTags().equals(rocketMqConfig.getInformTag())){
                            // The body is read as a JSON string whose text is itself JSON. For
                            // example, "\"{...}\"" first unwraps to {...}, which is then parsed
                            // into the command.
                            String sendInformCommandString = JSONObject.parseObject(messageBody, String.class);
                            SendInformCommand sendInformCommand = JSONObject.parseObject(sendInformCommandString, SendInformCommand.class);
                            informService.sendInform(sendInformCommand);
                            log.info("通知消息消费成功啦:" + messageBody);

                        }
                        if (messageExt.getTags().equals(rocketMqConfig.getMessageTag())){
                            // The same unwrapping applies here, and the resulting text is passed
                            // to the SMS sender unchanged.
                            String sendMessageString = JSONObject.parseObject(messageBody, String.class);
                            smsInterface.sendSMS(sendMessageString);
                            log.info("短信消息消费成功啦:" + messageBody);
                        }


                    }
                } catch (Exception e) {
                    // A failure, including a null tag, leaves the batch unacknowledged: the broker
                    // delivers it again later.
                    e.printStackTrace();
                    return ConsumeConcurrentlyStatus.RECONSUME_LATER;
                }
                return ConsumeConcurrentlyStatus.CONSUME_SUCCESS;
            });

            // If this throws, startup fails: the service does not run without its consumer.
            consumer.start();
            log.info("#################################通知服务消费者开始工作了#################################");
        } catch (MQClientException e) {
            // Wraps the checked exception from subscribe or start, so bean creation fails instead
            // of the error being swallowed.
            throw new IllegalStateException(e);
        }
    }
}
