package com.pelbelia.main.oil;

// 油卡分享成功
public class ShareOilCardEvent {
}
