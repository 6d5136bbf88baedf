/*
 * Maps the numeric message type codes used in packet headers to named constants. getValue gives
 * the code for sending, and fromValue turns a received code back into a constant. Declaration
 * order does not affect lookup, because fromValue compares codes rather than positions.
 */
package com.velbetor.youshi.lib.mmcu;

import android.util.Log;

public enum MmcuType {
    PKMessage(7504),
    PKObject(7503),
    PKShutdown(7502),
    PKStartupT(7501),
    MEMBERJOINT(7202),//会议成员加入请求，身份验证等
    MEMBERJOINACK(7203),//会议成员加入回应
    MCUBINARYDATAT(7214),//同步二进制数据
    MCUMEMBERLEAVE(7204),//会议成员离开	(数据：服务器收到后，以此报文广播到所有用户)
    TRYFORMIC(7205),//申请发言
    MediaServerListT(7244),
    GiveupMicT(7206),//放弃发言/取消申请发言
    SetChairmanT(7207),//设置主席
    SetMicCountT(7208),//设定发言麦位数
    SetMeetModeT(7209),//设定会议模式
    MeetChangedT(7210),//群发会议的一些设置信息(设定会议模式、设定发言麦位数、申请发言、放弃发言(取消申请发言)、设置主席,身份证验证)
    MCUHEARTBEAT(7211),//心跳
    ApplyChairmanT(7212),//申请主席通知消息

    ScreenChangeT(7215),//提醒所有人桌面分辨率有改动，收到后重连完整音视频回报连接
    ShareScreenT(7216),//服务器询问客户端相关共享情况
    MeetMessageT(7245),//会议文本消息(服务器收到后群发会议文本消息)
    StreamStatusChangedT(7218),//流状态改变时，会产生
    PrtScreenT(7219),//截屏请求
    PrtScreenStopT(7220),//停止截屏请求
    StatusChangedT(7221),//其他用户属性发生变化
    FeedBackT(7222),//客户端上的操作反馈回报
    MeetVoteItemT(7223),// 会议投票题目
    MeetVoteT(7224),//  会议投票情况
    MeetVoteRetT(7225),//会议投票结果
    TimeStampT(7226),//服务器发送时间戳
    BinaryData2T(7227),//服务器同步二进制数据
    ForceLeaveT(7213),//系统踢人或结束会议提示退出信息
    CastScreenT(7233),//申请请屏请求及通知请所有人请屏(用户)
    StopCastScreen(7234),//申请停止请屏请求及通知停止请屏(用户)
    LayoutT(7228),//	(可不用。不同层级可能需要不同的背景与块，可以通知clientlayerbiginx,clientlayersmallindex)
    MeetContentT(7242),//	会议内容客户端请求与收到内容
    SwitchOnT(7235),//服务器开关通知、客户端请求回应
    BanTimeT(7232),//请求禁音/拿起麦克/禁视频/放下麦克及通知请所有请所有人(用户)
    /**
     * Fallback that fromValue returns for any code with no match.
     */
    Default(0);

    private int code;

    private MmcuType(int code)
    {
        this.code = code;
    }

    /**
     * Scans every constant in turn and returns the first whose code equals the argument.
     * fromValue(7211) gives MCUHEARTBEAT. A code with no match, such as 9999, is logged and yields
     * Default, never null.
     */
    public static MmcuType fromValue(int code)
    {
        MmcuType as = Default;
        MmcuType[] values = MmcuType.values();

        for (MmcuType value : values)
        {
            if (value.getValue() == code)
            {
                as = value;
                return as;
            }
        }

        Log.e("devuser",code +"");
        return as;
    }

    public int getValue()
    {
        return code;
    }
}
