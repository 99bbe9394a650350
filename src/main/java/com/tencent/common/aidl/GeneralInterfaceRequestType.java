/*
 * Integer request codes, each labelled by its comment with the kind of request it names, such as
 * socket ports, login state, game launch or controller status. As interface fields they are
 * implicitly public static final compile-time constants. Their values are therefore copied into
 * every class that uses them, and a changed value only takes effect where both the sending and the
 * receiving code are rebuilt. The codes sit in three blocks, 0 to 26, 100 to 102 and 200 to 201,
 * and no two constants share a value.
 */
package com.tencent.common.aidl;

/**
 * <p>Description: 通用接口
 */
public interface GeneralInterfaceRequestType {

    // 请求信令服务SocketServerPort
    int TYPE_REQUEST_SOCKET_PORT = 0;

    // 请求控制设备状态
    int TYPE_REQUEST_CONTROLLER_STATE = 1;

    // 请求游戏商店
    int TYPE_REQUEST_GAME_STORE = 2;

    // 请求活动的binder
    int TYPE_REQUEST_ALIVE_BINDERS = 3;

    // 请求登录信息
    int TYPE_REQUEST_LOGIN_INFO = 4;

    // 请求登录
    int TYPE_REQUEST_LOGIN = 5;

    // 请求退出登录态
    int TYPE_REQUEST_LOGOUT = 6;

    // 请求后台运行游戏
    int TYPE_REQUEST_BACKGROUBD_GAME = 7;

    // 请求大厅前台运行
    int TYPE_REQUEST_HALL_FOREGROUBD = 8;

    // 请求相关App关闭Sdk及游戏退出
    int TYPE_REQUEST_SDK_CLOSE_GAME = 9;

    // 请求相关App是否关闭控制引导
    int TYPE_REQUEST_CTRL_CLOSE_GUIDE = 10;

    // 接收客户端数据
    int TYPE_RECIVE_CLIENT_DATA = 11;

    // 请求信令服务SocketServerPort（UDP）
    int TYPE_REQUEST_SOCKET_PORT_UDP = 12;

    // 请求App退出
    int TYPE_REQUEST_EXIT = 13;

    // 请求相关App uinput 初始化状态
    int TYPE_UINPUT_STATE = 14;

    // 请求App热舞游戏信息
    int TYPE_REQUEST_GAMEHOT_INFO = 15;

    // 请求App游戏token（热舞游戏信息补充）
    int TYPE_REQUEST_GAME_TOKEN = 16;

    // 直屏的控制端告诉主屏槽位，主屏存储自己的槽位（依据主屏控制类型进行数据转发）
    int TYPE_TELL_CTRL_HOME = 17;

    // 请求鉴权
    int TYPE_REQUEST_AUTHORIZED = 18;

    // 请求上一次运行游戏
    int TYPE_REQUEST_LAST_GAME = 19;

    // 请求二维码
    int TYPE_REQUEST_GET_QQ_QRCODE = 20;

    // 请求查询当前控制连接服务的可用连接
    int TYPE_REQUEST_CONTROLLER_CONNECTION_ID = 21;

    // 请求判断是否充气球控制器系统
    int TYPE_REQUEST_CONTROLLER_OS = 22;

    // 停止控制器鉴权
    int TYPE_REQUEST_STOP_AUTH = 23;

    // 取消登录
    int TYPE_REQUEST_STOP_LOGIN = 24;

    // 数据上报
    int TYPE_REQUEST_REPORT_EVENT = 25;

    // 请求相关App登录态信息
    int TYPE_REQUEST_LOGIN_STATUS = 26;

    // ==================================================================================
    // ==================冰柜项目定义的通用接口数据交互的通用接口==========================
    // ==================================================================================
    // 请求相关App登录信息
    int TYPE_REQUEST_LOGIN_INFO_HS = 100;

    // 请求App热舞游戏信息
    int TYPE_REQUEST_GAMEHOT_INFO_HS = 101;

    // 请求退出登录态
    int TYPE_REQUEST_LOGOUT_HS = 102;

    /**
     * Opens a third block at 200, after the 0–26 and 100–102 blocks.
     */
    int TYPE_INIT_DATA_KONKA = 200;

    /**
     * Continues the 200 block; a new code in this block would take 202 to stay clear of every
     * existing value.
     */
    int TYPE_QUERY_APP_FIELD_KONKA = 201;

}
