/*
 * Converts a JSON-typed ApiOut into typed results. asObj decodes a single element, and asArr
 * decodes each element of an array. An Err passes through both unchanged, only re-typed. Decoding
 * goes through decodeOrNull, which uses the shared Response JSON configuration and maps any thrown
 * failure to null. A null makes the caller return Err with code "bad_data", status 200 and a
 * message holding at most the first 60 characters of the offending JSON.
 */
package com.talralix.parent.core;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;

public final class ApiKt {
    public static final <T> ApiOut<List<T>> asArr(ApiOut<? extends JsonElement> apiOut, DeserializationStrategy<T> des) {
        Intrinsics.checkNotNullParameter(apiOut, "<this>");
        Intrinsics.checkNotNullParameter(des, "des");
        if (apiOut instanceof ApiOut.Err) {
            // An Err carries no data, so the same object is returned under the new type parameter.
            return (ApiOut<List<T>>) (ApiOut) apiOut;
        }
        if (apiOut instanceof ApiOut.Ok) {
            Object data = ((ApiOut.Ok) apiOut).getData();
            JsonArray array = null;
            if (data instanceof JsonArray) {
                array = (JsonArray) data;
            }
            JsonArray elements = array;
            // Data of any other type is replaced by an empty JsonArray, so it produces no
            // Err.
            if (array == null) {
                elements = new JsonArray(Collections.emptyList());
            }
            ArrayList decoded = new ArrayList(elements.size());
            Iterator iterator = elements.iterator();
            // position is 1-based, so a failure on the third element puts 3 in the message. The
            // whole result then becomes that Err, and the elements decoded so far are dropped.
            int position = 0;
            while (iterator.hasNext()) {
                position++;
                JsonElement element = (JsonElement) iterator.next();
                Object item = decodeOrNull(element, des);
                // A decode that yields null looks the same as a failed decode here, so it also
                // ends the loop with Err.
                if (item == null) {
                    return new ApiOut.Err("\u7b2c " + position + " \u6761\u6570\u636e\u683c\u5f0f\u4e0d\u5bf9\uff1a" + StringsKt.take(element.toString(), 60), "bad_data", 200);
                }
                decoded.add(item);
            }
            return new ApiOut.Ok(decoded);
        }
        // Only Ok and Err are handled, so any other ApiOut subclass reaches this throw.
        throw new NoWhenBranchMatchedException();
    }

    public static final <T> ApiOut<T> asObj(ApiOut<? extends JsonElement> apiOut, DeserializationStrategy<T> des) {
        Intrinsics.checkNotNullParameter(apiOut, "<this>");
        Intrinsics.checkNotNullParameter(des, "des");
        if (apiOut instanceof ApiOut.Err) {
            return (ApiOut<T>) apiOut;
        }
        if (apiOut instanceof ApiOut.Ok) {
            ApiOut.Ok<? extends JsonElement> ok = (ApiOut.Ok<? extends JsonElement>) apiOut;
            Object decoded = decodeOrNull(ok.getData(), des);
            if (decoded != null) {
                return new ApiOut.Ok(decoded);
            }
            return new ApiOut.Err("\u8fd4\u56de\u6570\u636e\u683c\u5f0f\u4e0d\u5bf9\uff1a".concat(StringsKt.take(ok.getData().toString(), 60)), "bad_data", 200);
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Re-serializes el to text and decodes that with des. Throwables are caught here; a result of
     * type Result.Failure comes back as null, which callers treat as a failed element.
     */
    public static final <T> T decodeOrNull(JsonElement el, DeserializationStrategy<T> des) {
        Intrinsics.checkNotNullParameter(el, "el");
        Intrinsics.checkNotNullParameter(des, "des");
        Object result;
        try {
            result = Response.INSTANCE.getJson().decodeFromString(des, el.toString());
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return result instanceof Result.Failure ? null : (T) result;
    }
}
