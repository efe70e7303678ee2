/*
 * Holds the options for creating a project and derives every name form from the single raw project
 * name: dash case, display name, underscore case and a spaceless display form. It also supplies a
 * package name, module set and author with fallbacks.
 */
package org.mideto.ezyplatform.sdk.tools.arguments;

import com.tvd12.ezyfox.io.EzyStrings;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import lombok.Builder;
import lombok.Getter;

import org.mideto.ezyplatform.sdk.tools.data.ModuleType;

@Builder
public class CreateProjectArguments implements Arguments {

    /**
     * Raw name as given; the derived getters call toLowerCase or EzyStrings on it, so it must be
     * set before they are used.
     */
    private String projectName;
    @Getter
    private String groupName;
    private String packageName;
    @Getter
    private String version;
    private Set<ModuleType> inclusiveModuleTypes;
    private Set<ModuleType> exclusiveModuleTypes;
    private String author;
    @Getter
    private String outputDirectory;

    /**
     * Lower-cases and turns spaces into dashes before EzyStrings.toDashCase, so "My App" reaches
     * toDashCase as "my-app".
     */
    public String getProjectName() {
        return EzyStrings.toDashCase(
            projectName.toLowerCase(Locale.ROOT)
                .replace(' ', '-')
        );
    }

    public String getProjectDisplayName() {
        return EzyStrings.toDisplayName(projectName);
    }

    public String getProjectNameUnderscoreCase() {
        return EzyStrings.toUnderscoreCase(
            projectName.toLowerCase(Locale.ROOT)
        );
    }

    public String getProjectUpperCase() {
        return getProjectDisplayName().replace(" ", "");
    }

    /**
     * A non-blank packageName wins; otherwise the result is groupName, a dot, and the underscore
     * form of the lower-cased project name.
     */
    public String getPackageName() {
        return EzyStrings.isNotBlank(packageName) ?
            packageName :
            groupName + "." +
                EzyStrings.toUnderscoreCase(
                    projectName.toLowerCase(Locale.ROOT)
                );
    }

    /**
     * Builds a fresh set on each call, inclusive minus exclusive: {X, Y} minus {Y} gives {X}. Both
     * sets must be non-null.
     */
    public Set<ModuleType> getModuleTypes() {
        Set<ModuleType> answer = new HashSet<>(inclusiveModuleTypes);
        answer.removeAll(exclusiveModuleTypes);
        return answer;
    }

    /**
     * Only null falls back to the JVM user.name property; an empty author is kept.
     */
    public String getAuthor() {
        return author != null
            ? author
            : System.getProperty("user.name");
    }

    /**
     * Shows the derived project and display names but the raw packageName and author, without
     * their fallbacks.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CreateProjectArguments").append("{")
            .append("projectName='").append(getProjectName())
            .append("', ").append("projectDisplayName='")
            .append(getProjectDisplayName()).append("', ")
            .append("groupName='").append(groupName).append("', ")
            .append("packageName='").append(packageName).append("', ")
            .append("inclusiveModuleTypes=").append(inclusiveModuleTypes)
            .append("', ")
            .append("exclusiveModuleTypes=").append(exclusiveModuleTypes)
            .append("', ")
            .append("author='").append(author).append("', ")
            .append("outputDirectory='").append(outputDirectory).append('\'')
            .append('}');
        return builder.toString();
    }
}
