/*
 * Builds a Module description for a module folder from its optional module.properties file, then
 * fills the name, project name and timestamp from the folder itself. The two-argument overload
 * adds the module type on top of the one-argument result.
 */
package org.mideto.ezyplatform.admin.io;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyfox.io.EzyStrings;
import com.tvd12.properties.file.mapping.PropertiesMapper;

import java.io.File;
import java.nio.file.Paths;

import org.mideto.ezyplatform.admin.data.Module;
import org.mideto.ezyplatform.entity.ModuleType;

@EzySingleton
public class AdminModulePropertiesReader {

    public Module read(File moduleFolder) {
        File modulePropertiesFile = getModulePropertiesFile(moduleFolder);
        Module module;
        if (modulePropertiesFile.exists()) {
            module = new PropertiesMapper()
                .file(modulePropertiesFile.toString())
                .map(Module.class);
        } else {
            module = new Module();
        }
        // The folder name always replaces any name given in module.properties.
        module.setName(moduleFolder.getName());
        if (EzyStrings.isBlank(module.getProjectName())) {
            // A blank project name falls back to a display form of the folder name.
            module.setProjectName(EzyStrings.toDisplayName(moduleFolder.getName()));
        }
        // File.lastModified returns 0 when the folder does not exist.
        module.setLastUpdated(moduleFolder.lastModified());
        return module;
    }

    public Module read(
        ModuleType moduleType,
        File moduleFolder
    ) {
        Module module = read(moduleFolder);
        module.setType(moduleType);
        module.setTypeName(moduleType.getName());
        return module;
    }

    private File getModulePropertiesFile(File moduleFolder) {
        return Paths.get(moduleFolder.toString(), "module.properties").toFile();
    }
}
