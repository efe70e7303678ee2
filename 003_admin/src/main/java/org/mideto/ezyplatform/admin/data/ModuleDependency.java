/*
 * Parses and represents a "name:version" dependency reference, where equality and hashing use only
 * the project name.
 */
package org.mideto.ezyplatform.admin.data;

import com.tvd12.ezyfox.io.EzyStrings;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(exclude = {"projectVersion"})
@AllArgsConstructor
public class ModuleDependency {

    private String projectName;
    // This default applies only through the one-argument constructor.
    private String projectVersion = "latest";

    public ModuleDependency(String projectName) {
        this.projectName = projectName;
    }

    public static ModuleDependency parseOne(String str) {
        // "a:1.0" splits into two parts, and "a" stays as one part; any part after the second is
        // ignored.
        String[] strs = str.split(":");
        if (strs.length == 1) {
            return new ModuleDependency(strs[0].trim());
        }
        return new ModuleDependency(strs[0].trim(), strs[1].trim());
    }

    public static Set<ModuleDependency> parseMulti(String str) {
        // Because equality ignores the version, "a:1, a:2" yields one entry, a:1, which the set
        // keeps first.
        String[] strs = str.split(",");
        Set<ModuleDependency> dependencies = new HashSet<>();
        for (String one : strs) {
            // Empty pieces, as in "a,,b", are skipped.
            if (EzyStrings.isNotEmpty(one)) {
                dependencies.add(parseOne(one));
            }
        }
        return dependencies;
    }

    @Override
    public String toString() {
        return projectName + ':' + projectVersion;
    }
}
