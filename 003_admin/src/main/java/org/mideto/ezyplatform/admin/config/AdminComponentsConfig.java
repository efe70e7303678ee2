/*
 * Registers a file reader, a properties file reader and an input stream loader as singletons
 * during the before-phase of bean configuration, so later beans can have them injected.
 */
package org.mideto.ezyplatform.admin.config;

import com.tvd12.ezyfox.bean.annotation.EzyConfigurationBefore;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.file.EzyFileReader;
import com.tvd12.ezyfox.file.EzySimpleFileReader;
import com.tvd12.ezyfox.stream.EzyAnywayInputStreamLoader;
import com.tvd12.ezyfox.stream.EzyInputStreamLoader;
import com.tvd12.properties.file.reader.BaseFileReader;
import com.tvd12.properties.file.reader.FileReader;

@EzyConfigurationBefore
public class AdminComponentsConfig {

    @EzySingleton
    public EzyFileReader fileReader() {
        return EzySimpleFileReader.builder().build();
    }

    @EzySingleton
    public FileReader propertiesFileReader() {
        // Reads properties files, and is kept separate from the general EzyFileReader above.
        return new BaseFileReader();
    }

    @EzySingleton
    public EzyInputStreamLoader inputStreamLoader() {
        return new EzyAnywayInputStreamLoader();
    }
}
