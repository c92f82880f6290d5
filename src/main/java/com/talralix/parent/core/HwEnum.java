/*
 * Holds fixed ordered code lists for type and status, plus maps from type, status and state codes
 * to Chinese display labels. The lookup methods state, status and type return the label for a
 * known code and the code itself otherwise. A value missing from the maps therefore still displays
 * as its raw text and never as null.
 */
package com.talralix.parent.core;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

/**
 * 枚举与中文标签。
 */
public final class HwEnum {
    public static final HwEnum INSTANCE = new HwEnum();

    /**
     * TYPES and STATUS keep the codes in display order, and each holds exactly the keys of its
     * matching label map.
     */
    private static final List<String> TYPES = CollectionsKt.listOf(new String[]{"written", "reading", "recite", "practice", "prepare", "other"});
    private static final Map<String, String> TYPE_ZH = MapsKt.mapOf(new Pair<>("written", "书面"), new Pair<>("reading", "阅读"), new Pair<>("recite", "背诵"), new Pair<>("practice", "练习"), new Pair<>("prepare", "准备"), new Pair<>("other", "其他"));
    private static final List<String> STATUS = CollectionsKt.listOf(new String[]{"pending", "doing", "done", "skipped"});
    private static final Map<String, String> STATUS_ZH = MapsKt.mapOf(new Pair<>("pending", "未开始"), new Pair<>("doing", "进行中"), new Pair<>("done", "已完成"), new Pair<>("skipped", "已跳过"));
    /**
     * STATE_ZH has no ordered list beside it, so its codes are only translated and never listed.
     */
    private static final Map<String, String> STATE_ZH = MapsKt.mapOf(new Pair<>("uploaded", "已上传，排队识别"), new Pair<>("parsing", "正在识别…"), new Pair<>("draft", "待确认"), new Pair<>("confirmed", "已确认，投递中"), new Pair<>("pending_store", "已通知，等孩子打开"), new Pair<>("delivered", "已在设备上"), new Pair<>("read", "孩子已查看"), new Pair<>("parse_failed", "识别失败"), new Pair<>("blocked", "内容被拦下"));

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

    public final String state(String s) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
        String label = STATE_ZH.get(s);
        // For example, state("parse_failed") returns its mapped label, while an unmapped
        // "archived" comes back as "archived".
        return label != null ? label : s;
    }

    public final String status(String s) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
        String label = STATUS_ZH.get(s);
        return label != null ? label : s;
    }

    public final String type(String s) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
        String label = TYPE_ZH.get(s);
        return label != null ? label : s;
    }
}
