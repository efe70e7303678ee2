// Replacement written for this project from its callers; not the original library.
package com.tvd12.ezyfox.bean;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Lists the names of the classes of some packages (and their sub-packages) found by a class loader,
 * in class folders and in jars.
 */
final class ClassScanner {

    private ClassScanner() {}

    static Set<String> classNames(ClassLoader classLoader, Iterable<String> packages) {
        Set<String> answer = new TreeSet<>();
        for (String packageName : packages) {
            String path = packageName.replace('.', '/');
            try {
                Enumeration<URL> urls = classLoader.getResources(path);
                while (urls.hasMoreElements()) {
                    URL url = urls.nextElement();
                    if ("file".equals(url.getProtocol())) {
                        addFromFolder(Paths.get(url.toURI()), packageName, answer);
                    } else if ("jar".equals(url.getProtocol())) {
                        addFromJar(url, path, answer);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("can not scan package: " + packageName, e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException("can not scan package: " + packageName, e);
            }
        }
        return answer;
    }

    private static void addFromFolder(Path folder, String packageName, Set<String> answer)
        throws IOException {
        try (Stream<Path> files = Files.walk(folder)) {
            List<Path> classFiles = files
                .filter(it -> it.toString().endsWith(".class"))
                .collect(Collectors.toList());
            for (Path file : classFiles) {
                String relative = folder.relativize(file).toString().replace(File.separatorChar, '.');
                addClassName(packageName + "." + relative, answer);
            }
        }
    }

    private static void addFromJar(URL url, String path, Set<String> answer) throws IOException {
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(path + "/") && name.endsWith(".class")) {
                    addClassName(name.replace('/', '.'), answer);
                }
            }
        }
    }

    private static void addClassName(String fileName, Set<String> answer) {
        String className = fileName.substring(0, fileName.length() - ".class".length());
        if (!className.endsWith("package-info") && !className.endsWith("module-info")) {
            answer.add(className);
        }
    }
}
