/*
 * Retrofit declarations of the two gateway calls. Both are resolved against the base URL Retrofit
 * is built with, and both carry a timestamp header and a signature header. Each answer is read
 * into a PaymentResponseWrapper.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.api.models.json.PaymentResponseWrapper;
import de.evlabex.paymentsdk.api.models.xml.SimplePayment;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Gateway calls. Requests are XML, answers JSON (see {@link CustomConverter}).
 */
public interface ElasticApi {

    @POST("mobile/payments")
    Call<PaymentResponseWrapper> makeTransaction(@Body SimplePayment payment,
                                                 @Header("request-time-stamp") String requestTimeStamp,
                                                 @Header("request-signature") String requestSignature);

    /**
     * Retrofit URL-encodes the ids before placing them in the path, so a slash inside an id cannot
     * add a path segment.
     */
    @GET("mobile/payments/{merchantAccountId}/{requestId}")
    Call<PaymentResponseWrapper> getPaymentStatus(@Path("merchantAccountId") String merchantAccountId,
                                                  @Path("requestId") String requestId,
                                                  @Header("request-time-stamp") String requestTimeStamp,
                                                  @Header("request-signature") String requestSignature);
}
