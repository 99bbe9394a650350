/*
 * Holds the short message-type ids of the protocols; request classes such as those of PayProtocol
 * and PreConnectionProtocol read their PROTOCOL_TYPE from here. All ids but UpdateInfoProtocolType
 * are multiples of ten. The shown replies use the id one above their request, 1 and 1001, as
 * literals.
 */
package com.tencent.common.protocol;

public class ProtocolTypeManager {
	//重要：type值要保证唯一
	
	public static final short KeyEventProtocolType = 70;
	public static final short PreConnectionProtocolType = 0;
	public static final short MotionEventProtocolType = 60;
    public static final short TextInputProtocolType = 80;
    /**
     * A new id of 1001 would equal the PayProtocol reply type, which is not listed here. The same
     * holds for 1 beside PreConnectionProtocolType.
     */
    public static final short PayProtocolType = 1000;
    public static final short LoginProtocolType = 100;
    public static final short ShareProtocolType = 1010; 
    
    public static final short HandshakeProtocolType = 10;
    public static final short HeartbeatProtocolType = 20;
    public static final short StateChangeProtocolType = 30;
    
    public static final short SetStateProtocolType = 40;
    public static final short QueryStateProtocolType = 50;
    public static final short CommonIntentProtocolType = 90;
    
    public static final short OpenLoginProtocolType = 110;
    
    public static final short GameHandshakeProtocolType = 130;
    public static final short GameTTransmissionProtocolType = 140;
    
    public static final short UserInfoInGameProtocol = 150;
    
    public static final short JmotionEventProtocolType = 160;
    
    public static final short ReqGameListMessageType = 500;
    public static final short PointEventReportType = 530;
    public static final short ReciveClientData = 520;
    
    public static final short KonkaReqGameListMessageType = 2000;
    
    public static final short UpdateInfoProtocolType = 16004;
}
