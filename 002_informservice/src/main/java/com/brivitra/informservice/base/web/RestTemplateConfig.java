/*
 * Builds the outgoing HTTP clients: a JSON RestTemplate and an XML RestTemplate on one request
 * factory, whose Apache HttpClient uses a pooled connection manager, a retry policy and fixed
 * default headers. This is a @Configuration class, so calls to its @Bean methods from inside it
 * return the container's singletons, and both templates share one connection pool and the same
 * converter instances. getInstance stands apart: it makes a RestTemplate on the default request
 * factory, not the pooled one, and only changes the charset of its string converters.
 */
package com.brivitra.informservice.base.web;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.http.converter.xml.MappingJackson2XmlHttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

@Configuration
public class RestTemplateConfig {
	
	/**
     * 重试次数
     */
    private static final int HTTP_RETRY_COUNT = 3;
    
    @Bean(value = "jsonRestTemplate")
	public RestTemplate jsonRestTemplate() {
		return injectJsonRestTemplate();
	}
	
    @Bean(value = "xmlRestTemplate")
	public RestTemplate xmlRestTemplate() {
		return injectXmlRestTemplate();
	}
	
	/**
	 * charset must be a name that Charset.forName accepts, or the call throws. Only
	 * StringHttpMessageConverter instances are changed; the other default converters keep their
	 * settings.
	 */
	public static RestTemplate getInstance(final String charset) {
		RestTemplate restTemplate = new RestTemplate();
		List<HttpMessageConverter<?>> list = restTemplate.getMessageConverters();
		for (HttpMessageConverter<?> httpMessageConverter : list) {
			if (httpMessageConverter instanceof StringHttpMessageConverter) {
				((StringHttpMessageConverter) httpMessageConverter)
						.setDefaultCharset(Charset.forName(charset));
			}
		}
		return restTemplate;
	}
	
	private RestTemplate injectJsonRestTemplate() {
		// The converter list replaces RestTemplate's defaults. Order matters because RestTemplate
		// uses the first converter that can handle the type and media type, so String bodies go
		// through the string converter before the JSON one.
		RestTemplate restTemplate = new RestTemplate(clientHttpRequestFactory());
		restTemplate.setErrorHandler(new DefaultResponseErrorHandler());
		List<HttpMessageConverter<?>> messageConverters = new LinkedList<>();
		messageConverters.add(stringHttpMessageConverter());
		messageConverters.add(mappingJackson2HttpMessageConverter());
		restTemplate.setMessageConverters(messageConverters);
		return restTemplate;
	}
	
	private RestTemplate injectXmlRestTemplate() {
		RestTemplate restTemplate = new RestTemplate(clientHttpRequestFactory());
		restTemplate.setErrorHandler(new DefaultResponseErrorHandler());
		List<HttpMessageConverter<?>> messageConverters = new LinkedList<>();
		messageConverters.add(stringHttpMessageConverter());
		messageConverters.add(mappingJackson2XmlHttpMessageConverter());
		restTemplate.setMessageConverters(messageConverters);
		return restTemplate;
	}
	
	@Bean
	public MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter() {
		MappingJackson2HttpMessageConverter mappingJackson2HttpMessageConverter = new MappingJackson2HttpMessageConverter();
		List<MediaType> supportedMediaTypes = new LinkedList<>();
		supportedMediaTypes.add(MediaType.parseMediaType("application/json;charset=UTF-8"));
		supportedMediaTypes.add(MediaType.parseMediaType("text/plain;charset=UTF-8"));
		// Lets JSON bodies labelled text/plain or text/html still be read as objects; media types
		// outside this list are not handled by this converter.
		supportedMediaTypes.add(MediaType.parseMediaType("text/html;charset=iso-8859-1"));
		mappingJackson2HttpMessageConverter.setSupportedMediaTypes(supportedMediaTypes);
		return mappingJackson2HttpMessageConverter;
	}
	
	@Bean
	public MappingJackson2XmlHttpMessageConverter mappingJackson2XmlHttpMessageConverter() {
		MappingJackson2XmlHttpMessageConverter mappingJackson2XmlHttpMessageConverter = new MappingJackson2XmlHttpMessageConverter();
		List<MediaType> supportedMediaTypes = new LinkedList<>();
		supportedMediaTypes.add(MediaType.parseMediaType("application/xml;charset=UTF-8"));
		supportedMediaTypes.add(MediaType.parseMediaType("text/plain;charset=UTF-8"));
		mappingJackson2XmlHttpMessageConverter.setSupportedMediaTypes(supportedMediaTypes);
		return mappingJackson2XmlHttpMessageConverter;
	}

