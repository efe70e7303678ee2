/*
 * End-to-end tests that run each command as a child process through SdkProject and check its
 * printed output and the files it leaves. setUp makes a fresh "blog" project in a new temporary
 * folder before every test, so tests share no state. build writes a module's jar, a runtime lib
 * and a resource, which export, link and package need first.
 */
package org.mideto.ezyplatform.sdk.tools;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each command on the project "blog" (an admin plugin) that create makes, with the platform home
 * at home/ beside it.
 */
public class SdkToolsTest {

    private static final String MODULE = "blog-admin-plugin";
    /**
     * The startup test class that create generates for the module; link and add-license change it.
     */
    private static final String STARTUP_TEST =
        MODULE + "/src/test/java/com/example/blog/admin/test/BlogAdminPluginStartupTest.java";

    @TempDir
    Path folder;

    SdkProject blog;

    @BeforeEach
    public void setUp() throws Exception {
        blog = SdkProject.create(folder, "blog", "admin-plugin");
    }

    @Test
    public void helpListsCommands() throws Exception {
        // The help text's usage line for link must appear as written, with two leading spaces and
        // a trailing newline.
        assertTrue(blog.run("--help").contains("  link, l, -l <project name> [module types]\n"));
    }

    @Test
    public void unknownCommandGetsHint() throws Exception {
        // A near miss of a command name gets a suggestion, while an unrelated one only gets the
        // help hint.
        assertEquals("Command: 'expo' not found, do you mean: export?\n", blog.run("expo"));
        assertEquals("Command: 'zz' not found, run 'help' to get the command list\n", blog.run("zz"));
    }

    @Test
    public void createMakesModuleProject() throws Exception {
        assertTrue(blog.read("pom.xml").contains("<module>" + MODULE + "</module>"));
        // Checks the version line that follows the compiler plugin's artifactId, indentation
        // included.
        assertTrue(blog.read("pom.xml").contains("<artifactId>maven-compiler-plugin</artifactId>\n                <version>3.13.0</version>"));
        assertEquals(
            "type=admin-plugin\npackage=com.example.blog\nversion=0.0.1\nproject_name=Blog\n",
            blog.read(MODULE + "/module.properties")
        );
        assertTrue(blog.read(STARTUP_TEST).contains("@ComponentsScan({\n    \"com.example.blog\"\n})"));
    }

    @Test
    public void createRejectsUnknownOption() throws Exception {
        assertEquals(
            "unknown option: -x, run help to see how to create a project\n",
            blog.run("create", "shop", "-x", "y")
        );
    }

    @Test
    public void currentVersionPrintsPomVersion() throws Exception {
        assertEquals("0.0.1\n", blog.run("cv"));
    }

    @Test
    public void setVersionSetsPomsAndModuleProperties() throws Exception {
        // Here "+1" turns 0.0.1 into 0.0.2, and the run must report two changed files.
        assertTrue(blog.run("sv", "+1").endsWith("set version: 0.0.2 for 2 files successfully\n"));
        assertTrue(blog.read(MODULE + "/pom.xml").contains("<version>0.0.2</version>"));
        assertTrue(blog.read(MODULE + "/module.properties").contains("version=0.0.2\n"));
    }

    @Test
    public void exportCopiesBuiltModuleIntoHome() throws Exception {
        build();
        assertTrue(blog.run("e", MODULE).contains("export " + MODULE + " to "));
        // The admin plugin lands in home/admin/plugins/blog, the same nested path the package test
        // finds inside its zip.
        Path target = folder.resolve("home/admin/plugins/blog");
        assertTrue(Files.exists(target.resolve("lib/blog-admin-plugin-0.0.1.jar")));
        assertEquals("dep", Files.readString(target.resolve("lib/dep-1.0.jar")));
        assertEquals("a=b", Files.readString(target.resolve("resources/config.properties")));
        assertTrue(Files.readString(target.resolve("dependencies.xml")).contains("<blog.version>0.0.1</blog.version>"));

        // exported again at a raised version, only the new jar is left
        blog.run("sv", "+1");
        // The jar for the new version is written here because build only writes 0.0.1.
        blog.write(MODULE + "/target/blog-admin-plugin-0.0.2.jar", "jar");
        blog.run("e", MODULE);
        assertTrue(Files.exists(target.resolve("lib/blog-admin-plugin-0.0.2.jar")));
        assertFalse(Files.exists(target.resolve("lib/blog-admin-plugin-0.0.1.jar")));

        // poms that declare no properties still get the project version property
        blog.write("pom.xml", blog.read("pom.xml").replaceAll("(?s)<properties>.*</properties>", ""));
        blog.run("e", MODULE);
        assertTrue(Files.readString(target.resolve("dependencies.xml")).contains("<blog.version>0.0.2</blog.version>"));
    }

    @Test
    public void exportOfUnbuiltModuleFails() throws Exception {
        // Without build the jar is missing, and export only prints a message beginning with the
        // module-relative jar path.
        assertEquals(
            MODULE + "/target/blog-admin-plugin-0.0.1.jar not found, build the module first\n",
            blog.run("export", MODULE)
        );
    }

