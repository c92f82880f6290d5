/*
 * Stateless form checks that each return a user-facing error message, or null when the input
 * passes. firstError takes several check results in order and returns the first failure, so a
 * screen can show one message at a time.
 */
package com.talralix.parent.core;

import java.util.regex.Pattern;

public final class Validate {
    public static final Validate INSTANCE = new Validate();

    private Validate() {}

    public final String phone(String s) {
        if (s.length() == 0) return "请填写手机号";
        // Java's \d matches only ASCII digits, so "138 0000" fails because of the space.
        Pattern p = Pattern.compile("^\\d{6,20}$");
        return p.matcher(s).matches() ? null : "手机号要 6~20 位数字";
    }

    public final String password(String s, boolean reg) {
        if (s.length() == 0) return "请填写密码";
        // The 6-character minimum applies only on registration; login accepts any non-empty
        // password up to 64 characters.
        if (reg && s.length() < 6) return "密码至少 6 位";
        if (s.length() > 64) return "密码最多 64 位";
        return null;
    }

    public final String nickname(String s, boolean required) {
        // An empty nickname passes when it is not required.
        if (s.length() == 0 && required) return "请填写昵称";
        if (s.length() > 32) return "昵称最多 32 个字";
        return null;
    }

    public final String name(String s, boolean required) {
        if (s.length() == 0 && required) return "名称不能为空";
        if (s.length() > 64) return "名称最多 64 个字";
        return null;
    }

    public final String inviteCode(String s) {
        // Accepts lengths 6 through 16, although the message mentions 10.
        if (s.length() < 6) return "邀请码是 10 位，检查有没有漏抄";
        if (s.length() > 16) return "邀请码过长";
        return null;
    }

    public final String birthday(String s) {
        if (s == null || s.length() == 0) return null;
        // Only the layout is checked, so "2015-13-45" passes; a null or empty value also passes.
        Pattern p = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");
        return p.matcher(s).matches() ? null : "生日要写成 2015-06-01 这样";
    }

    public final String genderLabel(int g) {
        switch (g) {
            case 1 -> { return "男"; }
            case 2 -> { return "女"; }
            default -> { return "未填"; }
        }
    }

    /** 返回第一条不为 null 的错误，全为 null 时给 null。 */
    public final String firstError(String... errs) {
        // Arguments are scanned left to right, so the earliest failing field wins.
        for (String e : errs) if (e != null) return e;
        return null;
    }
}