	@Bean
	public StringHttpMessageConverter stringHttpMessageConverter() {
		StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
		List<MediaType> supportedMediaTypes = new LinkedList<>();
		supportedMediaTypes.add(MediaType.parseMediaType("text/plain;charset=UTF-8"));
		// Narrowed to text/plain only, so other content types fall through to the JSON or XML
		// converter next in the list.
		stringHttpMessageConverter.setSupportedMediaTypes(supportedMediaTypes);
		return stringHttpMessageConverter;
	}

	@Bean
	public ClientHttpRequestFactory clientHttpRequestFactory() {
		HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory(
				httpClientBuilder().build());
		// Both values are in milliseconds: 5 seconds to connect and 5 seconds of socket inactivity
		// while reading.
		clientHttpRequestFactory.setReadTimeout(5000);
		clientHttpRequestFactory.setConnectTimeout(5000);
		return clientHttpRequestFactory;
	}

	@Bean
	public HttpClientBuilder httpClientBuilder() {
		HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
		// Wires in the shared pool, the retry handler and the default headers; each of these calls
		// returns the container's bean.
		httpClientBuilder.setConnectionManager(poolingConnectionManager());
		httpClientBuilder.setRetryHandler(httpRequestRetryHandler());
		httpClientBuilder.setDefaultHeaders(basicHeaders());
		return httpClientBuilder;
	}
	
	@Bean
	public PoolingHttpClientConnectionManager  poolingConnectionManager() {
		PoolingHttpClientConnectionManager poolingHttpClientConnectionManager = new PoolingHttpClientConnectionManager();
		poolingHttpClientConnectionManager.setMaxTotal(200);//最大连接数
		// The per-route limit equals the total, so requests to a single host may take all 200
		// connections.
		poolingHttpClientConnectionManager.setDefaultMaxPerRoute(200);//并发数
		return poolingHttpClientConnectionManager;
	}
	
	@Bean
    public HttpRequestRetryHandler httpRequestRetryHandler() {
        //请求重试
		return new HttpRequestRetryHandler() {
			@Override
			public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
				// The order of the checks decides the outcome, and the count limit wins over
				// everything. executionCount is 1 after the first failure, so failures 1 and 2 may
				// be retried and the third ends it.
				if(executionCount >= HTTP_RETRY_COUNT){// 如果已经重试了3次，就放弃
					return false;
				}
				if(exception instanceof NoHttpResponseException){// 如果服务器丢掉了连接，那么就重试
					return true;
				}
				// Covers both read and connect timeouts, since SocketTimeoutException and
				// ConnectTimeoutException both extend InterruptedIOException.
				if(exception instanceof InterruptedIOException){// 超时
					return true;
				}
				if(exception instanceof UnknownHostException){// 目标服务器不可达
					return false;
				}
				if(exception instanceof SSLException){//ssl握手异常
					return false;
				}
				
				HttpClientContext clientContext = HttpClientContext.adapt(context);
				HttpRequest request = clientContext.getRequest();
				// Reached only for other IOExceptions. Requests without a body, such as GET or
				// DELETE, are retried; those carrying an entity, such as POST or PUT, are not,
				// because resending them could repeat their effect.
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if(idempotent){// 如果请求类型是幂等的，那么就重试
					return true;
				}
	            return false;
			}
		};
    }
	
	@Bean
	public List<BasicHeader> basicHeaders(){
		// Sent on every request from clients built with httpClientBuilder: a browser-style
		// User-Agent, gzip/deflate encoding and a zh-CN language preference.
		List<BasicHeader> basicHeaders = new LinkedList<>();
		//伪装浏览器
		BasicHeader basicHeaderAgent = new BasicHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.16 Safari/537.36");
		BasicHeader basicHeaderEncoding = new BasicHeader("Accept-Encoding", "gzip,deflate");
		BasicHeader basicHeaderLanguage = new BasicHeader("Accept-Language", "zh-CN");
		basicHeaders.add(basicHeaderAgent);
		basicHeaders.add(basicHeaderEncoding);
		basicHeaders.add(basicHeaderLanguage);
		return basicHeaders;
	}

	
}
