package com.talralix.parent.core;

import R1.f_2;

import S1.h_2;
import S1.v_2;

import java.util.List;
import java.util.Map;

/**
 * 枚举与中文标签。
 */
public final class HwEnum {
    public static final HwEnum INSTANCE = new HwEnum();

    /**
     * Keep every code in TYPES and STATUS paired with a key in the matching _ZH map; an unmapped
     * code is shown as the raw string.
     */
    private static final List<String> TYPES = h_2.e0(new String[]{"written", "reading", "recite", "practice", "prepare", "other"});
    private static final Map<String, String> TYPE_ZH = v_2.o0(new f_2("written", "书面"), new f_2("reading", "阅读"), new f_2("recite", "背诵"), new f_2("practice", "练习"), new f_2("prepare", "准备"), new f_2("other", "其他"));
    private static final List<String> STATUS = h_2.e0(new String[]{"pending", "doing", "done", "skipped"});
    private static final Map<String, String> STATUS_ZH = v_2.o0(new f_2("pending", "未开始"), new f_2("doing", "进行中"), new f_2("done", "已完成"), new f_2("skipped", "已跳过"));
    /**
     * State codes have no list counterpart; they exist only as keys of this map.
     */
    private static final Map<String, String> STATE_ZH = v_2.o0(new f_2("uploaded", "已上传，排队识别"), new f_2("parsing", "正在识别…"), new f_2("draft", "待确认"), new f_2("confirmed", "已确认，投递中"), new f_2("pending_store", "已通知，等孩子打开"), new f_2("delivered", "已在设备上"), new f_2("read", "孩子已查看"), new f_2("parse_failed", "识别失败"), new f_2("blocked", "内容被拦下"));

    private HwEnum() {
    }

    public final Map<String, String> getSTATE_ZH() {
        return STATE_ZH;
    }

    public final List<String> getSTATUS() {
        return STATUS;
    }

    public final Map<String, String> getSTATUS_ZH() {
        return STATUS_ZH;
    }

    public final List<String> getTYPES() {
        return TYPES;
    }

    public final Map<String, String> getTYPE_ZH() {
        return TYPE_ZH;
    }

    /**
     * An unknown code falls back to itself, so the label is never null for a non-null input.
     */
    public final String state(String s) {
        f2.h_2.e(s, "s");
        String label = STATE_ZH.get(s);
        return label != null ? label : s;
    }

    public final String status(String s) {
        f2.h_2.e(s, "s");
        String label = STATUS_ZH.get(s);
        return label != null ? label : s;
    }

    public final String type(String s) {
        f2.h_2.e(s, "s");
        String label = TYPE_ZH.get(s);
        return label != null ? label : s;
    }
}
