package com.tencent.common.protocol;

/**
 * Base of the request messages.
 */
public class DefaultRequestMsgProtocol extends DefaultMsgProtocol {
}
