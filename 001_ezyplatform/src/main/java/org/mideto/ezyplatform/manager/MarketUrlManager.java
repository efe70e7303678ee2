package org.mideto.ezyplatform.manager;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.ezyfox.security.EzyAsyCrypt;
import com.tvd12.ezyfox.security.EzyBase64;
import com.tvd12.ezyfox.util.EzyLoggable;

import java.util.LinkedHashSet;
import java.util.Set;

import org.mideto.ezyplatform.entity.TargetType;
import org.mideto.ezyplatform.util.Uris;

/**
 * URLs of the package market. The market URL is the market.url setting of the program's
 * config.properties (admin/settings/config.properties for the admin), read as the CLI reads it:
 * decrypted with ezyplatform.decryption_key when that key is set, and DEFAULT_MARKET_URL when
 * absent.
 */
public abstract class MarketUrlManager extends EzyLoggable {

    public static final String DEFAULT_MARKET_URL = "https://market.example";

    protected final EzyBeanContext beanContext;

    public MarketUrlManager(EzyBeanContext beanContext) {
        this.beanContext = beanContext;
    }

    public String getMarketUrl() {
        String marketUrl = beanContext.getProperty("market.url", String.class, DEFAULT_MARKET_URL);
        String decryptionKey =
            beanContext.getProperty("ezyplatform.decryption_key", String.class, "");
        if (EzyStrings.isBlank(decryptionKey)) {
            return marketUrl;
        }
        try {
            return new String(
                EzyAsyCrypt.builder()
                    .privateKey(EzyBase64.decode(decryptionKey))
                    .build()
                    .decrypt(marketUrl)
            );
        } catch (Exception e) {
            // Like the CLI: a value that can not be decrypted is used as it is.
            logger.debug("can not decrypt market url, use it as it is", e);
            return marketUrl;
        }
    }

    public String getMarketUrlOrDefault(String marketUrl) {
        return EzyStrings.isBlank(marketUrl) ? getMarketUrl() : marketUrl;
    }

    /**
     * The markets to ask, in order: the market URL, then the other markets whose root keys
     * market.signing_root_public_keys holds ("<market url> <key> ..., <market url> <key>"), since
     * packages from a market are trusted only through those keys.
     */
    public Iterable<String> getMarketUrls() {
        Set<String> answer = new LinkedHashSet<>();
        answer.add(getMarketUrl());
        String signingRootPublicKeys = beanContext.getProperty(
            "market.signing_root_public_keys",
            String.class,
            ""
        );
        for (String section : signingRootPublicKeys.split(",")) {
            String[] tokens = section.trim().split("\\s+");
            if (tokens.length >= 2) {
                answer.add(tokens[0]);
            }
        }
        return answer;
    }

    public String resolveUrl(String uri) {
        return resolveUrl(getMarketUrl(), uri);
    }

    public String resolveUrl(String marketUrl, String uri) {
        return Uris.resolveUrl(marketUrl, uri);
    }

    /**
     * Where this program tells the market that it has started, for example
     * /api/v1/platforms/1.0.0/targets/web/start.
     */
    public String getSendTargetStartStatisticsUrl(String platformVersion) {
        return resolveUrl(
            "/api/v1/platforms/" +
                platformVersion +
                "/targets/" +
                getTargetType().getName() +
                "/start"
        );
    }

    /**
     * The program this manager serves.
     */
    protected abstract TargetType getTargetType();
}
