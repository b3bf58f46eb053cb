package com.brivitra.informservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.informservice.base.main.InformServiceApplication;
import com.brivitra.stubs.CsbBusStub;
import com.brivitra.stubs.RocketMqLauncher;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * The service's jobs, from its start, against the real RocketMQ broker (in-process), the CSB
 * stand-in, an in-process SMTP server and a local third party.
 */
@SpringBootTest(classes = InformServiceApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "spring.rocketMQ.namesrvAddr=127.0.0.1:19876")
@ExtendWith(OutputCaptureExtension.class)
class InformServiceJobsTest {

  private static final BlockingQueue<String[]> thirdParty = new LinkedBlockingQueue<>();
  private static HttpServer peer;
  private static CsbBusStub bus;
  private static GreenMail smtp;

  @Autowired
  private TestRestTemplate rest;

  @BeforeAll
  static void startPeers() throws Exception {
    // The consumer group's retry topic too, so that redelivered messages are routed at once.
    RocketMqLauncher.start(19876, 20911, "inform-topic", "%RETRY%inform-consumer-group");
    bus = new CsbBusStub();
    bus.start();
    smtp = new GreenMail(ServerSetupTest.SMTP);
    smtp.start();
    peer = startPeer(0);
  }

  /** The third party: /ok answers SUCCESS, any other path FAIL; every request is recorded. */
  private static HttpServer startPeer(int port) throws Exception {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", exchange -> {
      thirdParty.add(new String[] {exchange.getRequestURI().getPath(),
          exchange.getRequestHeaders().getFirst("Content-Type"),
          new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
      byte[] answer = (exchange.getRequestURI().getPath().equals("/ok") ? "SUCCESS" : "FAIL").getBytes();
      exchange.sendResponseHeaders(200, answer.length);
      exchange.getResponseBody().write(answer);
      exchange.close();
    });
    server.start();
    return server;
  }

  @AfterAll
  static void stopPeers() {
    peer.stop(0);
    bus.stop();
    smtp.stop();
  }

  private static String url(String path) {
    return "http://127.0.0.1:" + peer.getAddress().getPort() + path;
  }

  private ResponseEntity<String> post(String path, JSONObject body) {
    HttpHeaders headers = new HttpHeaders();
    headers.setContentType(MediaType.APPLICATION_JSON);
    return rest.postForEntity(path, new HttpEntity<>(body.toJSONString(), headers), String.class);
  }

  private static JSONObject inform(String sendUrl, String callBackUrl, String strategyTime) {
    JSONObject body = new JSONObject();
    body.put("sendUrl", sendUrl);
    body.put("callBackUrl", callBackUrl);
    body.put("parameter", "{\"orderNo\":\"A1\",\"amount\":5}");
    body.put("strategyTime", strategyTime);
    return body;
  }

  private static String[] nextCall() throws InterruptedException {
    String[] call = thirdParty.poll(15, TimeUnit.SECONDS);
    assertTrue(call != null, "the third party was not called");
    return call;
  }

