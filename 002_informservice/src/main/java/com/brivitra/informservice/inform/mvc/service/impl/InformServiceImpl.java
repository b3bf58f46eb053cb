/*
 * Exposes the notification, SMS and email endpoints. Notification and SMS requests are copied into
 * command objects, an optional strategyTime JSON array is turned into a list of delay levels with
 * nextIndex set to 0, and the command is serialized to JSON and handed to the matching RocketMQ
 * producer from RocketMqConfig. Email goes out at once through JavaMailSender. Each endpoint
 * returns ResultUtils.success() once its hand-off returns, and any thrown exception propagates to
 * the caller.
 */
package com.brivitra.informservice.inform.mvc.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.event.rocketmq.RocketProducer;
import com.brivitra.informservice.base.web.RocketMqConfig;
import com.brivitra.informservice.inform.mvc.command.SendInformCommand;
import com.brivitra.informservice.inform.mvc.command.SendMessageVo;
import com.brivitra.informservice.inform.mvc.request.MsgParmeter;
import com.brivitra.informservice.inform.mvc.request.SendEmailRequest;
import com.brivitra.informservice.inform.mvc.request.SendInformRequest;
import com.brivitra.informservice.inform.mvc.request.SendMessageRequest;
import com.brivitra.informservice.inform.mvc.service.InformService;
import com.brivitra.microservice.common.Result;
import com.brivitra.microservice.common.ResultUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;

import net.sf.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class InformServiceImpl implements InformService {

    private static final Logger log = LoggerFactory.getLogger(InformServiceImpl.class);

    @Autowired
    private RocketMqConfig mqConfig;

    @Autowired
    private JavaMailSender mailSender;

    /**
     * 发件人邮箱
     */
    @Value("${inform.mail.from}")
    private String mailFrom;

    @Override
    public Result sendInform(@Valid @RequestBody SendInformRequest request) {
        SendInformCommand sendInformCommand = new SendInformCommand();
        // copyProperties fills fields whose names and types match; strategyLevel and nextIndex
        // keep whatever it set unless strategyTime is present below.
        BeanUtils.copyProperties(request, sendInformCommand);
        if(request.getStrategyTime() != null){
            String strategyTime = request.getStrategyTime();
            JSONArray jsonArray = JSONArray.fromObject(strategyTime);
            List<Integer> list =
              (List<Integer>) JSONArray.toCollection(jsonArray, Integer.class);
            List<Integer> strategyLevel = RocketMqConfig.getLevelListByTimeList(list);
            sendInformCommand.setStrategyLevel(strategyLevel);
            // Starts the retry schedule at its first level.
            sendInformCommand.setNextIndex(0);
        }

        String command = JSONObject.toJSONString(sendInformCommand);
        RocketProducer producer = mqConfig.getInformProducer();
        log.info("通知业务发送信息={}", JSONObject.toJSONString(sendInformCommand));
        // send is the only delivery step; the success log and result follow only if it returns
        // without throwing.
        producer.send(command);
        log.info("发送成功"+JSONObject.toJSONString(sendInformCommand));
        return ResultUtils.success();
    }

    /**
     * Builds template parameters from the msgs JSON array of name/value/rank items: paramMap maps
     * each name to its value, a later-ranked duplicate name overwriting an earlier one, and
     * message lists the values in ascending rank.
     */
    @Override
    public Result sendMessage(@RequestBody SendMessageRequest request) throws IllegalAccessException {

        SendMessageVo sendMessageVo = new SendMessageVo();

        BeanUtils.copyProperties(request, sendMessageVo);

        String msg = request.getMsgs();
        //将jsonArray转换成List
        List<MsgParmeter> parmeters = JSON.parseArray(msg, MsgParmeter.class);

        //通过rank得到排序后的list
        List<MsgParmeter> sortList = getSortList(parmeters);
        //按排序后的顺序存放要发送的数据
        String str[] = new String[parmeters.size()];
        //发送的模板参数
        Map<Object, Object> paramMap = new HashMap<>();

        // getSortList sorts parmeters in place and returns the same list, so indexOf gives each
        // item's rank position; e.g. ranks "2","1" put the rank-1 value in str[0] and the rank-2
        // value in str[1].
        sortList.forEach(item -> {
            paramMap.put(item.getName(),item.getValue());
            str[parmeters.indexOf(item)] = item.getValue();
        });

        // paramMap is a HashMap, so key order in this JSON is not tied to rank.
        String smsParam = JSONObject.toJSONString(paramMap);
        sendMessageVo.setSmsParam(smsParam);
        sendMessageVo.setMessage(str);
        if(request.getStrategyTime() != null){
            String strategyTime = request.getStrategyTime();
            // Parses with fastjson rather than json-lib as sendInform does, but the level
            // conversion and the nextIndex start of 0 are the same.
            List<Integer> timeList =JSON.parseArray(strategyTime,Integer.class);
            List<Integer> strategyLevel = RocketMqConfig.getLevelListByTimeList(timeList);
            sendMessageVo.setStrategyLevel(strategyLevel);
            sendMessageVo.setNextIndex(0);
        }

        RocketProducer messageProducer = mqConfig.getMessageProducer();
        String sendMessageVoJson = JSON.toJSONString(sendMessageVo);
        log.info("短信业务发送信息={}", JSON.toJSONString(sendMessageVo));
        messageProducer.send(sendMessageVoJson);
        log.info("发送成功："+JSON.toJSONString(sendMessageVo));

        return ResultUtils.success();
    }

    /**
     * Sends synchronously from the configured inform.mail.from address; a mail failure throws out
     * of the method before success is returned.
     */
    @Override
    public Result sendEmail(@Valid @RequestBody SendEmailRequest request) {
        SimpleMailMessage mail = new SimpleMailMessage();
        mail.setFrom(mailFrom);
        mail.setTo(request.getTo());
        mail.setSubject(request.getSubject());
        mail.setText(request.getText());
        mailSender.send(mail);
        log.info("邮件发送成功：" + request.getTo());
        return ResultUtils.success();
    }

    /**
     * Sorts the caller's list in place by rank parsed as an integer and returns that same list. A
     * non-numeric rank throws NumberFormatException; Collections.sort is stable, so equal ranks
     * keep their input order.
     */
    public static List<MsgParmeter> getSortList(List<MsgParmeter> list) {
        Collections.sort(list,new Comparator<MsgParmeter>() {
            @Override
            public int compare(MsgParmeter o1, MsgParmeter o2) {
                // Equivalent to Integer.compare on the parsed ranks, so "10" sorts after "9"
                // because values, not strings, are compared.
                if (Integer.valueOf(o1.getRank()) > Integer.valueOf(o2.getRank())) {
                    return 1 ;
                }else if(Integer.valueOf(o1.getRank()).equals(Integer.valueOf(o2.getRank()))){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
        return list;
    }
}
