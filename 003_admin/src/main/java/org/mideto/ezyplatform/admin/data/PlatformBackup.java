/*
 * Holds a named backup version and its file list, assembled through a builder that collects files
 * across calls. Backups compare by version name in reverse order.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.ezyfox.builder.EzyBuilder;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.mideto.ezyplatform.data.FileItem;

@Getter
public class PlatformBackup implements Comparable<PlatformBackup> {

    private final String versionName;
    private final List<FileItem> files;

    protected PlatformBackup(Builder builder) {
        this.versionName = builder.versionName;
        // The backup holds the builder's own list, so files added to the builder after build also
        // appear here.
        this.files = builder.files;
    }

    // descending order by version name
    @Override
    public int compareTo(PlatformBackup o) {
        // Swapping the operands reverses string order, so "v9" sorts before "v10", since '9' >
        // '1'.
        return o.versionName.compareTo(versionName);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder
        implements EzyBuilder<PlatformBackup> {

        private String versionName;
        private final List<FileItem> files = new ArrayList<>();

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder addFiles(List<FileItem> files) {
            // Appends files, so repeated calls accumulate.
            this.files.addAll(files);
            return this;
        }

        @Override
        public PlatformBackup build() {
            return new PlatformBackup(this);
        }
    }
}
