package org.mideto.ezyplatform.converter;

/**
 * Rewrites a statement of the shipped SQL scripts (written in MySQL syntax) before it runs, for
 * a database that needs another syntax. A program uses the bean when one is registered.
 */
public interface SqlScriptsConverter {

    String convert(String script);
}
