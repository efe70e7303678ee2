/*
 * Tracks one request to install a project version, with a future so one caller can wait until
 * another reports the outcome through finish. Uploaded installs are rebuilt from their archive
 * name, and getFileName gives back that name.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.ezyfox.concurrent.EzyFuture;
import com.tvd12.ezyfox.concurrent.EzyFutureTask;

import lombok.AccessLevel;
import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.admin.model.AddAdminProjectModel;

@Getter
@Builder
public class ProjectInstallation {

    private long adminId;
    private String projectName;
    private String version;
    private String marketUrl;
    private String marketAccessToken;
    private boolean uploaded;
    @Getter(AccessLevel.NONE)
    private final EzyFuture future = new EzyFutureTask();

    /**
     * 1000 * 60 * 5 ms is five minutes.
     */
    private static final int DEFAULT_TIMEOUT = 1000 * 60 * 5;

    public static ProjectInstallation ofUploadFileName(
        long adminId,
        String uploadFileName
    ) {
        // For "my-shop-1.2.0.zip", cutting at the last '.' gives "my-shop-1.2.0", and the last '-'
        // splits this into "my-shop" and "1.2.0".
        String fileName = uploadFileName.substring(
            0,
            uploadFileName.lastIndexOf('.')
        );
        int lastIndex = fileName.lastIndexOf('-');
        return ProjectInstallation.builder()
            .adminId(adminId)
            .uploaded(true)
            .projectName(fileName.substring(0, lastIndex))
            .version(fileName.substring(lastIndex + 1))
            .build();
    }

    public void finish(Exception e) {
        // A null exception means success.
        if (e == null) {
            future.setResult(true);
        } else {
            future.setException(e);
        }
    }

    public void await() throws Exception {
        // Waits up to five minutes for finish.
        future.get(DEFAULT_TIMEOUT);
    }

    public String getFileName() {
        return projectName + "-" + version + ".zip";
    }

    /**
     * Only the name, version and admin id are passed on, not the market or upload fields.
     */
    public AddAdminProjectModel toAddProjectModel() {
        return AddAdminProjectModel.builder()
            .projectName(projectName)
            .version(version)
            .adminId(adminId)
            .build();
    }
}
