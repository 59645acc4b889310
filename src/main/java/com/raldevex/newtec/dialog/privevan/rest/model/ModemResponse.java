/*
 * Wraps a modem reply for Gson: a typed "RequestData" payload plus a "RequestResult" holding a
 * success flag, with a nested Error shape made of a text id and arguments. Secondary constructors
 * take a bit mask, where each set bit replaces that argument with a default.
 */
package com.raldevex.newtec.dialog.privevan.rest.model;

import com.google.gson.annotations.SerializedName;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.List;

public class ModemResponse<T> {

    @SerializedName("RequestData")
    private final T requestData;

    @SerializedName("RequestResult")
    private final RequestResult requestResult;

    public ModemResponse() {
        // Mask 3 sets both bits, giving null data and a RequestResult whose success is false, so
        // an instance built without arguments reports failure.
        this(null, null, 3, null);
    }

    public ModemResponse(T requestData, RequestResult requestResult) {
        this.requestData = requestData;
        this.requestResult = requestResult;
    }

    public ModemResponse(T requestData, RequestResult requestResult, int mask, DefaultConstructorMarker marker) {
        // Bit 1 drops requestData to null; bit 2 puts a fresh failed RequestResult in place of the
        // one passed.
        this((mask & 1) != 0 ? null : requestData, (mask & 2) != 0 ? new RequestResult(false, 1, null) : requestResult);
    }

    public final T getRequestData() {
        return requestData;
    }

    public final RequestResult getRequestResult() {
        return requestResult;
    }

    public static final class RequestResult {

        @SerializedName("Success")
        private final boolean success;

        public RequestResult() {
            this(false, 1, null);
        }

        public RequestResult(boolean success) {
            this.success = success;
        }

        public RequestResult(boolean success, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? false : success);
        }

        public final boolean isSuccess() {
            return success;
        }

        public static final class Error {

            @SerializedName("Arguments")
            private final List<String> arguments;

            @SerializedName("TextId")
            private final String textId;

            public Error() {
                this(null, null, 3, null);
            }

            public Error(List<String> arguments, String textId) {
                this.arguments = arguments;
                this.textId = textId;
            }

            public Error(List arguments, String textId, int mask, DefaultConstructorMarker marker) {
                // Mask 3 from the no-argument constructor yields an empty argument list and an
                // empty text id rather than nulls.
                this((mask & 1) != 0 ? CollectionsKt.emptyList() : arguments, (mask & 2) != 0 ? "" : textId);
            }

        }
    }
}
