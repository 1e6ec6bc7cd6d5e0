package com.elrenex.services;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * <h1>WebClientDevWrapper.</h1> <p> Builds the HttpClient for the development server: plain http,
 * with connect and socket timeouts, so RequestTask can report a server that does not answer.</p>
 * The connection manager is given explicitly: it keeps HttpClient from building its SSL socket
 * factory, whose classes clash with the platform's legacy org.apache.http copies.
 */
public class WebClientDevWrapper {

    private static final int TIMEOUT_MILLIS = 30000;

    public static HttpClient getHttpClient() {
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS)
                .build();
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build());
        return HttpClients.custom()
                .setConnectionManager(connectionManager)
                .setDefaultRequestConfig(requestConfig)
                .build();
    }
}
