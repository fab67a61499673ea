/*
 * Builds an exception message from a map of queried API keys to their results: a summary of
 * whether every result failed, then each API name with its result.
 */
package api.availability;

import android.text.TextUtils;

import collection.ResultMap;
import result.ApiResult;
import api.ApiKey;
import util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Exception whose message lists the queried APIs and their results.
 */
public class UnavailableApiException extends Exception {
    private final ResultMap<ApiKey<?>, ApiResult> resultMap;

    public UnavailableApiException(ResultMap<ApiKey<?>, ApiResult> resultMap) { this.resultMap = resultMap;}

    @Override
    public String getMessage() {
        boolean allUnavailable = true;
        List<String> unavailableApiList = new ArrayList<>();
        for (ApiKey<?> key : resultMap.keySet()) {
            ApiResult result = ApiUtils.checkNotNull(resultMap.get(key));
            // Stays true only if every result fails, so an empty map still yields the "None"
            // summary with nothing listed.
            allUnavailable &= !result.isSuccess();
            // Successful results are listed as well, not just the failed ones.
            unavailableApiList.add(key.getApiName() + ": " + result);
        }
        String summary = allUnavailable
                ? "None of the queried APIs are available. "
                : "Some of the queried APIs are unavailable. ";
        return summary + TextUtils.join("; ", unavailableApiList);
    }
}
