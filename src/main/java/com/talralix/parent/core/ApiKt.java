package com.talralix.parent.core;

import B0.w_2;

import D2.e;
import D2.l_2;

import O2.d_2;

import R1.g_2;

import S1.p_2;

import f2.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m2.m_2;

import y2.a_2;

public final class ApiKt {
    /**
     * An Err passes through unchanged; otherwise each element is decoded with des, and the first
     * element that fails turns the whole result into an Err.
     */
    public static final <T> ApiOut<List<T>> asArr(ApiOut<? extends l_2> apiOut, a_2 des) {
        h_2.e(apiOut, "<this>");
        h_2.e(des, "des");
        if (apiOut instanceof ApiOut.Err) {
            return (ApiOut<List<T>>) (ApiOut) apiOut;
        }
        if (apiOut instanceof ApiOut.Ok) {
            Object data = ((ApiOut.Ok) apiOut).getData();
            e array = null;
            if ((data instanceof e)) {
                array = (e) data;
            }
            e rawArr = array;
            // Data of any other type is replaced by a fresh e built from p_2.L, so it produces no
            // Err.
            if (array == null) {
                rawArr = new e(p_2.L);
            }
            ArrayList list = new ArrayList(rawArr.L.size());
            Iterator iterator = rawArr.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                // Incremented before use, so the position in the error message is 1-based: the
                // third element is reported as 3.
                i++;
                l_2 element = (l_2) iterator.next();
                Object obj = decodeOrNull(element, des);
                if (obj == null) {
                    // Reported with code bad_data and status 200: the response arrived, but its
                    // content could not be decoded.
                    return new ApiOut.Err("\u7b2c " + i + " \u6761\u6570\u636e\u683c\u5f0f\u4e0d\u5bf9\uff1a" + m_2.l0(60, element.toString()), "bad_data", 200);
                }
                list.add(obj);
            }
            return new ApiOut.Ok(list);
        }
        // Reached only by an ApiOut that is neither Err nor Ok.
        throw new w_2();
    }

    public static final <T> ApiOut<T> asObj(ApiOut<? extends l_2> apiOut, a_2 des) {
        h_2.e(apiOut, "<this>");
        h_2.e(des, "des");
        if (apiOut instanceof ApiOut.Err) {
            return (ApiOut<T>) apiOut;
        }
        if (apiOut instanceof ApiOut.Ok) {
            ApiOut.Ok<? extends l_2> ok = (ApiOut.Ok<? extends l_2>) apiOut;
            Object decoded = decodeOrNull(ok.getData(), des);
            if (decoded != null) {
                return new ApiOut.Ok(decoded);
            }
            return new ApiOut.Err("\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u4e0d\u5bf9\uff1a".concat(m_2.l0(60, ok.getData().toString())), "bad_data", 200);
        }
        throw new w_2();
    }

    /**
     * Re-serializes el to text and decodes that with des. Throwables are caught here; a result of
     * type g_2 comes back as null, which callers treat as a failed element.
     */
    public static final <T> T decodeOrNull(l_2 el, a_2 des) {
        h_2.e(el, "el");
        h_2.e(des, "des");
        Object result;
        try {
            result = Response.INSTANCE.getJson().a(des, el.toString());
        } catch (Throwable th) {
            result = d_2.m(th);
        }
        return result instanceof g_2 ? null : (T) result;
    }
}
