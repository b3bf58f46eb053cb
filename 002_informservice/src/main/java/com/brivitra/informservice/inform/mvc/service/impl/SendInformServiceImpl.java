/*
 * Delivers one notification command to its third party and decides what follows from the reply.
 * The parameter is POSTed to sendUrl as JSON or, when formatType is "form", as form fields; a body
 * equal to SUCCESS in any case ends the attempt and, when a callback URL is set, posts a success
 * Result to it. Any other non-blank reply, or an exception, either re-queues the command with
 * nextIndex advanced on the inform producer with a delay, or, once the schedule is used up, posts
 * an error Result to the callback. A blank reply ends silently.
 */
package com.brivitra.informservice.inform.mvc.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.event.rocketmq.DelayLevel;
import com.brivitra.event.rocketmq.RocketProducer;
import com.brivitra.informservice.base.web.RestTemplateConfig;
import com.brivitra.informservice.base.web.RocketMqConfig;
import com.brivitra.informservice.inform.mvc.command.SendInformCommand;
import com.brivitra.informservice.inform.mvc.service.SendInformService;
import com.brivitra.informservice.rocketmq.NewDelayLevel;
import com.brivitra.microservice.common.Result;
import com.brivitra.microservice.common.ResultUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class SendInformServiceImpl implements SendInformService {

    private static final Logger log = LoggerFactory.getLogger(SendInformServiceImpl.class);

    @Autowired
    private RocketMqConfig mqConfig;




    @Override
    public void sendInform(SendInformCommand sendInformCommand) {
        String sendUrl = sendInformCommand.getSendUrl();
        String callBackUrl = sendInformCommand.getCallBackUrl();
        Integer nextIndex = sendInformCommand.getNextIndex();
        String parameter = sendInformCommand.getParameter();
        List<Integer> strategyLevel = sendInformCommand.getStrategyLevel();
        log.info("第三方url={},回调url{},下次延时等级={},延时策略集合={}",
                sendUrl, callBackUrl, nextIndex, JSONObject.toJSONString(strategyLevel));
        //通知业务初始化httpTemplate
        RestTemplate restTemplate = RestTemplateConfig.getInstance("utf-8");
        RocketProducer producer = mqConfig.getInformProducer();
        try {
            //发送第三方请求
            log.info("第三方请求参数={}", parameter);
            //通知第三方
            HttpEntity<?> formEntity = "form".equals(sendInformCommand.getFormatType())
              ? getFormEntity(parameter) : getHttpEntity(parameter);

            // Any exception from this post, or later in the try block, is handled by the catch
            // below under the same retry-or-callback rules.
            ResponseEntity<String> stringResponseEntity = restTemplate
              .postForEntity(sendUrl, formEntity, String.class);
            String result = stringResponseEntity.getBody();
            log.info("第三方响应结果={}", result);
            // A blank body neither retries nor calls back; the command is dropped.
            if(StringUtils.isBlank(result)){
                return;
            }
            // The match is case-insensitive: "success" or "Success" both count.
            if("SUCCESS".equals(result.toUpperCase())){
                //成功收到通知，处理成功
                // 1 调用回调地址成功
                if(callBackUrl != null){
                    Result success = ResultUtils.success();
                    HttpEntity<String> entity = getHttpEntity(JSONObject.toJSONString(success));
                    try {
                        restTemplate.postForEntity(callBackUrl,entity,String.class);
                    } catch (Exception e) {
                        //第三方已成功收到通知，回调失败不再重发通知
                        e.printStackTrace();
                    }
                }
                //发送结束
                return;
            }else{
                //处理失败
                //    1 下次是否在通知
                //    可以通知-》在次通知
                //    不可通知-》停止发送
                if(callBackUrl != null && (strategyLevel == null || nextIndex == null
                  || nextIndex >= strategyLevel.size())){
                    //调用回调地址，通知失败
                    Result newResult = ResultUtils.error("100", "第三方响应异常");
                    // Reached when there is a callback and no retry left: no schedule, no index,
                    // or nextIndex at or past the list size. If this callback post throws, the
                    // catch block runs the same test and posts again.
                    log.info("回调参数={}", JSONObject.toJSONString(newResult));
                    HttpEntity<String> entity = getHttpEntity(JSONObject.toJSONString(newResult));
                    restTemplate.postForEntity(callBackUrl,entity,String.class);
                    return;
                }
                // A retry uses the level at the current index, then stores index+1 in the queued
                // copy; e.g. levels [3,5]: the first failure delays at level 3 with nextIndex 1,
                // the second at level 5 with nextIndex 2, and the third finds 2 >= 2 and calls
                // back. With no callback and no retry left, neither branch runs and the method
                // ends without notice.
                if(strategyLevel != null && nextIndex != null && nextIndex < strategyLevel.size()){
                    //在次发送通知
                    sendInformCommand.setNextIndex(nextIndex + 1);
                    String sendInformCommandString = JSONObject.toJSONString(sendInformCommand);
                    // The numeric level is mapped to a name and then to a DelayLevel constant;
                    // valueOf throws IllegalArgumentException for a name with no matching
                    // constant.
                    String nameByLevel = NewDelayLevel.getNameByLevel(strategyLevel.get(nextIndex));
                    producer.sendDelay(sendInformCommandString, DelayLevel.valueOf(nameByLevel));
                    return;
                }
            }
        } catch (Exception e) {
            // Mirrors the non-success branch with a different error message; an exception thrown
            // here, including from the callback post, leaves the method.
            e.printStackTrace();
            if (callBackUrl != null && (strategyLevel == null || nextIndex == null
              || nextIndex >= strategyLevel.size())) {
                //调用回调地址，通知失败
                Result newResult = ResultUtils.error("100", "请求第三方异常");
                log.info("回调参数={}", JSONObject.toJSONString(newResult));
                HttpEntity<String> entity = getHttpEntity(JSONObject.toJSONString(newResult));
                restTemplate.postForEntity(callBackUrl, entity, String.class);
                return;
            }
            if (strategyLevel != null && nextIndex != null && nextIndex < strategyLevel.size()) {
                //在次发送通知
                sendInformCommand.setNextIndex(nextIndex + 1);
                String sendInformCommandString = JSONObject.toJSONString(sendInformCommand);
                String nameByLevel = NewDelayLevel.getNameByLevel(strategyLevel.get(nextIndex));
                producer.sendDelay(sendInformCommandString, DelayLevel.valueOf(nameByLevel));
                return;
            }
        }
    }

    /**
     * Builds a JSON request whose body is sent as-is with a UTF-8 content type and Accept
     * application/json; used both for the JSON format and for every callback.
     */
    private HttpEntity<String> getHttpEntity(String parameter) {
        HttpHeaders headers = new HttpHeaders();
        MediaType type = MediaType.parseMediaType("application/json; charset=UTF-8");
        headers.setContentType(type);
        headers.add("Accept", MediaType.APPLICATION_JSON.toString());
        return new HttpEntity<String>(parameter, headers);
    }

    /**
     * 以 application/x-www-form-urlencoded 表单发送参数json的各字段
     */
    private HttpEntity<MultiValueMap<String, String>> getFormEntity(String parameter) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Each top-level field becomes one form field via String.valueOf, so a nested object or
        // array is sent as its JSON text and a null value as "null".
        JSONObject.parseObject(parameter).forEach((name, value) -> form.add(name, String.valueOf(value)));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return new HttpEntity<>(form, headers);
    }
}