  /** Waits for a line of the output that holds both texts. */
  private static String awaitLine(CapturedOutput output, String first, String text) throws InterruptedException {
    for (int i = 0; i < 150; i++) {
      for (String line : output.getOut().split("\n")) {
        if (line.contains(first) && line.contains(text)) {
          return line;
        }
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no output line with " + first + " and " + text);
  }

  @Test
  void sendInformNotifiesTheThirdPartyThenCallsBackSuccess() throws Exception {
    thirdParty.clear();
    assertEquals(200, post("/inform-service/sendInform", inform(url("/ok"), url("/callback"), "[1,5]")).getStatusCodeValue());
    String[] notice = nextCall();
    assertEquals("/ok", notice[0]);
    assertEquals(JSON.parseObject("{\"orderNo\":\"A1\",\"amount\":5}"), JSON.parseObject(notice[2]));
    String[] callback = nextCall();
    assertEquals("/callback", callback[0]);
    assertEquals("0", JSON.parseObject(callback[2]).getString("code"));

    // The callback host is down: the third party, which took the notice, is not notified again.
    JSONObject once = inform(url("/ok"), "http://127.0.0.1:1/callback", "[1,5]");
    once.put("parameter", "{\"orderNo\":\"ONCE\"}");
    post("/inform-service/sendInform", once);
    Thread.sleep(3000);
    assertEquals(1, thirdParty.stream().filter(call -> call[2].contains("ONCE")).count());
  }

  @Test
  void sendInformAsFormAndRefusesAMissingSendUrl() throws Exception {
    thirdParty.clear();
    JSONObject body = inform(url("/ok"), null, null);
    body.put("formatType", "form");
    post("/inform-service/sendInform", body);
    String[] notice = nextCall();
    assertTrue(notice[1].startsWith("application/x-www-form-urlencoded"), notice[1]);
    assertEquals("amount=5&orderNo=A1", String.join("&", sorted(notice[2].split("&"))));

    body.remove("sendUrl");
    assertEquals(400, post("/inform-service/sendInform", body).getStatusCodeValue());
    assertEquals(null, thirdParty.poll(2, TimeUnit.SECONDS));
  }

  private static String[] sorted(String[] pairs) {
    Arrays.sort(pairs);
    return pairs;
  }

  @Test
  void failedInformsAreRetriedOnTheStrategyThenCallBackTheError() throws Exception {
    thirdParty.clear();
    long start = System.currentTimeMillis();
    post("/inform-service/sendInform", inform(url("/fail"), url("/callback-fail"), "[1,5]"));
    // An unreachable third party: nothing listens on port 1.
    post("/inform-service/sendInform", inform("http://127.0.0.1:1/none", url("/callback-down"), "[1]"));
    // No retries left and the callback host down: the message is consumed again once it is up.
    int latePort;
    try (ServerSocket free = new ServerSocket(0)) {
      latePort = free.getLocalPort();
    }
    post("/inform-service/sendInform", inform(url("/fail-late"), "http://127.0.0.1:" + latePort + "/callback-late", null));
    HttpServer late = null;
    int lateNotices = 0;
    JSONObject lateCallback = null;
    long[] failedAt = new long[3];
    int failed = 0;
    JSONObject failCallback = null;
    JSONObject downCallback = null;
    long downCallbackAt = 0;
    while (failCallback == null || downCallback == null || lateCallback == null) {
      String[] call = nextCall();
      long at = System.currentTimeMillis() - start;
      if (call[0].equals("/fail-late")) {
        lateNotices++;
      } else if (call[0].equals("/callback-late")) {
        lateCallback = JSON.parseObject(call[2]);
      } else if (call[0].equals("/fail")) {
        failedAt[failed++] = at;
      } else if (call[0].equals("/callback-fail")) {
        failCallback = JSON.parseObject(call[2]);
      } else {
        downCallback = JSON.parseObject(call[2]);
        downCallbackAt = at;
        // By now the first callback of the /fail-late notice has failed; its host comes up.
        late = startPeer(latePort);
      }
    }
    assertEquals(3, failed);
    assertTrue(failedAt[1] - failedAt[0] >= 800 && failedAt[2] - failedAt[1] >= 4000, Arrays.toString(failedAt));
    assertEquals("100", failCallback.getString("code"));
    assertEquals("第三方响应异常", failCallback.getString("msg"));
    assertEquals("100", downCallback.getString("code"));
    assertEquals("请求第三方异常", downCallback.getString("msg"));
    assertTrue(downCallbackAt >= 800, "the unreachable notice was not retried: " + downCallbackAt);
    assertEquals(2, lateNotices);
    assertEquals("第三方响应异常", lateCallback.getString("msg"));
    late.stop(0);
  }

  @Test
  void sendMessageReachesTheBusInRankOrderAndIsResentWhileItIsDown(CapturedOutput output) throws Exception {
    JSONObject body = new JSONObject();
    body.put("type", 2);
    body.put("rec_num", "13133333333,13599999999");
    body.put("msgs", "[{\"rank\":\"3\",\"name\":\"code\",\"value\":\"8888\"},"
        + "{\"rank\":\"1\",\"name\":\"username\",\"value\":\"alice\"},"
        + "{\"rank\":\"2\",\"name\":\"password\",\"value\":\"123456\"}]");
    body.put("strategyTime", "[1,5]");
    post("/inform-service/sendMessage", body);
    JSONObject sms = JSON.parseObject(awaitLine(output, "sendSms: ", "13599999999").substring("sendSms: ".length()));
    assertEquals(Arrays.asList("alice", "123456", "8888"), sms.getJSONArray("message").toJavaList(String.class));
    assertEquals(JSON.parseObject("{\"username\":\"alice\",\"password\":\"123456\",\"code\":\"8888\"}"),
        JSON.parseObject(sms.getString("smsParam")));

    bus.stop();
    body.put("rec_num", "13800000000");
    post("/inform-service/sendMessage", body);
    Thread.sleep(500);
    bus = new CsbBusStub();
    bus.start();
    assertTrue(awaitLine(output, "sendSms: ", "13800000000").contains("\"nextIndex\":1"));
  }

  @Test
  void sendEmailReachesTheSmtpServer() throws Exception {
    JSONObject body = new JSONObject();
    body.put("to", "bob@example.com");
    body.put("subject", "Hello");
    body.put("text", "Mail body");
    assertEquals(200, post("/inform-service/sendEmail", body).getStatusCodeValue());
    assertTrue(smtp.waitForIncomingEmail(5000, 1));
    MimeMessage mail = smtp.getReceivedMessages()[0];
    assertEquals("bob@example.com", mail.getAllRecipients()[0].toString());
    assertEquals("Hello", mail.getSubject());
    assertEquals("Mail body", GreenMailUtil.getBody(mail).trim());
  }

  @Test
  void micropayAndApiDocs() {
    assertEquals(200, rest.postForEntity("/open-transaction/micropay", null, String.class).getStatusCodeValue());
    JSONObject paths = JSON.parseObject(rest.getForObject("/v2/api-docs", String.class)).getJSONObject("paths");
    assertEquals(4, paths.size());
    for (String path : new String[] {"/inform-service/sendInform", "/inform-service/sendMessage",
        "/inform-service/sendEmail", "/open-transaction/micropay"}) {
      assertTrue(paths.getJSONObject(path).containsKey("post"), path);
    }
  }

  @Test
  void eachCallIsLoggedAndTraced(CapturedOutput output) throws Exception {
    JSONObject body = inform(url("/ok"), null, null);
    body.put("parameter", "{\"orderNo\":\"LOGGED\"}");
    post("/inform-service/sendInform", body);
    String request = awaitLine(output, "【request】", "LOGGED");
    assertTrue(request.contains("\"requestURI\":\"/inform-service/sendInform\""), request);
    String response = awaitLine(output, "【response】", "LOGGED");
    assertTrue(response.contains("\"result\":{\"code\":\"0\"") && response.contains("\"efficiency\":\"")
        && !response.contains("\"efficiency\":\"null\""), response);
    awaitLine(output, "Span reported", "sendInform");
  }
}
