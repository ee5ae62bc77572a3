/*
 * Builds a Retrofit client for ElasticApi from an environment name, a client id and a timeout.
 * newInstance first assembles an OkHttp builder with timeouts and a header-adding interceptor,
 * then installs the certificate pinner for every environment, then resolves the environment name
 * to choose the scheme and, for some environments, an explicit TLS socket factory. Only then does
 * it build the OkHttp client and the Retrofit proxy. The builder is the only state shared along
 * this path: configureSecurity and useDefaultTrustManagers change it in place, so both must run
 * before build(). Each call creates a new client and nothing is kept between calls.
 */
package de.evlabex.paymentsdk.api;

import de.evlabex.paymentsdk.helpers.InvalidEnvironmentException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Elastic API factory to create an instance for the API calls. This instance will also
 * handle configuration for header fields, timeouts, OkHttp and certificate checks.
 */
public final class ElasticApiFactory {

    private static final MediaType applicationXmlType;
    private static final MediaType textXmlType;

    static {
        applicationXmlType = MediaType.parse("application/xml;charset=UTF-8");
        textXmlType = MediaType.parse("text/xml");
    }

    /**
     * The timeout is in seconds and applies to both connecting and reading, and with OkHttp 0
     * means no timeout. A name that matches no Environment constant ends in
     * InvalidEnvironmentException, and a null name ends in NullPointerException inside
     * parseEnvironment.
     */
    public static ElasticApi newInstance(final String environment, final String clientId, final int timeout) throws InvalidEnvironmentException {
        final okhttp3.OkHttpClient.Builder okHttpBuilder = new okhttp3.OkHttpClient.Builder()
                .readTimeout(timeout, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(final Chain chain) throws IOException {
                        final Request original = chain.request();
                        // header() replaces any value the request already has under that name, so
                        // these five headers override per-call ones, while the method and body
                        // pass through unchanged.
                        final Request request = original.newBuilder()
                                .header("Accept", "application/json")   //json response format
                                .header("Content-Type", "text/xml")     //xml request format
                                .header("mobile-client-id", clientId)   //mobile client id
                                .header("mobile-client-platform", "android")    //client platform
                                .header("mobile-client-version", "213")         //current sdk version
                                .method(original.method(), original.body())
                                .build();

                        return chain.proceed(request);
                    }
                });
        // Pinning is set before the environment is known, so every client carries the pins for all
        // listed hosts, and OkHttp applies a pin only to connections to its own host.
        configureSecurity(okHttpBuilder);
        String baseUrl = "http://";
        final Environment paymentEnvironment = parseEnvironment(environment);
        if (paymentEnvironment.equals(Environment.TEST) || paymentEnvironment.equals(Environment.PROD) || paymentEnvironment.equals(Environment.TORONTO)) {
            baseUrl = "https://";
        } else {
            useDefaultTrustManagers(okHttpBuilder);
            if (paymentEnvironment.equals(Environment.QA)) {
                baseUrl = "https://";
            }
        }
        baseUrl = baseUrl + paymentEnvironment.getHost();
        final okhttp3.OkHttpClient okHttpClient = okHttpBuilder.build();
        // Both a Gson and a Simple XML converter factory are handed to CustomConverter, which is
        // registered as the only converter.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(
                        CustomConverter.create(GsonConverterFactory.create(), SimpleXmlConverterFactory.create()))
                .build()
                .create(ElasticApi.class);
    }

    private static void configureSecurity(final okhttp3.OkHttpClient.Builder okHttpBuilder) {
        //sets certificate pinner
        setCertificatePinner(okHttpBuilder);
    }

    private static void setCertificatePinner(final okhttp3.OkHttpClient.Builder okHttpBuilder) {
        okHttpBuilder.certificatePinner(buildCertificatePinner());
    }

    private static CertificatePinner.Builder newPinnerBuilder() {
        return new CertificatePinner.Builder();
    }

    /**
     * Compares the name with each constant ignoring case, so "qa" and "QA" both give QA, and no
     * match throws InvalidEnvironmentException.
     */
    private static Environment parseEnvironment(final String environment) throws InvalidEnvironmentException {
        for (final Environment paymentEnvironment : Environment.values()) {
            if (environment.equalsIgnoreCase(paymentEnvironment.name())) {
                return paymentEnvironment;
            }
        }
        throw new InvalidEnvironmentException();
    }

    /**
     * Each host gets one or two pins, and with OkHttp a connection to a pinned host succeeds if
     * its certificate chain matches any one of that host's pins. Every pin string is kept with
     * each byte raised by one and is restored through subtractFromBytes before use.
     */
    private static CertificatePinner buildCertificatePinner() {
        return newPinnerBuilder()
                .add(Environment.TEST.getHost(), new String(subtractFromBytes("tib20H44eXmnpIhv5y5vIDztpKHpF0Eh>".getBytes(), (byte) 1)))
                .add(Environment.TEST.getHost(), new String(subtractFromBytes("tib3670cSwLP3hxk1y:BEXXqFewofMH2bx2HKsMColUFKvc8hV>".getBytes(), (byte) 1)))
                .add(Environment.PROD.getHost(), new String(subtractFromBytes("tib20Rl6PK{bKTH5OsUVbYXyWREoLF{x>".getBytes(), (byte) 1)))
                .add(Environment.PROD.getHost(), new String(subtractFromBytes("tib3670o9MQjBfKxkPuBVM{xwBvq7zbb87j9zxNNdFSSqN,Gj1>".getBytes(), (byte) 1)))
                .add(Environment.INT03.getHost(), new String(subtractFromBytes("tib20npbvI2dZWTkNi2g5mdiXvL57wJp>".getBytes(), (byte) 1)))
                .add(Environment.INT04.getHost(), new String(subtractFromBytes("tib20Cs862sPO07hzqyVmvsi9ZfgEoqd>".getBytes(), (byte) 1)))
                .add(Environment.INT06.getHost(), new String(subtractFromBytes("tib20ysrVTxemTKP9IUo:tH1t38JKirl>".getBytes(), (byte) 1)))
                .build();
    }

    /**
     * Lowers each byte by subtract in place and returns the same array it received, e.g. 98 minus
     * 1 gives 97. The cast keeps results within the byte range by wrapping.
     */
    private static byte[] subtractFromBytes(final byte[] bytes, byte subtract) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] - subtract);
        }
        return bytes;
    }

    /**
     * Changes the builder in place, and newInstance goes on building from that same builder rather
     * than from the client returned here.
     */
    private static okhttp3.OkHttpClient useDefaultTrustManagers(okhttp3.OkHttpClient.Builder builder) {
        try {
            // Use the platform's default trust managers
            final TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            // Create an ssl socket factory with the default trust managers
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // OkHttp needs an X509TrustManager paired with the socket factory, so the first trust
            // manager is cast to one.
            return builder
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .build();
        } catch (final Exception e) {
            // Any failure, such as an unavailable algorithm, reaches newInstance's caller as an
            // unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
