/*
 * Callback contract driven by RetrofitRequestCallback: doJob receives successful responses, while
 * notifyServiceFailed receives HTTP errors and transport failures.
 */
package com.cybetec.comicapp.utils;

import android.os.Bundle;

import retrofit2.Call;
import retrofit2.Response;

public interface HttpService<T>
{
    void initRequest(Bundle arguments);
    void notifyServiceDone(boolean isSuccess);
    void notifyServiceFailed(int errorCode, String errorMessage);
    void doJob(Call<T> call, Response<T> response);
}
