/*
 * Declares the single operation that delivers a notification command to its third party.
 */
package com.brivitra.informservice.inform.mvc.service;

import com.brivitra.informservice.inform.mvc.command.SendInformCommand;

public interface SendInformService {


    /**
     * 通知第三方
     * @param sendInformCommand 通知第三方参数
     */
    void sendInform(SendInformCommand sendInformCommand);
}
