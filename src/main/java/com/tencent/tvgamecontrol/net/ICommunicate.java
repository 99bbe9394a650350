package com.tencent.tvgamecontrol.net;

public interface ICommunicate {
    /**
     * 打开连接
     * @param ip ip
     * @param Port 端口号
     */
    public void openConnection(String ip, int Port);

    /**
     * 重连
     * @param delayTime 延时时间
     */
    public void retryConnect(int delayTime);

    /**
     * 关闭连接
     */
    public void closeConnection();

    /**
     * 发送数据
     * @param data 需要发送的数据包
     */
    public void sendData(DataPackage data);

    /**
     * 设置焦点数据类型
     * @param type 数据类型
     */
    public void setFocusDataType(short type);

    /**
     * 添加监听
     * @param id 监听标识
     * @param listener 监听
     */
    public void addConnectionListener(String id, Listener listener);

    /**
     * Removes the listener registered under this id; unknown ids change nothing.
     */
    public void removeConnectionListener(String id);

    /**
     * 设置HearBeat监听
     */
    public void setHearBeatListener(HearBeatListener listener);

    /**
     * Each callback returns true to consume the event and stop later listeners from receiving it.
     */
    public interface Listener {
        /**
         * 连接成功
         * @return 是否消耗掉
         */
        boolean onConnectSuccess();

        /**
         * 连接失败
         * @return 是否消耗掉
         */
        boolean onConnectFail();

        /**
         * 断开连接
         * @return 是否消耗掉
         */
        boolean onDisConnect();

        /**
         * 收到数据
         * @param data 数据包
         * @return 是否消耗掉
         */
        boolean onReceive(DataPackage data);

        /**
         * 获取时延
         * @param delay 时延
         * @return 是否消耗掉
         */
        boolean onGetDelayTime(short delay);
    }

    /**
     * Notified for each heartbeat packet received, separately from the connection listeners.
     */
    public interface HearBeatListener {
        void onGetHearBeatMsg();
    }
}
