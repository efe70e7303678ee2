/*
 * Holds one MarketPackageVerifier that is built lazily, on the first getVerifier call rather than
 * when the singleton is created. The verifier gets the settings/package-signing folder from the
 * file system manager, two sets of root public keys parsed from bean properties, and the HTTP
 * client.
 */
package org.mideto.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.EzyBeanContext;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.concurrent.EzyLazyInitializer;
import com.tvd12.ezyhttp.client.HttpClient;

import java.nio.file.Paths;

import org.mideto.ezyplatform.signature.MarketPackageVerifier;
import org.mideto.ezyplatform.signature.PackageSigningKeys;

@EzySingleton
public class AdminMarketPackageVerifierManager {

    /**
     * EzyLazyInitializer builds the verifier once; later calls return the same instance.
     */
    private final EzyLazyInitializer<MarketPackageVerifier> verifier;

    public static final String FOLDER_PACKAGE_SIGNING = "package-signing";

    public AdminMarketPackageVerifierManager(
        EzyBeanContext beanContext,
        AdminFileSystemManager fileSystemManager,
        HttpClient httpClient
    ) {
        // The properties are read at first use, so the values they hold then are kept for the life
        // of this bean. A missing property falls back to an empty string before parsing.
        this.verifier = new EzyLazyInitializer<>(() -> {
            return new MarketPackageVerifier(
                fileSystemManager.concatWithEzyHome(Paths.get("settings", FOLDER_PACKAGE_SIGNING)),
                MarketPackageVerifier.parseMarketRootPublicKeys(beanContext.getProperty(
                    "market.signing_root_public_keys",
                    String.class,
                    ""
                )),
                PackageSigningKeys.parseBase64PublicKeys(beanContext.getProperty(
                    "package_signing.root_public_keys",
                    String.class,
                    ""
                )),
                httpClient
            );
        });
    }

    public MarketPackageVerifier getVerifier() {
        return verifier.get();
    }
}
