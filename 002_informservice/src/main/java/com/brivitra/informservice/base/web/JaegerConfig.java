/*
 * An empty class whose only role is to carry @EnableJaeger; AppConfig imports it.
 */
package com.brivitra.informservice.base.web;

import com.brivitra.microservice.jaeger.EnableJaeger;

@EnableJaeger
public class JaegerConfig {
}
