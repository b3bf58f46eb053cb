package com.brivitra.stubs;

import ch.qos.logback.classic.Level;

import java.io.File;
import java.nio.file.Files;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.constant.PermName;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.config.MessageStoreConfig;
import org.slf4j.LoggerFactory;

/**
 * LAUNCHER of the real RocketMQ 4.9.7 name server and broker (from Maven Central) on this machine,
 * in one JVM, with a small store under a temporary folder. It is no part of the service: it stands
 * in for a RocketMQ deployment. The topics it is given are created before the broker registers, as
 * an operator would, so that consumers get their routes at once. The broker keeps its default delay
 * levels (1s 5s 10s 30s 1m ... 2h).
 *
 * Usage: RocketMqLauncher [topic ...]  (name server 127.0.0.1:9876, broker 127.0.0.1:10911)
 */
public class RocketMqLauncher {

  private final NamesrvController namesrv;
  private final BrokerController broker;

  private RocketMqLauncher(NamesrvController namesrv, BrokerController broker) {
    this.namesrv = namesrv;
    this.broker = broker;
  }

  public static void main(String[] args) throws Exception {
    ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME)).setLevel(Level.WARN);
    RocketMqLauncher mq = start(9876, 10911, args);
    Runtime.getRuntime().addShutdownHook(new Thread(mq::shutdown));
    System.out.println("RocketMQ ready: name server 127.0.0.1:9876, broker 127.0.0.1:10911");
  }

  public static RocketMqLauncher start(int namesrvPort, int brokerPort, String... topics) throws Exception {
    System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));
    File store = Files.createTempDirectory("rocketmq-store").toFile();

    NamesrvConfig namesrvConfig = new NamesrvConfig();
    namesrvConfig.setKvConfigPath(new File(store, "kvConfig.json").getPath());
    namesrvConfig.setConfigStorePath(new File(store, "namesrv.properties").getPath());
    NettyServerConfig namesrvNetty = new NettyServerConfig();
    namesrvNetty.setListenPort(namesrvPort);
    NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvNetty);
    namesrv.initialize();
    namesrv.start();

    BrokerConfig brokerConfig = new BrokerConfig();
    brokerConfig.setBrokerName("broker-a");
    brokerConfig.setNamesrvAddr("127.0.0.1:" + namesrvPort);
    brokerConfig.setBrokerIP1("127.0.0.1");
    brokerConfig.setAutoCreateTopicEnable(true);
    NettyServerConfig brokerNetty = new NettyServerConfig();
    brokerNetty.setListenPort(brokerPort);
    MessageStoreConfig storeConfig = new MessageStoreConfig();
    storeConfig.setStorePathRootDir(store.getPath());
    storeConfig.setStorePathCommitLog(new File(store, "commitlog").getPath());
    storeConfig.setMappedFileSizeCommitLog(16 * 1024 * 1024);
    storeConfig.setMappedFileSizeConsumeQueue(200_000);
    storeConfig.setMaxHashSlotNum(10_000);
    storeConfig.setMaxIndexNum(40_000);
    storeConfig.setHaListenPort(brokerPort + 1);
    BrokerController broker = new BrokerController(brokerConfig, brokerNetty, new NettyClientConfig(), storeConfig);
    if (!broker.initialize()) {
      namesrv.shutdown();
      throw new IllegalStateException("RocketMQ broker did not initialize in " + store);
    }
    for (String topic : topics) {
      broker.getTopicConfigManager().getTopicConfigTable()
          .put(topic, new TopicConfig(topic, 4, 4, PermName.PERM_READ | PermName.PERM_WRITE));
    }
    broker.start();
    return new RocketMqLauncher(namesrv, broker);
  }

  public void shutdown() {
    broker.shutdown();
    namesrv.shutdown();
  }
}
