/*
 * Declares an SMS sender taking one message string; failures surface as checked exceptions.
 */
package com.brivitra.informservice.inform.mvc.service;

public interface SmsInterface {

    void sendSMS(String message) throws Exception;
}