    @Test
    public void linkAddsExportedProject() throws Exception {
        build();
        blog.run("export", MODULE);
        // A second project, shop, is created in the same temporary folder, so it shares the home
        // where blog was exported.
        SdkProject shop = SdkProject.create(folder, "shop", "admin-plugin");
        assertTrue(shop.run("l", "blog", "admin-plugin").endsWith("link blog successfully\n"));
        assertTrue(shop.read("pom.xml").contains("<blog.version>0.0.1</blog.version>"));
        assertTrue(shop.read("shop-admin-plugin/pom.xml").contains("<artifactId>" + MODULE + "</artifactId>"));
        // The scan list keeps shop's own package first and adds blog's after it.
        assertTrue(shop.read("shop-admin-plugin/src/test/java/com/example/shop/admin/test/ShopAdminPluginStartupTest.java")
            .contains("    \"com.example.shop\",\n    \"com.example.blog\"\n})"));
    }

    @Test
    public void syncDependenciesVersionTakesExportedVersion() throws Exception {
        // Adds my.news.version at 1.0.0 to the root pom; the jar in the platform home's web
        // plugins names 1.2.0, and sdv must move the property to that.
        blog.write("pom.xml", blog.read("pom.xml").replace("<properties>", "<properties><my.news.version>1.0.0</my.news.version>"));
        // "../home" from the blog folder is the platform home that local.properties names.
        blog.write("../home/web/plugins/my-news/lib/my-news-web-plugin-1.2.0.jar", "jar");
        assertTrue(blog.run("sdv").contains("sync my-news's version from: 1.0.0 to: 1.2.0\n"));
        assertTrue(blog.read("pom.xml").contains("<my.news.version>1.2.0</my.news.version>"));
    }

    @Test
    public void packageZipsModuleAsMarketServesIt() throws Exception {
        build();
        // The printed zip path is relative because the module argument is.
        assertTrue(blog.run("p", MODULE).endsWith("package blog to " + MODULE + "/target/blog-0.0.1.zip successfully\n"));
        try (ZipFile zip = new ZipFile(folder.resolve("blog/" + MODULE + "/target/blog-0.0.1.zip").toFile())) {
            // Entries are expected in sorted order with no folder entries, matching how pack walks
            // and sorts the package folder.
            assertEquals(
                List.of(
                    "blog/admin/plugins/blog/lib/blog-admin-plugin-0.0.1.jar",
                    "blog/admin/plugins/blog/lib/dep-1.0.jar",
                    "blog/admin/plugins/blog/module.properties",
                    "blog/admin/plugins/blog/resources/config.properties"
                ),
                zip.stream().map(ZipEntry::getName).collect(Collectors.toList())
            );
        }
    }

    @Test
    public void addLicensePutsHeaderOnJavaFiles() throws Exception {
        assertEquals("added license apache-2.0 to 1 file(s)\n", blog.run("-al"));
        assertTrue(blog.read(STARTUP_TEST).startsWith("/*\n * Licensed under the Apache License, Version 2.0"));
        // A second run finds the header already present and changes no file.
        assertEquals("added license apache-2.0 to 0 file(s)\n", blog.run("add-license"));
    }

    @Test
    public void removeLowerVersionLibsKeepsHighest() throws Exception {
        blog.write("libs/a-1.2.jar", "");
        blog.write("libs/a-1.10.jar", "");
        blog.write("libs/b-2.0.jar", "");
        // a-1.10 must beat a-1.2, which needs numeric part comparison; b-2.0 has no rival and
        // stays.
        assertTrue(blog.run("remove-lower-version-libs", "libs").endsWith("removed 1 lower version lib(s) in libs\n"));
        assertFalse(blog.exists("libs/a-1.2.jar"));
        assertTrue(blog.exists("libs/a-1.10.jar") && blog.exists("libs/b-2.0.jar"));
    }

    @Test
    public void setJavaVersionWritesHighestClassVersion() throws Exception {
        // Builds libs/a.jar with a single class entry of eight bytes; no info.properties exists
        // before the run, so the result must be the lone java.version line.
        Files.createDirectories(folder.resolve("blog/libs"));
        try (ZipOutputStream jar = new ZipOutputStream(Files.newOutputStream(folder.resolve("blog/libs/a.jar")))) {
            jar.putNextEntry(new ZipEntry("A.class"));
            jar.write(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE, 0, 0, 0, 61});
        }
        assertTrue(blog.run("set-java-version", "info.properties", "libs").endsWith("set java.version=17 in info.properties\n"));
        assertEquals("java.version=17\n", blog.read("info.properties"));
    }

    @Test
    public void exportJavaDocsWritesModuleDocs() throws Exception {
        blog.write(MODULE + "/src/main/java/com/example/blog/admin/Post.java", "package com.example.blog.admin;\npublic class Post {}\n");
        // The module's sources must yield a Post.html page under target/java-docs/<module>.
        assertTrue(blog.run("ejd").endsWith("export java docs of 1 module(s) successfully\n"));
        assertTrue(blog.exists("target/java-docs/" + MODULE + "/com/example/blog/admin/Post.html"));
    }

    /**
     * What the module's build makes: its jar, a runtime lib and a resource.
     */
    private void build() throws Exception {
        // Contents are short texts, so a copy made by export can be checked by reading it back, as
        // with "dep".
        blog.write(MODULE + "/target/blog-admin-plugin-0.0.1.jar", "jar");
        blog.write(MODULE + "/target/lib/dep-1.0.jar", "dep");
        blog.write(MODULE + "/src/main/resources/config.properties", "a=b");
    }
}
