/*
 * Adapts a Retrofit callback to an HttpService. Successful HTTP responses go to doJob, while
 * non-2xx responses and transport failures go to notifyServiceFailed.
 */
package com.cybetec.comicapp.utils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitRequestCallback<T> implements Callback<T>
{
    private final HttpService<T> httpService;

    public RetrofitRequestCallback(HttpService<T> httpService)
    {
        this.httpService = httpService;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {

        if(!response.isSuccessful())
        {
            try
            {
                // Passes the HTTP status code and the raw error body text; if reading the body
                // throws, the same code is sent with a fixed fallback message.
                httpService.notifyServiceFailed(response.code(), response.errorBody().string());
            }
            catch (IOException e)
            {
                e.printStackTrace();
                httpService.notifyServiceFailed(response.code(), "Issues");
            }
        }
        else
        {
            httpService.doJob(call, response);
        }
    }



    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        if(null != httpService)
        {
            // Transport failures carry no HTTP status, so -1 marks a failure that has a message
            // and -101 one that has none.
            if(null != t.getMessage())
            {
                httpService.notifyServiceFailed(-1, t.getMessage());
            }
            else
            {
                httpService.notifyServiceFailed(-101, "Issues");
            }
        }
    }

}
