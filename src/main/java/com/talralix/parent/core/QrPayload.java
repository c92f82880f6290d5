package com.talralix.parent.core;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class QrPayload {
    public static final QrPayload INSTANCE = new QrPayload();
    /**
     * isDeviceSn lowercases its input before matching, so the upper-case hex range here matters
     * only to direct users of SN.
     */
    private static final Regex SN = new Regex("^iot_[0-9a-fA-F]{12}_[0-9a-fA-F]{12}$");

    private QrPayload() {
    }

    private final Map<String, String> parseQuery(String query) {
        try {
            if (query.length() == 0) {
                return MapsKt.emptyMap();
            }
            // Keys are lowercased and values URL-decoded. A part with no '=' or with '=' first is
            // dropped, and toMap keeps the last value for a repeated key. For example,
            // "SN=iot%5Fab&x" gives {sn=iot_ab}.
            Iterable parts = StringsKt.split(query, new String[]{"&"}, false, 0);
            ArrayList pairs = new ArrayList();
            for (String part : (Iterable<String>) parts) {
                int eq = StringsKt.indexOf(part, '=', 0, false);
                if (eq > 0) {
                    String key = part.substring(0, eq).toLowerCase(Locale.ROOT);
                    String value = URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                    pairs.add(new Pair(key, value));
                }
            }
            return MapsKt.toMap(pairs);
        } catch (Throwable th) {
            // A malformed % escape makes URLDecoder throw; the link then has no parameters, so
            // parse gives Unknown for bind and join.
            return MapsKt.emptyMap();
        }
    }

    private final String snIn(String text) {
        String trimmed = StringsKt.trim(text).toString();
        // Candidates are tried in order: the trimmed text itself, then an sn, device_sn or
        // device_id parameter anywhere in it, then the part after the first colon, then the whole
        // text normalized. The first candidate that passes isDeviceSn is returned, lowercased.
        if (isDeviceSn(trimmed)) {
            return trimmed.toLowerCase(Locale.ROOT);
        }
        // The parameter value stops at '&' or whitespace and is not URL-decoded here.
        Pattern pattern = Pattern.compile("(?:sn|device_sn|device_id)=([^&\\s]+)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(trimmed);
        Matcher match = null;
        if (matcher.find(0)) {
            match = matcher;
        }
        String value;
        String found;
        if (match != null && (value = match.group(1)) != null) {
            found = INSTANCE.normalizeSn(value);
        } else {
            found = null;
        }
        if (found != null && isDeviceSn(found)) {
            return found;
        }
        if (StringsKt.contains(trimmed, ":", false)) {
            String afterColon = normalizeSn(StringsKt.substringAfter(trimmed, ":", trimmed));
            if (isDeviceSn(afterColon)) {
                return afterColon;
            }
        }
        String normalized = normalizeSn(trimmed);
        if (isDeviceSn(normalized)) {
            return normalized;
        }
        return null;
    }

    public final boolean isDeviceSn(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        String lowerCase = StringsKt.trim(s).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return SN.toPattern().matcher(lowerCase).matches();
    }

    public final String normalizeSn(String input) {
        String body;
        Intrinsics.checkNotNullParameter(input, "input");
        String lowerCase = StringsKt.trim(input).toString().toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        // For example, "IOT-0123456789AB:0123456789AB" lowercases and loses "iot", leaving
        // "-0123456789ab:0123456789ab". Splitting then gives "", "0123456789ab" and
        // "0123456789ab". Empty pieces are dropped and the rest joined into
        // "iot_0123456789ab_0123456789ab". The result is not validated here, so callers check it
        // with isDeviceSn.
        if (StringsKt.startsWith(lowerCase, "iot_", false)) {
            body = lowerCase.substring(4);
            Intrinsics.checkNotNullExpressionValue(body, "substring(...)");
        } else {
            body = StringsKt.startsWith(lowerCase, "iot", false) ? lowerCase.substring(3) : lowerCase;
        }
        Iterable pieces = StringsKt.split(body, new char[]{'_', '-', ':', ' '}, false, 0);
        ArrayList parts = new ArrayList();
        for (Object piece : pieces) {
            if (((String) piece).length() > 0) {
                parts.add(piece);
            }
        }
        // When nothing but separators follows the prefix, as in "iot_", the lowercased input is
        // returned as it is, and isDeviceSn rejects it.
        if (parts.isEmpty()) {
            return lowerCase;
        }
        return "iot_" + CollectionsKt.joinToString(parts, "_", "", "", -1, "...", null);
    }

    public final ScanTarget parse(String text) {
        String candidate;
        if (text == null) {
            text = "";
        }
        String trimmed = StringsKt.trim(text).toString();
        if (trimmed.length() == 0) {
            return new ScanTarget.Unknown("");
        }
        // The scheme must start with a letter. Group 2 is everything up to the first '?', and
        // group 3 is the optional query. The path test below compares the whole of group 2, so
        // "host/bind" falls through to the generic serial search.
        Matcher matcher = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*)://([^?]*)(?:\\?(.*))?$").matcher(trimmed);
        Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
        Matcher match = null;
        if (matcher.find(0)) {
            match = matcher;
        }
        if (match != null) {
            String path = match.group(2);
            Map<String, String> query = parseQuery(match.group(3) != null ? match.group(3) : "");
            String lowerPath = path.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerPath, "toLowerCase(...)");
            if (lowerPath.equals("bind")) {
                String sn = query.get("sn");
                if (sn != null) {
                    String normalized = INSTANCE.normalizeSn(sn);
                    // An sn that does not normalize to the canonical form gives Unknown, with no
                    // fallback to the generic search.
                    return INSTANCE.isDeviceSn(normalized) ? new ScanTarget.Bind(normalized) : new ScanTarget.Unknown(trimmed);
                }
                return new ScanTarget.Unknown(trimmed);
            }
            if (lowerPath.equals("join")) {
                String familyId = query.get("family_id");
                if (familyId == null) {
                    familyId = "";
                }
                String code = query.get("invite_code");
                String inviteCode = code != null ? code : "";
                return (familyId.length() > 0 && inviteCode.length() > 0) ? new ScanTarget.Join(familyId, inviteCode) : new ScanTarget.Unknown(trimmed);
            }
            // For any other path, the text after "://", including its query, goes to snIn, which
            // can find an sn, device_sn or device_id parameter there.
            String found = snIn(StringsKt.substringAfter(trimmed, "://", trimmed));
            return found != null ? new ScanTarget.Bind(found) : new ScanTarget.Unknown(trimmed);
        }
        // Without a scheme, the text after the first colon is tried first, as in "SN:
        // iot_0123456789ab_0123456789ab". If that fails, the whole text is tried.
        if (StringsKt.contains(trimmed, ":", false)) {
            candidate = StringsKt.substringAfter(trimmed, ":", trimmed);
        } else {
            candidate = trimmed;
        }
        String fromCandidate = snIn(candidate);
        if (fromCandidate != null) {
            return new ScanTarget.Bind(fromCandidate);
        }
        String fromWhole = snIn(trimmed);
        return fromWhole != null ? new ScanTarget.Bind(fromWhole) : new ScanTarget.Unknown(trimmed);
    }
}
