package com.brivitra.informservice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;
import com.brivitra.event.rocketmq.DelayLevel;
import com.brivitra.informservice.base.web.RocketMqConfig;
import com.brivitra.informservice.inform.mvc.request.MsgParmeter;
import com.brivitra.informservice.inform.mvc.service.impl.InformServiceImpl;
import com.brivitra.informservice.rocketmq.NewDelayLevel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class InformRulesTest {

  @Test
  void everyListedTimeGoesToItsRocketMqDelayLevel() {
    List<Integer> times = Arrays.asList(1, 5, 10, 30, 60, 120, 180, 240, 300, 360, 420, 480, 540, 600, 1200, 1800, 3600, 7200);
    List<Integer> levels = RocketMqConfig.getLevelListByTimeList(times);
    for (int i = 0; i < times.size(); i++) {
      assertEquals(i + 1, levels.get(i), "level of " + times.get(i) + " s");
      assertEquals(i + 1, DelayLevel.valueOf(NewDelayLevel.getNameByLevel(levels.get(i))).getLevel(),
          "DelayLevel of " + times.get(i) + " s");
    }
  }

  @Test
  void messageParametersSortByNumericRank() {
    List<MsgParmeter> parameters = JSON.parseArray("[{\"rank\":\"10\",\"name\":\"c\"},{\"rank\":\"2\",\"name\":\"b\"},"
        + "{\"rank\":\"1\",\"name\":\"a\"}]", MsgParmeter.class);
    List<String> names = InformServiceImpl.getSortList(parameters).stream().map(MsgParmeter::getName)
        .collect(Collectors.toList());
    assertEquals(Arrays.asList("a", "b", "c"), names);
  }
}
