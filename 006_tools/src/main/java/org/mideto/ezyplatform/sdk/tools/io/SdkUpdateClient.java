/*
 * Fetches SDK release data and files over HTTP: getRelease reads one release's JSON into Release,
 * and download streams a URL into a file. Both go through open, which sends the request and turns
 * any status other than 200 into a HandleCommandFailedException before a body is read.
 */
package org.mideto.ezyplatform.sdk.tools.io;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import lombok.Getter;
import lombok.Setter;

import org.mideto.ezyplatform.sdk.tools.exception.HandleCommandFailedException;

/**
 * Talks to the SDK update server: {@code GET <update url>/<version|latest>} answers a release as
 * JSON, and the release's downloadUrl gives its zip.
 */
public class SdkUpdateClient {

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * The latest release when version is null.
     */
    public Release getRelease(String updateUrl, String version) throws IOException {
        // For update URL U and version 1.2 the request goes to U/1.2; with no version it goes to
        // U/latest.
        HttpURLConnection connection = open(
            updateUrl + "/" + (version != null ? version : "latest")
        );
        try (InputStream input = connection.getInputStream()) {
            return objectMapper.readValue(input, Release.class);
        }
    }

    public void download(String url, File target) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream input = connection.getInputStream()) {
            // An existing target file is overwritten.
            Files.copy(input, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new HandleCommandFailedException(
                "SDK update server answered " + status + " for " + url
            );
        }
        return connection;
    }

    @Getter
    @Setter
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Release {
        private String version;
        private String downloadUrl;
        private String sha256;
    }
}
